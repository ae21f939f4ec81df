/*
 * Shows one order's items so the user can check them and change returned quantities through
 * CheckProductAdapter, then saves the result and moves on to editing, a payment request or the
 * payment screen. Rows come from SQLite (reloadLocalData) or, in remote mode, from a server fetch
 * that is read back from SQLite (fetchLatestOrderData); both paths drop time-billed items, keep a
 * Gson deep copy as originalOrderDetails and seed each row's returnQuantityTemp from
 * returnQuantity. Each button passes shouldConfirmBeforeAction, which can open a confirmation that
 * later replays the action. Local saves run saveOrderLocally; remote saves start with a service
 * ping and use prepareAndSaveOrder. The isActive, reloadPending, concurrencyPending and
 * concurrencyType fields tie EventBus reloads and conflict dialogs to the fragment's visibility.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import printdialog.PrintOrderDialog;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.adapter.CheckProductAdapter;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.OrderCancelHelper;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.OrderDetailProcessor;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.DraftBillFiveFoodDialog;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderSource;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PrintSettingType;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.enums.TableOrderAction;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.IGetOrderDataResult;
import vn.com.cyretro.qlnh.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnh.listener.IPingServiceResult;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnh.listener.ISavingOrderDataProgressHandler;
import vn.com.cyretro.qlnh.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderExtensionDB;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.mobile.event.OnCloseOnConflicEvent;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.event.CloseCheckProductEvent;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.event.OnOrderChanged;
import vn.com.cyretro.qlnh.object.event.OnReloadCheckProductFragment;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.fragment.printorder.PrintNoteHolder;
import vn.com.cyretro.qlnh.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Màn hình kiểm đồ
 **/
public class CheckProductFragment extends BaseFragment implements View.OnClickListener, IHandleLoadingCallback {
    private RecyclerView recyclerView;
    private TextView tvTime;
    private TextView tvTableName;
    private TextView tvQuantityCustomer;
    private TextView tvOrderCode;
    private TextView btnPayment;
    private TextView requestPayment5FoodView;
    private TextView btnTakeMoney;
    /**
     * Rows bound to the list and edited by the user; every save path reads getData() from here to
     * find rows whose return quantity changed, so it holds the working state rather than the
     * loaded baseline.
     */
    CheckProductAdapter adapter;
    /**
     * Order being checked; it is replaced by a fresh SQLite read before each local save and on
     * each reload, and cloneObject() is called each time it is replaced.
     */
    private Order order;
    /**
     * Baseline taken through a Gson round trip before markChildServed runs, so later edits to the
     * working rows do not reach it; saves pick unchanged rows from it and conflict checks compare
     * against it.
     */
    private List<OrderDetail> originalOrderDetails;
    @Nullable
    private ProgressDialog loadingDialog;
    private MainActivity mainActivity;
    @Nullable
    private List<OrderDetail> orderDetails;
    private OrderDetailProcessor processor;
    /**
     * Read once in onCreate from the return-item permission; together with "some row changed" it
     * decides whether reprint histories are collected during a save.
     */
    private boolean returnAllowed;
    @Nullable
    private PrintCommon printCommon;
    /**
     * Print dialog opened by the latest save; several listeners dismiss it, so it is reassigned
     * each time a save opens a new one.
     */
    PrintOrderDialog printDialog;
    @Nullable
    private MobileConcurrencyDialog mobileConcurrencyDialog;
    @Nullable
    private ConcurrencyDialog concurrencyDialog;
    @Nullable
    private PushEventType concurrencyType;
    /**
     * True between onResume and onPause and while not hidden; showConcurrencyDialog opens a dialog
     * only when true and otherwise sets concurrencyPending.
     */
    private boolean isActive;
    /**
     * Set by an OnReloadCheckProductFragment event so the next unhide skips checkConcurrency;
     * onHiddenChanged clears it when the fragment is shown.
     */
    private boolean reloadPending = false;
    /**
     * Set when a conflict dialog could not be shown because the fragment was inactive or showing
     * failed; onResume then runs checkConcurrency.
     */
    private boolean concurrencyPending = false;

    private ImageView statusImage;
    private TextView btnRequestPaymentNote;
    private List<OrderDetail> detailsSnapshot;

    /**
     * Asks for confirmation before an action that changes returned quantities. When manager
     * confirmation is enabled the request goes through F0 instead; otherwise
     * ConfirmCancelOrderDialog opens in CHECKING_ITEM mode, with the draft-bill title and message
     * when isDraftBill is true. confirmListener is handed to whichever dialog opens so it can
     * resume the blocked action.
     */
    private void B0(Order order, List<OrderDetail> list, boolean isDraftBill,
                    ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        if (PermissionManager.getInstance().isRequestManagerConfirm()) {
            F0(list, confirmListener);
            return;
        }
        // isDraftBill selects both texts together, e.g. true gives the draft-bill title and the
        // draft-bill message.
        String title = getContext().getString(isDraftBill ? R.string.confirm_edit_order_draff_bill : R.string.confirm_edit_invoice_checking_item);
        String message = isDraftBill ? getContext().getString(R.string.confirm_edit_invoice_login_checking_item_order_has_draft_bill)
                : getContext().getString(R.string.confirm_edit_invoice_login_checking_item);
        ConfirmCancelOrderDialog cancelDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, title, message);
        cancelDialog.setMode(ConfirmCancelOrderDialog.DialogMode.CHECKING_ITEM);
        cancelDialog.setConfirmListener(confirmListener);
        cancelDialog.show(getChildFragmentManager());
    }

    /**
     * Opens the open-shift dialog before taking money. If the user accepts, the app switches to
     * table mode and takeMoney runs; if the dialog reports no acceptance, a generic error message
     * is shown instead.
     */
    private void E0() {
        OpenShiftDialog dialog = new OpenShiftDialog();
        dialog.setListener(new OpenShiftDialog.IOnClickListener() {
            public void onClickAccept(OpenShiftDialog dialog, boolean accepted, ShiftRecord record) {
                if (accepted) {
                    // Table mode is set before takeMoney so that a later take-money tap passes the
                    // isTableMode check in onClick and does not open this dialog again.
                    AppController.setTableMode(true);
                    dialog.dismiss();
                    CheckProductFragment.this.takeMoney();
                    return;
                }
                new MessageDialog2(CheckProductFragment.this.getContext(), CheckProductFragment.this.getString(R.string.common_msg_error)).show();
            }

            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    // A failure to dismiss is only logged so cancelling never throws back into the
                    // dialog.
                    dialog.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            public void onForceFinish(OpenShiftDialog dialog) {
            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Sends the order and the changed rows as JSON to RequestManagerConfirmDialog with the
     * CHECK_ORDER type, and shows a waiting message that names the order. If building or showing
     * the dialog throws, onCredentialSuccess is called directly, so the action still goes ahead.
     */
    private void F0(List<OrderDetail> list, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        try {
            String title = getString(R.string.split_order_title_order, order.getOrderNo());
            // The table name is appended only when present, e.g. the order title followed by " ("
            // plus the table label and ")".
            String fullTitle = !TextUtils.isEmpty(order.getTableName())
                    ? title + " (" + getString(R.string.common_content_table, order.getTableName()) + ")" : title;
            RequestConfirmManagerParam.RequestConfirmCheckOrder checkOrder =
                    new RequestConfirmManagerParam.RequestConfirmCheckOrder(order, list);
            RequestManagerConfirmDialog managerDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CHECK_ORDER,
                    GsonHelper.getGson().toJson(checkOrder));
            managerDialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_return_food_when_check_order, fullTitle);
            managerDialog.setConfirmListener(confirmListener);
            managerDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // On any failure the confirmation is treated as granted and the action resumes.
            confirmListener.onCredentialSuccess();
        }
    }

    /**
     * hiển thị dialog thông báo và cho phép thử lại
     */
    final void showNotAllowRetryDialog(final OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.common_msg_not_allow_pls_retry),
                    getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel),
                    listener);
            dialog.setTitleText(getActivity().getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Retry/cancel prompt for a lost network or local server; each caller passes a listener whose
     * retry repeats the caller's own method with the same arguments.
     */
    private void showConnectionLostDialog(final OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), listener);
            dialog.setTitleText(getActivity().getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The note button is shown only to the ORDER role and only while the order is SERVING or
     * ADD_MORE; a null order or status, or any other role or status, hides it.
     */
    private void updateRequestNoteVisibility() {
        Order currentOrder = order;
        if (currentOrder == null || currentOrder.getEOrderStatus() == null || AppController.currentRole != UserRole2.ORDER) {
            btnRequestPaymentNote.setVisibility(View.GONE);
        } else if (order.getEOrderStatus() == OrderStatus.SERVING || order.getEOrderStatus() == OrderStatus.ADD_MORE) {
            btnRequestPaymentNote.setVisibility(View.VISIBLE);
        } else {
            btnRequestPaymentNote.setVisibility(View.GONE);
        }
    }

    /**
     * kiểm tra xung đột đơn hàng
     */
    private void checkConcurrency() {
        try {
            // An order still being added has no stored copy to conflict with.
            if (order.getEEditMode() == EditMode.ADD) {
                return;
            }
            PushEventType currentType = concurrencyType;
            if (currentType != null) {
                // Cleared before showing because showConcurrencyDialog ignores a type equal to
                // concurrencyType and would otherwise return without a dialog.
                concurrencyType = null;
                showConcurrencyDialog(currentType);
                return;
            }
            List<OrderBase> all = OrderDB.getInstance().getAll("SELECT * FROM [Order] WHERE OrderID = '"
                    + String.valueOf(order.getOrderID()).replace("'", "''") + "'");
            PushEventType concurrencyTypeByOrdered;
            if (all == null || all.size() == 0) {
                concurrencyTypeByOrdered = PushEventType.ORDER_DELETE;
            } else {
                concurrencyTypeByOrdered = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(all.get(0), order);
            }
            // Falling back to ORDER_CHANGE is harmless when nothing changed, because
            // showConcurrencyDialog returns early for ORDER_CHANGE when checkOrderDetailsChanged
            // finds no difference.
            showConcurrencyDialog(concurrencyTypeByOrdered == null ? PushEventType.ORDER_CHANGE : concurrencyTypeByOrdered);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Used when a sales invoice exists for the order. Each changed row is checked to decide whether
     * confirmation is needed.
     */
    private boolean checkReturnQuantityConfirm(boolean isDraftBill, CheckProductAction action) {
        // Only rows flagged as changed are checked, and the whole list of them is what the
        // confirmation dialog later receives.
        List<OrderDetail> list = new ArrayList();
        for (OrderDetail detail : orderDetails) {
            if (detail.isChangeReturnQuantity()) {
                list.add(detail);
            }
        }
        if (!list.isEmpty()) {
            CheckProductFragment fragment = this;
            // Runs after confirmation and replays the action through handleAction, which does not
            // call shouldConfirmBeforeAction again, so no second prompt appears.
            ConfirmCancelOrderDialog.IConfirmOrderDialog dialog = () -> {
                fragment.handleAction(action);
            };
            for (OrderDetail detail : list) {
            // Options are checked per row and the first matching row ends the loop.
            // Confirm-on-check takes precedence: any difference needs confirmation. Otherwise
            // decrease and increase each need their own option; e.g. returnQuantity 1 against a
            // loaded returnQuantityTemp of 3 is a decrease.
            if (CommonUtils.dbOptionValues.isConfirmWhenCheckOrder()) {
                if (detail.getReturnQuantity() != detail.getReturnQuantityTemp()) {
                    B0(order, list, isDraftBill, dialog);
                    return true;
                }
            } else if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity() && detail.getReturnQuantity() < detail.getReturnQuantityTemp()) {
                B0(order, list, isDraftBill, dialog);
                return true;
            } else if (CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity() && detail.getReturnQuantity() > detail.getReturnQuantityTemp()) {
                B0(order, list, isDraftBill, dialog);
                return true;
            }
            }
        }
        // No matching row, or no changed row at all, lets the caller run the action immediately.
        return false;
    }

    /**
     * Used when no invoice exists. Confirmation is needed only if any changed row has
     * already been sent to the kitchen or beyond.
     */
    private boolean checkServedReturnQuantity(boolean isDraftBill, CheckProductAction action) {
        // Changed rows are collected first so the dialog shows all of them even though only one
        // needs to match.
        List<OrderDetail> list = new ArrayList();
        for (OrderDetail detail : orderDetails) {
            if (detail.isChangeReturnQuantity()) {
                list.add(detail);
            }
        }
        if (!list.isEmpty()) {
            for (OrderDetail detail : list) {
            // Only rows already sent to the kitchen or further (SENT, PROCESSING, RETURNED,
            // SERVED) need confirmation; NOT_SEND and other statuses fall to default and are
            // skipped.
            switch (detail.getEOrderDetailStatus()) {
                case SENT:
                case PROCESSING:
                case RETURNED:
                case SERVED:
                    if (detail.isChangeReturnQuantity()
                            && detail.getReturnQuantity() != detail.getReturnQuantityTemp()) {// sửa số lượng trả
                        CheckProductFragment fragment = this;
                        // Confirmation replays the action through dispatchAction; true tells the
                        // caller to stop now.
                        B0(order, list, isDraftBill, () -> fragment.dispatchAction(action));
                        return true;
                    }
                // A listed status whose quantity is unchanged also reaches here and only leaves
                // the switch, so the loop moves on to the next row.
                default:
                    break;
            }
            }
        }
        return false;
    }

    /**
     * clear setAllowedSwipeDirection
     */
    public void disableSwipe() {
        try {
            if (mainActivity != null) {
                mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.NONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Closes this screen in whichever container holds it. Under OrderFirstFragment2 it detaches
     * itself, reloads the list that matches the role (the order list for ORDER, the cashier list
     * otherwise) and shows the current order view; under MapContainerFragment it calls
     * replaceWithBackStack and hides the map. Other parents are left as they are.
     */
    private void removeFromParent() {
        try {
            if (getParentFragment() instanceof OrderFirstFragment2) {
                OrderFirstFragment2 parentFragment = (OrderFirstFragment2) getParentFragment();
                parentFragment.removeChildFragment(this);
                if (AppController.currentRole == UserRole2.ORDER) {
                    AllOrderFragment allOrderFragment = parentFragment.getOrderListFragment();
                    if (allOrderFragment != null) {
                        allOrderFragment.reloadOrderData();
                    }
                } else {
                    AllOrderCashierFragment fragment = parentFragment.getAllOrderCashierFragment();
                    if (fragment != null) {
                        fragment.reloadOrders();
                    }
                }
                parentFragment.showCurrentOrderView();
                return;
            } else if (getParentFragment() instanceof MapContainerFragment) {
                // Map
                MapContainerFragment parentFragment = (MapContainerFragment) getParentFragment();
                parentFragment.replaceWithBackStack(this);
                parentFragment.hideMapFragment();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sends a return-item ticket to the cashier PC for rows still waiting for check-order
     * printing. With none pending and a listener present it hides the loading dialog and completes
     * at once. PrintOrderCallback receives the printed rows, the rows to save, the payment flag
     * and the listener to finish the flow.
     */
    private void submitReturnOrder(List<OrderDetail> details, ICheckProductListener listener, boolean isRequestPayment) {
        try {
            ObjectKitchenOrder kitchenOrder = new ObjectKitchenOrder();
            SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(order);
            // Pending rows are taken from the adapter, i.e. the rows on screen, not from the
            // details argument.
            List<OrderDetail> filtered = processor.filterPendingPrintCheckOrder(adapter.getData());
            if ((filtered == null || filtered.isEmpty()) && listener != null) {
                hideLoadingDialog();
                listener.onCheckProductCompleted();
                return;
            }
            List<SimpleOrderDetail> simpleDetails = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), filtered);
            kitchenOrder.setOrderMaster(simpleOrder);
            kitchenOrder.setListOrderDetail(simpleDetails);
            KitchenPrintHelper.printViaPc(kitchenOrder, PrintType.RETURN_ITEM,
                    new PrintOrderCallback(this, filtered, details, isRequestPayment, listener));
        } catch (Exception ex) {
            // Any failure hides the loading dialog so the screen is not left blocked.
            hideLoadingDialog();
            CommonUtils.logException(ex);
        }
    }

    /**
     * Local return-ticket route, used when CommonUtils reports PC printing but PrintCommon does
     * not. It reads the rows to print from SQLite and sends them as RETURN_ITEM under a progress
     * dialog. On success every non-cancelled row is marked edited and printed and saved with the
     * order, then the data syncs.
     */
    private void printReturnOrder(List<ReprintHistoryBase> reprintHistories, ICheckProductListener listener, boolean isRequestPayment) {
        try {
            ObjectKitchenOrder kitchenOrder = new ObjectKitchenOrder();
            SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(order);
            List details = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintReturnOrderMultiKitchen(order.getOrderID());
            // Nothing to print: the flow ends at once, and here both the listener and, for a
            // payment request, onRequestPaymentSuccess run.
            if (details == null || details.isEmpty()) {
                if (listener != null) {
                    listener.onCheckProductCompleted();
                }
                if (isRequestPayment) {
                    onRequestPaymentSuccess();
                }
                return;
            }
            List<SimpleOrderDetail> simpleDetails = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), details);
            kitchenOrder.setOrderMaster(simpleOrder);
            kitchenOrder.setListOrderDetail(simpleDetails);
            PrintProgressDialog printProgressDialog = new PrintProgressDialog(getActivity());
            printProgressDialog.show();
            KitchenPrintHelper.printViaPc(kitchenOrder, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                public void onResponsePrintComplete(PrintRequestResult result) {
                    try {
                        List list = details;
                        if (list != null) {
                            // Cancelled rows keep their flags so they are not reported as printed.
                            for (OrderDetail detail : (List<OrderDetail>) list) {
                                if (detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                    detail.setEEditMode(EditMode.EDIT);
                                    detail.setPrintStatus(true);
                                    detail.setPrintCheckOrderStatus(true);
                                }
                            }
                            // Reprint histories are stored only after the order save succeeds and
                            // only when there are any.
                            if (SQLiteOrderBL.getInstance().saveOrder(CheckProductFragment.this.order, details) && !reprintHistories.isEmpty()) {
                                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistories);
                            }
                        }
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        Dialog dialog = printProgressDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // A payment request ends in onRequestPaymentSuccess; otherwise the
                        // listener chooses the next screen.
                        if (isRequestPayment) {
                            CheckProductFragment.this.onRequestPaymentSuccess();
                        } else if (listener != null) {
                            listener.onCheckProductCompleted();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                // A print error is not retried; the flow finishes the same way as on success but
                // nothing is saved.
                public void onResponsePrintError(int errorCode) {
                    try {
                        printProgressDialog.dismiss();
                        if (isRequestPayment) {
                            CheckProductFragment.this.onRequestPaymentSuccess();
                        } else if (listener != null) {
                            listener.onCheckProductCompleted();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * lấy lại danh sách món ăn của order
     */
    private void reloadOrderDetails() {
        try {
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            orderDetails = filterOutTimeItems(orderDetails);
            Type listType = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = new Gson();
            // Serializing and parsing back creates new objects, so this baseline stays unchanged
            // while the user edits the working rows.
            originalOrderDetails = gson.fromJson(gson.toJson(orderDetails), listType);
            orderDetails = new OrderCancelHelper().markChildServed(orderDetails);

            for (OrderDetail detail : orderDetails) {
                // returnQuantityTemp keeps the loaded value; the confirmation checks compare the
                // edited returnQuantity against it, e.g. 2 loaded and 1 entered counts as a
                // decrease.
                detail.setReturnQuantityTemp(detail.getReturnQuantity());
            }
            detailsSnapshot = new ArrayList<>(orderDetails);
            List<OrderDetail> sortedDetails = processor.sortByInventoryItemType(orderDetails);


            adapter.clear();
            adapter.addAll(sortedDetails);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // Runs even when loading throws, so the list redraws with whatever the adapter holds.
        adapter.notifyDataSetChanged();
    }

    /**
     * lấy dữ liệu order từ service về local
     */
    private void fetchLatestOrderData(IGetOrderDataResult callback) {
        try {
            showLoadingDialog();
            SaveOrderDataBussines.getInstance().getLatestOrderFromServer(order.getOrderID(), ListViewMode.ALL, OrderActionType.CHECK_PRODUCT, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                public void error() {
                    try {
                        hideLoadingDialog();
                        handleGetOrderDetailError();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                public void getOrderDataFailedWithErrorType(int errorType) {
                    try {
                        hideLoadingDialog();
                        PushEventType errorEventType = CommonUtils.toMergeOrderErrorResult(errorType);
                        if (errorEventType != null) {
                            showConcurrencyDialog(errorEventType);
                        } else {
                            showGetOrderDataErrorDialog();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                public void getOrderDataSuccessful(List<OrderDataLatestResponse> list) {
                    try {
                        // Only the first response is used; an empty list throws into the catch
                        // below, which hides the loading dialog and never calls callback.
                        OrderDataLatestResponse response = list.get(0);
                        // The rows are read from SQLite rather than from the response, then
                        // filtered and snapshotted as in the local load.
                        orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                        orderDetails = CheckProductFragment.this.filterOutTimeItems(orderDetails);
                        Type listType = new TypeToken<ArrayList<OrderDetail>>() {
                        }.getType();
                        Gson gson = new Gson();
                        originalOrderDetails = gson.fromJson(gson.toJson(orderDetails), listType);

                        orderDetails = new OrderCancelHelper().markChildServed(orderDetails);
                        for (OrderDetail detail : orderDetails) {
                            detail.setReturnQuantityTemp(detail.getReturnQuantity());
                        }
                        detailsSnapshot = new ArrayList<>(orderDetails);

                        List<OrderDetail> sortedDetails = processor.sortByInventoryItemType(orderDetails);

                        adapter.clear();
                        adapter.addAll(sortedDetails);
                        adapter.notifyDataSetChanged();
                        hideLoadingDialog();
                        // The loading dialog is closed before callback so the header update
                        // happens with the screen free.
                        callback.onLoadDataCompleted(response.getLatestOrder());
                    } catch (Exception ex) {
                        hideLoadingDialog();
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // This runs right after the request starts, before any response; the success path
        // refreshes the adapter again.
        adapter.notifyDataSetChanged();
    }

    /**
     * Decides whether an action must wait for confirmation; an admin user or a list not yet loaded
     * always passes. With confirm-on-check, an order with a sales invoice uses the per-row rules
     * and one without uses the served-items rule; otherwise confirm-admin-on-invoice-edit applies
     * the per-row rules only when an invoice exists. True means a dialog is open and the caller
     * must stop; an exception is logged and gives false.
     */
    private boolean shouldConfirmBeforeAction(CheckProductAction action) {
        try {
            if (!CommonUtils.isAdminUser() && orderDetails != null) {
                if (CommonUtils.dbOptionValues.isConfirmWhenCheckOrder()) {
                    if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                        return checkReturnQuantityConfirm(true, action);
                    }
                    return checkServedReturnQuantity(false, action);
                } else if (CommonUtils.dbOptionValues.isConfirmAdminWhenEditSAInvoice()
                        && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                    return checkReturnQuantityConfirm(true, action);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * True only when every row other than OTHER items is past the kitchen statuses and fully
     * served; e.g. quantity 3 with servedQuantity 2 keeps it false. An empty list counts as all
     * served.
     */
    private boolean isAllServed() {
        for (OrderDetail detail : orderDetails) {
            if (detail.getEInventoryItemType() != InventoryItemType.OTHER && (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                    || detail.getEOrderDetailStatus() == OrderDetailStatus.SENT
                    || detail.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING
                    || detail.getEOrderDetailStatus() == OrderDetailStatus.RETURNED
                    || detail.getServedQuantity() != detail.getQuantity())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replays an action confirmed through checkReturnQuantityConfirm; each action runs directly,
     * without passing shouldConfirmBeforeAction again.
     */
    private void handleAction(CheckProductAction action) {
        try {
            switch (action) {
                case EDIT_ORDER:
                    editOrder();
                    break;
                case PAYMENT_NOTE:
                    showPaymentNoteDialog();
                    break;
                case PAYMENT:
                    requestPaymentFlow();
                    break;
                case TAKE_MONEY:
                    takeMoney();
                    break;
                case REQUEST_PAYMENT_TO_5FOOD:
                    showRequestPayment5Food(order);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Replay used after confirmation from checkServedReturnQuantity; it maps each action to the
     * same method that handleAction uses.
     */
    private void dispatchAction(CheckProductAction action) {
        try {
            switch (action) {
                case EDIT_ORDER:
                    editOrder();
                    break;
                case PAYMENT_NOTE:
                    showPaymentNoteDialog();
                    break;
                case PAYMENT:
                    requestPaymentFlow();
                    break;
                case TAKE_MONEY:
                    takeMoney();
                    break;
                case REQUEST_PAYMENT_TO_5FOOD:
                    showRequestPayment5Food(order);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * load dữ liệu lên
     */
    private void reloadLocalData() {
        try {
            reloadOrderDetails();
            updateView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Load dữ liệu lên view từ dữ liệu service lấy về
     */
    private void reloadRemoteData() {
        try {
            fetchLatestOrderData(new IGetOrderDataResult() {
                @Override
                public void onLoadDataCompleted(Order order) {
                    try {
                        updateView();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * tạo đối tượng từ orderId
     *
     * @param orderId mã order
     * @return đối tượng checkproductfragment
     */
    public static CheckProductFragment newInstance(String orderId) {
        CheckProductFragment fragment = new CheckProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ORDER", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Remote path for a payment-note request: checks the network, pings the service and, on
     * success, saves and sends as a payment request with the note from the dialog's order. Offline
     * and ping failure both offer retry, which calls this method again with the same order; cancel
     * does nothing.
     */
    private void checkServiceAndPay(final Order order) {
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            showConnectionLostDialog(new OnClickDialogListener() {
                public void clickButtonPositive(int which) {
                    try {
                        checkServiceAndPay(order);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                public void clickButtonNegative(int which) {
                }
            });
            return;
        }
        showLoadingDialog();
        SaveOrderDataBussines.getInstance().pingService(new IPingServiceResult() {
            public void onFailed() {
                hideLoadingDialog();
                showConnectionLostDialog(new OnClickDialogListener() {
                    public void clickButtonPositive(int which) {
                        try {
                            checkServiceAndPay(order);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    public void clickButtonNegative(int which) {
                    }
                });
            }

            // The loading dialog stays open here; saveAndSendOrder closes it on each of its
            // outcomes.
            public void onSuccess(int code, long timestamp) {
                try {
                    saveAndSendOrder(null, true, order.getPaymentNote(), order.getPaymentNoteDetail(), null);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Lưu và gửi ghi chú đơn hàng
     *
     * @param order đối tượng order
     */
    private void submitPaymentNoteOnly(Order order) {
        try {
            saveOrderLocally(null, true, order.getPaymentNote(), order.getPaymentNoteDetail(), new ICheckProductListener() {
                public void onCheckProductAndPrintCompleted() {
                    if (printDialog != null) {
                        printDialog.dismiss();
                    }
                }

                public void onCheckProductCompleted() {
                    if (printDialog != null) {
                        printDialog.dismiss();
                    }
                }

                public void onPrintError() {
                    if (printDialog != null) {
                        printDialog.dismiss();
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * hàm sửa order khi kiểm đồ
     */
    private void editOrder() {
        boolean isRemote = PermissionManager.getInstance().isRemoteMode();
        ICheckProductListener finishListener = new ICheckProductListener() {
            @Override
            public void onCheckProductAndPrintCompleted() {
                try {
                    if (printDialog != null) {
                        printDialog.dismiss();
                    }
                    finishCheckProduct();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onCheckProductCompleted() {
                try {
                    if (printDialog != null) {
                        printDialog.dismiss();
                    }
                    finishCheckProduct();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onPrintError() {
                try {
                    if (printDialog != null) {
                        printDialog.dismiss();
                    }
                    finishCheckProduct();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        };

        if (isRemote) {
            saveOrderRemote(false, finishListener);
        } else {
            saveOrderLocal(false, finishListener);
        }
    }

    /**
     * gửi yêu cầu thanh toán sau khi kiểm đồ
     */
    private void requestPaymentFlow() {
        boolean isRemote = PermissionManager.getInstance().isRemoteMode();
        ICheckProductListener paymentListener = new ICheckProductListener() {
            public void onCheckProductAndPrintCompleted() {
                if (printDialog != null) {
                    printDialog.dismiss();
                }
            }

            public void onCheckProductCompleted() {
                if (printDialog != null) {
                    printDialog.dismiss();
                }
            }

            public void onPrintError() {
                if (printDialog != null) {
                    printDialog.dismiss();
                }
            }
        };
        if (isRemote) {
            saveOrderRemote(true, paymentListener);
        } else {
            saveOrderLocal(true, paymentListener);
        }
    }

    /**
     * show payment note
     */
    private void showPaymentNoteDialog() {
        try {
            PaymentNoteDialog dialog = PaymentNoteDialog.newInstance(order.getOrderID());
            dialog.setCompleteListener(new PaymentNoteDialog.ICompleteNote() {
                @Override
                public void onSucces(Order order) {
                    if (PermissionManager.getInstance().isRemoteMode()) {
                        checkServiceAndPay(order);
                    } else {
                        submitPaymentNoteOnly(order);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the draft-bill dialog for this order, tagged as coming from the check-item detail.
     */
    private void showRequestPayment5Food(Order order) {
        DraftBillFiveFoodDialog.newInstance(order.getOrderID(), OrderSource.FROM_CHECK_ITEM_DETAIL)
                .show(getChildFragmentManager());
    }

    /**
     * Saves the checked quantities without a payment request and then opens PaymentActivity
     * whatever the save or print outcome. Only the local listeners dismiss the print dialog.
     */
    private void takeMoney() {
        try {
            if (PermissionManager.getInstance().isRemoteMode()) {
                saveOrderRemote(false, new ICheckProductListener() {
                    public void onCheckProductAndPrintCompleted() {
                        try {
                            openPaymentActivity();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    public void onCheckProductCompleted() {
                        try {
                            openPaymentActivity();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    public void onPrintError() {
                        try {
                            openPaymentActivity();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            } else {
                saveOrderLocal(false, new ICheckProductListener() {
                    public void onCheckProductAndPrintCompleted() {
                        try {
                            if (printDialog != null) {
                                printDialog.dismiss();
                            }
                            openPaymentActivity();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    public void onCheckProductCompleted() {
                        try {
                            if (printDialog != null) {
                                printDialog.dismiss();
                            }
                            openPaymentActivity();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    public void onPrintError() {
                        try {
                            if (printDialog != null) {
                                printDialog.dismiss();
                            }
                            openPaymentActivity();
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
     * trả về màn hình order sau khi kiểm đồ
     */
    private void finishCheckProduct() {
        if (getParentFragment() instanceof OrderFirstFragment2) {
            ((OrderFirstFragment2) getParentFragment()).openAddOrderWithOrigin(false, order, null,
                    SourceScreen.CHECK_PRODUCT_FRAGMENT);
            if (order != null && order.getEOrderStatus() != null) {
                Order updatedOrder = CommonUtils.updateOrderFromDetails(order, adapter.getData());
                EventBus.getDefault().post(new OnOrderChanged(updatedOrder, TableOrderAction.CHECK_PRODUCT));
            }
        } else if (getParentFragment() instanceof MapContainerFragment) {
            ((MapContainerFragment) getParentFragment()).showAddOrder(false, order, null,
                    SourceScreen.CHECK_PRODUCT_FRAGMENT);
            Order updatedOrder = CommonUtils.updateOrderFromDetails(order, adapter.getData());
            EventBus.getDefault().post(new OnOrderChanged(updatedOrder, TableOrderAction.CHECK_PRODUCT));
        }
        // The fragment is hidden rather than removed, so onHiddenChanged runs when it is shown
        // again.
        getParentFragmentManager().beginTransaction().hide(this).commit();
        EventBus.getDefault().post(new OnChangeDetailOrder());
    }

    /**
     * Ends a successful payment request: shows a message, clears the changed flag on every shown
     * row so they no longer count as changed, and closes this screen in its container. Under
     * OrderFirstFragment2 it posts OnOrderChanged with REQUEST_PAYMENT; under the map container it
     * reloads the map areas before replacing itself.
     */
    final void onRequestPaymentSuccess() {
        new MessageDialog2(getActivity(), getString(R.string.common_msg_request_payment_success)).show();

        for (OrderDetail detail : adapter.getData()) {
            detail.setChangeReturnQuantity(false);
        }
        if (getParentFragment() instanceof OrderFirstFragment2) {
            OrderFirstFragment2 parentFragment = (OrderFirstFragment2) getParentFragment();
            parentFragment.removeChildFragment(this);
            parentFragment.showCurrentOrderView();
            EventBus.getDefault().post(new OnOrderChanged(order, TableOrderAction.REQUEST_PAYMENT));
        } else if (getParentFragment() instanceof MapContainerFragment) {
            // Map
            MapContainerFragment parentFragment = (MapContainerFragment) getParentFragment();
            DiagramFragment diagramFragment = parentFragment.getMapFragment();
            if (diagramFragment != null) {
                diagramFragment.loadAreas(false);
            }
            parentFragment.replaceWithBackStack(this);
            parentFragment.hideMapFragment();
        }
    }

    /**
     * mở activity payment
     */
    private void openPaymentActivity() {
        try {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("order_id", order.getOrderID());
            getActivity().startActivity(intent);
            EventBus.getDefault().post(new OnChangeDetailOrder());
            reloadOrder();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Load-failure prompt without a close button: retry reloads in the current mode, cancel leaves
     * through the activity's back action.
     */
    private void showGetOrderDataErrorDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.common_msg_not_allow_pls_retry),
                getString(R.string.common_label_try_again), getString(R.string.common_btn_cancel), new OnClickDialogListener() {
            public void clickButtonPositive(int which) {
                try {
                    if (PermissionManager.getInstance().isRemoteMode()) {
                        reloadRemoteData();
                    } else {
                        reloadLocalData();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            public void clickButtonNegative(int which) {
                getActivity().onBackPressed();
            }
        });
        // Without the close button the user has to choose retry or cancel.
        dialog.setShowCloseButton(false);
        dialog.show(getFragmentManager());
    }

    /**
     * tải lại order
     */
    private void reloadOrderFromDb() {
        try {
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            order.cloneObject();
            reloadOrderDetails();
            updateView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Takes the server's latest order once loaded; the rows are already refreshed inside
     * fetchLatestOrderData.
     */
    private void reloadOrderFromServer() {
        try {
            fetchLatestOrderData(new IGetOrderDataResult() {
                @Override
                public void onLoadDataCompleted(Order loadedOrder) {
                    try {
                        order = loadedOrder;
                        order.cloneObject();
                        updateView();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Fills the header from order. For a delivery order the time is the minutes between now (GMT)
     * and the shipping due date; for other types it is the first part of the range from the order
     * date to now. Without an order date the time text is left as it was.
     */
    private void updateView() {
        if (!TextUtils.isEmpty(order.getTableName())) {
            tvTableName.setText(String.format("%s %s", getString(R.string.common_label_table_prefix), order.getTableNameShowed()));
        } else {
            tvTableName.setText("");
        }

        // Selecting the view lets a long table name scroll as marquee text.
        tvTableName.setSelected(true);
        tvQuantityCustomer.setText(String.format(Locale.getDefault(), "%s", order.getNumberOfPeople()));
        tvOrderCode.setText(String.format("%s%s", CommonUtils.getBlankText(), order.getOrderNo()));
        if (order.getOrderDate() != null) {
            if (order.getEOrderType() == OrderType.DELIVERY) {
                if (order.getShippingDueDate() != null) {
                    tvTime.setText(CommonUtils.formatMinutesDifference(CommonUtils.getCurrentGmtDate(),
                            order.getShippingDueDate()));
                }
            } else {
                if (order.getOrderDate() != null) {
                    tvTime.setText(CommonUtils.formatTimeRange(order.getOrderDate(),
                            CommonUtils.getCurrentGmtDate()).first);
                }
            }
        }
        // Icon and note button depend on the current order and rows, so they are refreshed last.
        updateStatusIcon();
        updateRequestNoteVisibility();
    }

    /**
     * lưu order và gửi lên server
     */
    final void saveAndSendOrder(final OrderExtensionBase extension, final boolean requestPayment, final String paymentNote, final String paymentNoteDetail, final ICheckProductListener listener) {
        try {
            if (!CommonUtils.isNetworkAvailable(getActivity())) {
                hideLoadingDialog();
                showConnectionLostDialog(new OnClickDialogListener() {
                    public void clickButtonPositive(int which) {
                        try {
                            saveAndSendOrder(extension, requestPayment, paymentNote, paymentNoteDetail, listener);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    public void clickButtonNegative(int which) {
                    }
                });
                return;
            }
            try {
                // Starting from the stored order keeps unrelated fields current; if the read
                // throws, the in-memory order is used.
                order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                order.cloneObject();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            // Null or empty notes keep the stored note.
            if (!TextUtils.isEmpty(paymentNote)) {
                order.setPaymentNote(paymentNote);
            }
            if (!TextUtils.isEmpty(paymentNoteDetail)) {
                order.setPaymentNoteDetail(paymentNoteDetail);
            }
            order.setEEditMode(EditMode.EDIT);
            boolean hasChangedItems = false;
            // Every shown row is marked EDIT, and any changed flag marks the save as having
            // changes.
            for (OrderDetail detail2 : adapter.getData()) {
                detail2.setEEditMode(EditMode.EDIT);
                if (detail2.isChangeReturnQuantity()) {
                    hasChangedItems = true;
                }
            }
            // Reprint histories are gathered only when returns are allowed and at least one row
            // changed.
            boolean isAllowedToReturnWithChanges = returnAllowed && hasChangedItems;
            // The PC-printing state is read once and reused below to choose the print route.
            boolean isPrintAvailable = PrintCommon.isPrintOrderViaPc();
            if (PrintCommon.isPrintOrderViaPc()) {
                PrintCommon.PrintStatus cancelStatus = PrintCommon.PrintStatus.CANCEL_PRINT;
                // When the check sends the user to print settings, the save stops and the loading
                // dialog closes; any other status, including CANCEL_PRINT from a null printCommon,
                // lets the save continue.
                if ((printCommon !=
                        null ? printCommon.checkPrint(getActivity(), getChildFragmentManager(), true) : cancelStatus)
                        == PrintCommon.PrintStatus.SETTING_PRINT) {
                    hideLoadingDialog();
                    return;
                }
            } else if (PrintCommon.isPrinterConfigured()) {
                PrintCommon.PrintStatus cancelStatus = PrintCommon.PrintStatus.CANCEL_PRINT;
                if ((printCommon != null ? printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true)
                        : cancelStatus) == PrintCommon.PrintStatus.SETTING_PRINT) {
                    hideLoadingDialog();
                    return;
                }
            }
            List<OrderDetail> detailsToProcess = new ArrayList();
            List<OrderDetail> mergedDetailsToDelete = new ArrayList();
            if (hasChangedItems) {
                List<OrderDetail> changedDetails = new ArrayList();
                List<OrderDetail> detailsToReturn = new ArrayList();
                // Changed rows with an ID are collected; for a parent row every later row that
                // isChild of it is added too, e.g. a parent changed at index 2 pulls in its
                // children at indexes 3 and 4.
                for (int index = 0; index < adapter.getData().size(); index++) {
                    OrderDetail item = adapter.getItem(index);
                    if (item != null && item.getOrderDetailID() != null && !item.getOrderDetailID().isEmpty() && item.isChangeReturnQuantity()) {
                        changedDetails.add(item);
                        if (item.isParent()) {
                            for (int innerIndex = index + 1; innerIndex < adapter.getData().size(); innerIndex++) {
                                if (adapter.getItem(innerIndex).isChild(item)) {
                                    changedDetails.add(adapter.getItem(innerIndex));
                                }
                            }
                        }
                    }
                }
                // Every shown row with an ID that matches no changed row goes to detailsToReturn,
                // together with any rows merged into it at checkout.
                for (OrderDetail detail : adapter.getData()) {
                    // Stays true only while no changed row shares this row's ID.
                    boolean alwaysTrue = true;
                    if (!changedDetails.isEmpty()) {
                        Iterator<OrderDetail> it = changedDetails.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            OrderDetail detail2 = it.next();
                            if (detail != null && !TextUtils.isEmpty(detail.getOrderDetailID())
                                    && TextUtils.equals(detail.getOrderDetailID(), detail2.getOrderDetailID())) {
                                alwaysTrue = false;
                                break;
                            }
                        }
                    }
                    if (alwaysTrue && detail != null && !TextUtils.isEmpty(detail.getOrderDetailID())) {
                        detailsToReturn.add(detail);
                        if (detail.getListOrderDetailMergedCheckOut() != null && !detail.getListOrderDetailMergedCheckOut().isEmpty()) {
                            detailsToReturn.addAll(detail.getListOrderDetailMergedCheckOut());
                        }
                    }
                }

                // Unchanged rows, or the case where every shown row changed, are taken from the
                // baseline by ID; each taken row with a return quantity above zero gets
                // returnQuantityTemp set to that quantity.
                if (!detailsToReturn.isEmpty() || (changedDetails.size() == adapter.getData().size())) {
                    detailsToProcess = processor.filterByOrderDetailIds(originalOrderDetails, detailsToReturn);
                    for (OrderDetail detail : detailsToProcess) {
                        if (detail.getReturnQuantity() > 0.0d) {
                            detail.setReturnQuantityTemp(detail.getReturnQuantity());
                        }
                    }
                }
                // Changed rows are added after their child quantities are recalculated; merged
                // rows to delete are kept apart so they are appended only after the total is
                // computed.
                detailsToProcess.addAll(processor.recalculateChildQuantities(changedDetails));
                mergedDetailsToDelete = OrderDetailProcessor.collectMergedDetailsForDelete(changedDetails);
            } else {
                // Without changes the baseline list itself is used, so the removals and flag
                // changes below act on originalOrderDetails directly.
                detailsToProcess = originalOrderDetails;
                for (OrderDetail detail : detailsToProcess) {
                    if (detail.getReturnQuantity() > 0.0d) {
                        detail.setReturnQuantityTemp(detail.getReturnQuantity());
                    }
                }
            }

            // Rows without an ID are removed before saving; every remaining row is marked EDIT.
            Iterator<OrderDetail> it4 = detailsToProcess.iterator();
            while (it4.hasNext()) {
                OrderDetail detail10 = it4.next();
                if (detail10.getOrderDetailID() == null) {
                    it4.remove();
                } else {
                    detail10.setEEditMode(EditMode.EDIT);
                }
            }

            // Print check-order flags depend on the return permission and on whether any row
            // changed.
            processor.updatePrintCheckOrderStatus(order, detailsToProcess, returnAllowed, hasChangedItems);

            List<ReprintHistoryBase> reprintHistories = new ArrayList();
            boolean shouldPrintViaKitchenOnly;

            // True when CommonUtils reports PC printing but PrintCommon did not; the return ticket
            // then goes through the kitchen route instead of the print dialog.
            if (!isPrintAvailable && CommonUtils.isPrintOrderViaPc()) {
                shouldPrintViaKitchenOnly = true;
            } else {
                shouldPrintViaKitchenOnly = false;
            }

            // Each row's reprint history is collected; on the kitchen route it is also detached
            // from the row.
            if (isAllowedToReturnWithChanges) {
                for (OrderDetail detail : detailsToProcess) {
                    ReprintHistoryBase history = detail.getReprintHistoryBase();
                    if (history != null) {
                        reprintHistories.add(history);
                        if (shouldPrintViaKitchenOnly) {
                            detail.setReprintHistoryBase(null);
                        }
                    }
                }
            }

            // The total covers only the rows being saved and is rounded before the merged rows to
            // delete are appended, so those do not count toward it.
            order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailsToProcess)));
            detailsToProcess.addAll(mergedDetailsToDelete);

            // Payment request: the status becomes REQUEST_PAYMENT before saving. With PC printing
            // the print dialog follows a successful save; kitchen-only returns go to
            // submitReturnOrder; otherwise the order is saved and the flow finishes. Each path
            // returns right after starting its step.
            if (requestPayment) {
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                if (isPrintAvailable) {
                    prepareAndSaveOrder(detailsToProcess, new IProcessOrderCallback() {
                        public void onFaild() {
                            try {
                                hideLoadingDialog();
                                showToast(R.string.common_msg_request_payment_not_success);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        public void onSuccess() {
                            try {
                                hideLoadingDialog();
                                // In this branch the extension is synced only when its own save
                                // succeeds.
                                if (extension != null && OrderExtensionDB.getInstance().saveData(extension)) {
                                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                }
                                // A new print dialog each time; keeping it in the field lets the
                                // outer listeners dismiss it as well.
                                printDialog = PrintOrderDialog.newInstance();
                                printDialog.setPrintNoteHolder(new PrintNoteHolder(order.getOrderID()));
                                printDialog.setPrintOrderCompletedListener(new IPrintOrderCompleted() {
                                    public void onPrintCompleted() {
                                        try {
                                            if (printDialog != null) {
                                                printDialog.dismiss();
                                            }
                                            if (listener != null) {
                                                listener.onCheckProductAndPrintCompleted();
                                            }
                                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                            onRequestPaymentSuccess();
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }

                                    public void onPrintError() {
                                        try {
                                            if (printDialog != null) {
                                                printDialog.dismiss();
                                            }
                                            if (listener != null) {
                                                listener.onPrintError();
                                            }
                                            // A print error still counts as a successful payment
                                            // request because the order is already saved.
                                            onRequestPaymentSuccess();
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }
                                });
                                printDialog.show(CheckProductFragment.this.getChildFragmentManager());
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                } else if (isAllowedToReturnWithChanges && shouldPrintViaKitchenOnly) {
                    submitReturnOrder(detailsToProcess, listener, true);
                } else {
                    prepareAndSaveOrder(detailsToProcess, new IProcessOrderCallback() {
                        public void onFaild() {
                            try {
                                hideLoadingDialog();
                                showToast(R.string.common_msg_request_payment_not_success);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        public void onSuccess() {
                            try {
                                hideLoadingDialog();

                                // In this branch the data syncs whenever an extension was given,
                                // whatever its save returned.
                                if (extension != null) {
                                    OrderExtensionDB.getInstance().saveData(extension);

                                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                }

                                if (listener != null) {
                                    listener.onCheckProductCompleted();
                                }

                                onRequestPaymentSuccess();
                            } catch (Exception ex) {
                                hideLoadingDialog();
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
                return;
            } else if (isPrintAvailable) {
                prepareAndSaveOrder(detailsToProcess, new IProcessOrderCallback() {
                    public void onFaild() {
                        try {
                            hideLoadingDialog();
                            showToast(R.string.common_msg_request_payment_not_success);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    public void onSuccess() {
                        try {
                            hideLoadingDialog();
                            printDialog = PrintOrderDialog.newInstance();
                            printDialog.setPrintNoteHolder(new PrintNoteHolder(order.getOrderID()));
                            printDialog.setPrintOrderCompletedListener(new IPrintOrderCompleted() {
                                public void onPrintCompleted() {
                                    if (printDialog != null) {
                                        printDialog.dismiss();
                                    }
                                    if (listener != null) {
                                        listener.onCheckProductAndPrintCompleted();
                                    }
                                }

                                public void onPrintError() {
                                    if (printDialog != null) {
                                        printDialog.dismiss();
                                    }
                                    if (listener != null) {
                                        listener.onPrintError();
                                    }
                                }
                            });
                            printDialog.show(CheckProductFragment.this.getChildFragmentManager());
                        } catch (Exception ex) {
                            hideLoadingDialog();
                            CommonUtils.logException(ex);
                        }
                    }
                });
                return;
            } else if (isAllowedToReturnWithChanges && shouldPrintViaKitchenOnly) {
                submitReturnOrder(detailsToProcess, listener, false);
                return;
            } else {
                // No printing: both failure and success finish through onCheckProductCompleted, so
                // the caller moves on even when the save failed.
                prepareAndSaveOrder(detailsToProcess, new IProcessOrderCallback() {
                    public void onFaild() {
                        try {
                            hideLoadingDialog();
                            if (listener != null) {
                                listener.onCheckProductCompleted();
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    public void onSuccess() {
                        try {
                            hideLoadingDialog();
                            if (listener != null) {
                                listener.onCheckProductCompleted();
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
                return;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return;
        }
    }

    /**
     * lưu đơn hàng
     *
     * @param extension      đối tượng lưu mở rộng
     * @param requestPayment boolean request payment
     * @param reloadAfterSave boolean reload sau khi save
     */
    private void saveOrderWithReload(OrderExtensionBase extension, boolean requestPayment, boolean reloadAfterSave, ICheckProductListener callback) {
        try {
            if (!CommonUtils.isNetworkAvailable(getActivity())) {
                showConnectionLostDialog(new OnClickDialogListener() {
                    public void clickButtonPositive(int which) {
                        try {
                            saveOrderWithReload(extension, requestPayment,
                                    reloadAfterSave, callback);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    public void clickButtonNegative(int which) {
                    }
                });
                return;
            }
            showLoadingDialog();
            SaveOrderDataBussines.getInstance().pingService(new PingResultHandler(
                    this, extension, requestPayment, callback, reloadAfterSave));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Local save built the same way as saveAndSendOrder up to the total: re-read the order, apply
     * notes, mark EDIT, check the printer, build detailsToProcess, drop rows without an ID,
     * recalculate. It then writes to SQLite on the calling thread, tagged with a card or map event
     * type, optionally writes an audit log against the state read before the save, and prints
     * through the dialog, the kitchen route or not at all.
     */
    private void saveOrderLocally(OrderExtensionBase base, boolean requestPayment,
                                  String paymentNote,
                                  String paymentNoteDetail, ICheckProductListener listener) {
        try {
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            order.cloneObject();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        if (!TextUtils.isEmpty(paymentNote)) {
            order.setPaymentNote(paymentNote);
        }
        if (!TextUtils.isEmpty(paymentNoteDetail)) {
            order.setPaymentNoteDetail(paymentNoteDetail);
        }
        order.setEEditMode(EditMode.EDIT);
        boolean hasChangedItems = false;
        for (OrderDetail detail2 : adapter.getData()) {
            detail2.setEEditMode(EditMode.EDIT);
            if (detail2.isChangeReturnQuantity()) {
                hasChangedItems = true;
            }
        }
        boolean isAllowedToReturnWithChanges = returnAllowed && hasChangedItems;
        boolean isPrintAvailable = PrintCommon.isPrintOrderViaPc();
        if (PrintCommon.isPrintOrderViaPc()) {
            PrintCommon.PrintStatus cancelStatus = PrintCommon.PrintStatus.CANCEL_PRINT;
            if ((printCommon !=
                    null ? printCommon.checkPrint(getActivity(), getChildFragmentManager(), true) : cancelStatus)
                    == PrintCommon.PrintStatus.SETTING_PRINT) {
                // Print settings were opened; the save is dropped without calling the listener.
                return;
            }
        } else if (PrintCommon.isPrinterConfigured()) {
            PrintCommon.PrintStatus cancelStatus = PrintCommon.PrintStatus.CANCEL_PRINT;
            if ((printCommon != null ? printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true)
                    : cancelStatus) == PrintCommon.PrintStatus.SETTING_PRINT) {
                return;
            }
        }
        List<OrderDetail> detailsToProcess = new ArrayList();
        List<OrderDetail> mergedDetailsToDelete = new ArrayList();
        if (hasChangedItems) {
            List<OrderDetail> changedDetails = new ArrayList();
            List<OrderDetail> detailsToReturn = new ArrayList();
            // A parent row pulls in every later child row, so a changed combo is saved with its
            // children.
            for (int index = 0; index < adapter.getData().size(); index++) {
                OrderDetail item = adapter.getItem(index);
                if (item != null && item.getOrderDetailID() != null && !item.getOrderDetailID().isEmpty() && item.isChangeReturnQuantity()) {
                    changedDetails.add(item);
                    if (item.isParent()) {
                        for (int innerIndex = index + 1; innerIndex < adapter.getData().size(); innerIndex++) {
                            if (adapter.getItem(innerIndex).isChild(item)) {
                                changedDetails.add(adapter.getItem(innerIndex));
                            }
                        }
                    }
                }
            }
            // Rows whose IDs match no changed row, plus their merged checkout rows, are taken from
            // the baseline below.
            for (OrderDetail detail : adapter.getData()) {
                boolean alwaysTrue = true;
                if (!changedDetails.isEmpty()) {
                    Iterator<OrderDetail> it = changedDetails.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        OrderDetail detail2 = it.next();
                        if (detail != null && !TextUtils.isEmpty(detail.getOrderDetailID())
                                && TextUtils.equals(detail.getOrderDetailID(), detail2.getOrderDetailID())) {
                            alwaysTrue = false;
                            break;
                        }
                    }
                }
                if (alwaysTrue && detail != null && !TextUtils.isEmpty(detail.getOrderDetailID())) {
                    detailsToReturn.add(detail);
                    if (detail.getListOrderDetailMergedCheckOut() != null && !detail.getListOrderDetailMergedCheckOut().isEmpty()) {
                        detailsToReturn.addAll(detail.getListOrderDetailMergedCheckOut());
                    }
                }
            }
            // Baseline rows are picked by ID; a positive return quantity is copied into
            // returnQuantityTemp on each.
            if (!detailsToReturn.isEmpty() || (changedDetails.size() == adapter.getData().size())) {
                detailsToProcess = processor.filterByOrderDetailIds(originalOrderDetails, detailsToReturn);
                for (OrderDetail detail : detailsToProcess) {
                    if (detail.getReturnQuantity() > 0.0d) {
                        detail.setReturnQuantityTemp(detail.getReturnQuantity());
                    }
                }
            }

            // Recalculated children of changed rows join the save list; merged rows to delete wait
            // until after the total.
            detailsToProcess.addAll(processor.recalculateChildQuantities(changedDetails));
            mergedDetailsToDelete = OrderDetailProcessor.collectMergedDetailsForDelete(changedDetails);
        } else {
            // With no changes the baseline list is saved as it is, and the loop below edits those
            // objects in place.
            detailsToProcess = originalOrderDetails;
            for (OrderDetail detail : detailsToProcess) {
                if (detail.getReturnQuantity() > 0.0d) {
                    detail.setReturnQuantityTemp(detail.getReturnQuantity());
                }
            }
        }
        // A row without an ID is not saved; the rest are marked EDIT.
        Iterator<OrderDetail> it4 = detailsToProcess.iterator();

        while (it4.hasNext()) {
            OrderDetail detail10 = it4.next();
            if (detail10.getOrderDetailID() == null) {
                it4.remove();
            } else {
                detail10.setEEditMode(EditMode.EDIT);
            }
        }

        processor.updatePrintCheckOrderStatus(order, detailsToProcess, returnAllowed, hasChangedItems);

        List<ReprintHistoryBase> reprintHistories = new ArrayList();
        boolean shouldPrintViaKitchenOnly;
        // Kitchen-only printing applies when CommonUtils reports PC printing but PrintCommon does
        // not.
        if (!isPrintAvailable && CommonUtils.isPrintOrderViaPc()) {
            shouldPrintViaKitchenOnly = true;
        } else {
            shouldPrintViaKitchenOnly = false;
        }

        // On the kitchen route the histories are detached from the rows and handed to
        // printReturnOrder, which saves them after printing.
        if (isAllowedToReturnWithChanges) {
            for (OrderDetail detail : detailsToProcess) {
                ReprintHistoryBase history = detail.getReprintHistoryBase();
                if (history != null) {
                    reprintHistories.add(history);
                    if (shouldPrintViaKitchenOnly) {
                        detail.setReprintHistoryBase(null);
                    }
                }
            }
        }

        // The rounded total excludes the merged rows to delete appended on the next line.
        order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailsToProcess)));
        detailsToProcess.addAll(mergedDetailsToDelete);

        // The event type records where the save came from. It is Card by default and Map when
        // hosted inside MapContainerFragment.
        EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android;
        if (getParentFragment() instanceof MapContainerFragment) {
            eventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Map_Android;
        }
        List<OrderDetail> listOrderDetailBeforeChange = null;
        Order orderBeforeChange = null;

        // Before-change copies are read before saving so the audit log can compare; if reading
        // throws they stay null and the save goes on.
        if (PermissionManager.getInstance().isLogAuditing()) {
            try {
                orderBeforeChange = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());
                listOrderDetailBeforeChange = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        // Payment request: status becomes REQUEST_PAYMENT, then a save failure only shows a toast
        // and the listener is not called.
        if (requestPayment) {
            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            boolean isSaveSuccess = SQLiteOrderBL.getInstance().saveOrder(order, detailsToProcess, eventType, true);
            if (isSaveSuccess) {
                if (PermissionManager.getInstance().isLogAuditing()) {
                    PrepareOrderDetailDataResult result = new PrepareOrderDetailDataResult();
                    result.setOrderDetailLocalList(detailsToProcess);
                    PrepareOrderData prepareData = new PrepareOrderData();
                    prepareData.setPrepareOrderDetailDataResult(result);
                    prepareData.setOrder(order);
                    prepareData.setOrderBeforeChange(orderBeforeChange);
                    prepareData.setListOrderDetailBeforeChange(listOrderDetailBeforeChange);
                    AuditLogHelper.logOrderSave(prepareData);
                }

                // The extension from a close event is stored, and synced only when its own save
                // succeeds.
                if (base != null && OrderExtensionDB.getInstance().saveData(base)) {
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                }

                if (isPrintAvailable) {

                    printDialog = PrintOrderDialog.newInstance();
                    printDialog.setPrintNoteHolder(new PrintNoteHolder(order.getOrderID()));
                    printDialog.setPrintOrderCompletedListener(new IPrintOrderCompleted() {
                        public void onPrintCompleted() {
                            try {
                                if (printDialog != null) {
                                    printDialog.dismiss();
                                }
                                if (listener != null) {
                                    listener.onCheckProductAndPrintCompleted();
                                }
                                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                onRequestPaymentSuccess();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        public void onPrintError() {
                            try {
                                if (printDialog != null) {
                                    printDialog.dismiss();
                                }
                                if (listener != null) {
                                    listener.onPrintError();
                                }
                                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                onRequestPaymentSuccess();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                    printDialog.show(getChildFragmentManager());
                } else if (shouldPrintViaKitchenOnly) {
                    printReturnOrder(reprintHistories, listener, true);
                } else {
                    // No printing: the listener and the success step run straight after syncing.
                    if (listener != null) {
                        listener.onCheckProductCompleted();
                    }

                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    onRequestPaymentSuccess();
                }
            } else {
                showToast(R.string.common_msg_request_payment_not_success);
            }
        } else {
            // Plain save: the same card or map event type is worked out again for this branch.
            EnumEventType.EnumOrderEventType eventEditType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android;
            if (getParentFragment() instanceof MapContainerFragment) {
                eventEditType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Map_Android;
            }
            boolean isUpdated = SQLiteOrderBL.getInstance().saveOrder(order, detailsToProcess, eventEditType, true);
            if (isUpdated) {
                if (PermissionManager.getInstance().isLogAuditing()) {
                    PrepareOrderDetailDataResult result = new PrepareOrderDetailDataResult();
                    result.setOrderDetailLocalList(detailsToProcess);
                    PrepareOrderData prepareData = new PrepareOrderData();
                    prepareData.setPrepareOrderDetailDataResult(result);
                    prepareData.setOrder(order);
                    prepareData.setOrderBeforeChange(orderBeforeChange);
                    prepareData.setListOrderDetailBeforeChange(listOrderDetailBeforeChange);
                    AuditLogHelper.logOrderSave(prepareData);
                }

                if (isPrintAvailable) {

                    printDialog = PrintOrderDialog.newInstance();
                    printDialog.setPrintNoteHolder(new PrintNoteHolder(order.getOrderID()));
                    printDialog.setPrintOrderCompletedListener(new IPrintOrderCompleted() {
                        public void onPrintCompleted() {
                            if (printDialog != null) {
                                printDialog.dismiss();
                            }
                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());

                            if (listener != null) {
                                listener.onCheckProductAndPrintCompleted();
                            }

                        }

                        public void onPrintError() {
                            if (printDialog != null) {
                                printDialog.dismiss();
                            }

                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());

                            if (listener != null) {
                                listener.onPrintError();
                            }
                        }
                    });
                    printDialog.show(getChildFragmentManager());
                } else if (shouldPrintViaKitchenOnly) {
                    // Kitchen route without a payment request: printReturnOrder ends in the
                    // listener's completion.
                    printReturnOrder(reprintHistories, listener, false);
                } else {
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());

                    if (listener != null) {
                        listener.onCheckProductCompleted();
                    }
                }
            } else {
                // A failed local save shows a generic error and does not call the listener.
                showToast(R.string.common_msg_error);
            }
        }
    }

    /**
     * Saves locally and, when reloadAfter is true, reloads at once; because the save is
     * synchronous, the reload runs while a print dialog may still be open.
     */
    private void saveOrderThenReload(OrderExtensionBase base, boolean requestPayment, boolean reloadAfter, ICheckProductListener listener) {
        try {
            saveOrderLocally(base, requestPayment, null, null, listener);
            if (reloadAfter) {
                reloadOrder();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows the mobile conflict dialog. ORDER_CHANGE is dropped when no row differs from
     * originalOrderDetails, and a type equal to concurrencyType is dropped as already shown. While
     * inactive it only sets concurrencyPending. OK on ORDER_CHANGE or ORDER_STATUS reloads the
     * order, OK on other types leaves the screen; cancel leaves only for other types.
     */
    public void showConcurrencyDialog(PushEventType type) {
        try {
            if (type == PushEventType.ORDER_CHANGE
                    && !MobileOrderHelper.checkOrderDetailsChanged(order.getOrderID(), originalOrderDetails, null)) {
                return;
            }
            // A null type is stored as is and skips the repeat check.
            if (type == null) {
                concurrencyType = type;
            } else {
                if (concurrencyType == type) {
                    return;
                }
                concurrencyType = type;
            }
            // Any earlier mobile dialog is dismissed so only one is shown.
            if (mobileConcurrencyDialog != null) {
                mobileConcurrencyDialog.dismiss();
            }
            if (isActive) {
                mobileConcurrencyDialog = new MobileConcurrencyDialog(getActivity(), type,
                        order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    public void onCancel(PushEventType type) {
                        concurrencyType = null;
                        if (type == PushEventType.ORDER_CHANGE || type == PushEventType.ORDER_STATUS) {
                            return;
                        }
                        getActivity().onBackPressed();
                    }

                    public void onOK(PushEventType type) {
                        concurrencyType = null;
                        if (type == PushEventType.ORDER_CHANGE || type == PushEventType.ORDER_STATUS) {
                            try {
                                reloadOrder();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            getActivity().onBackPressed();
                            removeFromParent();
                        }
                    }
                });
                mobileConcurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            } else {
                // The conflict is rechecked on the next onResume.
                concurrencyPending = true;
            }
        } catch (Exception ex) {
            // Failing to show also leaves the check for onResume.
            concurrencyPending = true;
            ex.printStackTrace();
        }
    }

    /**
     * hiển thị dialog xung đột và tải lại
     */
    public void showConcurrencyAndReload(PushEventType errorType) {
        if (errorType == null) {
            return;
        }
        try {
            if (errorType == PushEventType.ORDER_CHANGE) {
                boolean checkOrderDetailChanged = MobileOrderHelper.checkOrderDetailsChanged(order.getOrderID(), originalOrderDetails,
                        new UpdateOrderStatusOnCheckChanged() {
                            public void onUpdatedCompleted() {
                            }

                            public void updated(String orderDetailId, OrderDetail latest) {
                            }
                        });
                if (!checkOrderDetailChanged && !MobileOrderHelper.isOrderChanged(order)) {
                    reloadOrderDetails();
                    order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(adapter.getData())));
                    updateView();
                    return;
                }
            }
            // The same type reported twice in a row is ignored; a different type replaces it and
            // shows a new dialog.
            if (concurrencyType == null) {
                concurrencyType = errorType;
            } else {
                if (concurrencyType == errorType) {
                    return;
                }
                concurrencyType = errorType;
            }
            if (getActivity() != null) {
                if (concurrencyDialog != null && concurrencyDialog.isShowing()) {
                    concurrencyDialog.dismiss();
                }
                concurrencyDialog = new ConcurrencyDialog(getActivity(), errorType,
                        order.getOrderNo(),
                        new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                            public void onCancel(PushEventType type) {
                            }

                            public void onOK(PushEventType type) {
                                // OK is acted on only while visible; when hidden, concurrencyType
                                // keeps its value.
                                if (CheckProductFragment.this.isVisible()) {
                                    CheckProductFragment.this.concurrencyType = null;
                                    if (type == PushEventType.ORDER_CHANGE
                                            || type == PushEventType.ORDER_STATUS) {
                                        // hiển thị bản mới nhất
                                        reloadOrderDetails();
                                        order.setTotalAmount(CommonUtils.roundAmount
                                                (CommonUtils.calculateOrderTotal(adapter.getData())));
                                        updateView();
                                        return;
                                    }
                                    removeFromParent();
                                }
                            }
                        });

                concurrencyDialog.showDialog(getChildFragmentManager(), "MobileConcurrencyDialog");
            }

        } catch (Exception ex) {
            concurrencyType = null;
            ex.printStackTrace();
        }
    }

    /**
     * update trạng thái order
     */
    public void updateStatusIcon() {
        if (order != null && order.getEOrderStatus() != null) {
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                statusImage.setBackgroundResource(R.drawable.ic_state_calculating);
            } else if (isAllServed()) {
                statusImage.setBackgroundResource(R.drawable.ic_state_eating_done);
            } else {
                statusImage.setBackgroundResource(R.drawable.ic_state_eating);
            }
        }
    }

    /**
     * chuẩn bị dữ liệu lưu order
     *
     * @param final_datas chi tiết đơn
     */
    public void prepareAndSaveOrder(final List<OrderDetail> final_datas, final IProcessOrderCallback callback) {
        try {
            EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android;
            if (getParentFragment() instanceof MapContainerFragment) {
                eventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Map_Android;
            }
            boolean isAuditEnabled = PermissionManager.getInstance().isLogAuditing();
            Order orderBeforeChange = null;
            List<OrderDetail> orderDetailForLogAuditingByOrderID;
            // Before-change copies are read only when auditing is on; otherwise both stay null.
            if (isAuditEnabled) {
                orderBeforeChange = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());
                orderDetailForLogAuditingByOrderID = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
            } else {
                orderDetailForLogAuditingByOrderID = null;
            }
            PrepareOrderData prepareData = SQLiteOrderBL.getInstance()
                    .prepareOrderDataBeforeSave(order, final_datas, new ISavingOrderDataProgressHandler() {
                        // Runs on the order being prepared, before the detail data is built.
                        public void onStartPrepare(Order preparedOrder) {
                            try {
                                preparedOrder.setRefreshSAInvoice(true);
                                preparedOrder.setTotalAmount(CommonUtils.roundAmount(preparedOrder.getTotalAmount()));
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        public void onFinalPrepareData(Order finalOrder, PrepareOrderDetailDataResult dataResult) {
                        }
                    });
            // The copies are attached only when preparation returned data.
            if (prepareData != null && PermissionManager.getInstance().isLogAuditing()) {
                prepareData.setOrderBeforeChange(orderBeforeChange);
                prepareData.setListOrderDetailBeforeChange(orderDetailForLogAuditingByOrderID);
            }

            SaveOrderDataBussines.getInstance().saveOrderFromPrepareData(prepareData, eventType, OrderActionType.CHECK_PRODUCT, new SaveOrderCallback(this, prepareData, final_datas, callback));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public void hideLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Binds the views and click handlers. The draft-bill request view shows only when that option
     * is on in the permissions.
     */
    protected void initView(View view) {
        tvTime = view.findViewById(R.id.frag_check_product_tvTime);
        tvTableName = view.findViewById(R.id.frag_check_product_tvTableName);
        tvQuantityCustomer = view.findViewById(R.id.frag_check_product_tvQuantityCustomer);
        tvOrderCode = view.findViewById(R.id.frag_check_product_tvOrderCode);
        btnPayment = view.findViewById(R.id.frag_check_product_btnPayment);
        btnPayment.setOnClickListener(this);
        btnTakeMoney = view.findViewById(R.id.frag_check_product_btnTakeMoney);
        btnTakeMoney.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.frag_check_product_recycleview);
        view.findViewById(R.id.frag_check_product_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.frag_check_product_btnChange).setOnClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        statusImage = view.findViewById(R.id.item_table_imgStatus);
        // The root consumes every touch so taps do not reach the views beneath this screen.
        view.findViewById(R.id.frag_check_product_root).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        btnRequestPaymentNote = view.findViewById(R.id.tvRequestPaymentNote);
        btnRequestPaymentNote.setOnClickListener(this);

        requestPayment5FoodView = view.findViewById(R.id.tvRequestPayment5Food);
        requestPayment5FoodView.setOnClickListener(this);
        try {
            requestPayment5FoodView.setCompoundDrawablesWithIntrinsicBounds(
                    VectorDrawableCompat.create(getResources(), R.drawable.ic_vector_request_draft_bill_5food_blue, null),
                    null, null, null);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        requestPayment5FoodView.setVisibility(PermissionManager.getInstance().isUse5Food() ? View.VISIBLE : View.GONE);
    }

    /**
     * Locks the pager as soon as the fragment attaches to MainActivity; other hosts are ignored.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof MainActivity) {
                mainActivity = (MainActivity) context;
                mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.NONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Each button logs an analytics event and then runs its action unless
     * shouldConfirmBeforeAction opens a dialog that replays it later. Cancel leaves without
     * saving.
     */
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The tapped view is briefly disabled so a quick second tap does not start the action
        // again.
        CommonUtils.disableViewBriefly(view);
        int id = view.getId();
        switch (id) {
            case R.id.frag_check_product_btnCancel:
                MyApplication.getInstance().getAppRepository().logEvent("CheckItems_Cancel", bundle);
                removeFromParent();
                return;
            case R.id.frag_check_product_btnChange:
                try {
                    MyApplication.getInstance().getAppRepository().logEvent("CheckItems_EditOrder", bundle);
                    if (shouldConfirmBeforeAction(CheckProductAction.EDIT_ORDER)) {
                        return;
                    }
                    editOrder();
                    return;
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                    return;
                }
            case R.id.frag_check_product_btnPayment:
                try {
                    MyApplication.getInstance().getAppRepository().logEvent("CheckItems_SendRequestToCheckout", bundle);
                    if (shouldConfirmBeforeAction(CheckProductAction.PAYMENT)) {
                        return;
                    }
                    boolean isRemote = PermissionManager.getInstance().isRemoteMode();
                    // Same listener as requestPaymentFlow: the save path ends the payment request
                    // itself, so the listener only closes the print dialog.
                    ICheckProductListener payListener = new ICheckProductListener() {
                        public void onCheckProductAndPrintCompleted() {
                            if (printDialog != null) {
                                printDialog.dismiss();
                            }
                        }

                        public void onCheckProductCompleted() {
                            if (printDialog != null) {
                                printDialog.dismiss();
                            }
                        }

                        public void onPrintError() {
                            if (printDialog != null) {
                                printDialog.dismiss();
                            }
                        }
                    };
                    if (isRemote) {
                        saveOrderRemote(true, payListener);
                        return;
                    }
                    saveOrderLocal(true, payListener);
                    return;
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                    return;
                }
            case R.id.frag_check_product_btnTakeMoney:
                try {
                    MyApplication.getInstance().getAppRepository().logEvent("CheckItems_Checkout", bundle);
                    // An admin outside table mode has to open a shift first; that path skips the
                    // confirmation check and calls takeMoney once the shift is open.
                    if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                        E0();
                        return;
                    }
                    if (shouldConfirmBeforeAction(CheckProductAction.TAKE_MONEY)) {
                        return;
                    }
                    takeMoney();
                    return;
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                    return;
                }
            default:
                switch (id) {
                    case R.id.tvRequestPayment5Food:
                        MyApplication.getInstance().getAppRepository().logEvent("CheckItems_RequestSendCheckTo5Food", bundle);
                        if (shouldConfirmBeforeAction(CheckProductAction.REQUEST_PAYMENT_TO_5FOOD)) {
                            return;
                        }
                        showRequestPayment5Food(order);
                        return;
                    case R.id.tvRequestPaymentNote:
                        MyApplication.getInstance().getAppRepository().logEvent("CheckItems_SendRequestToCheckoutWithNote", bundle);
                        if (shouldConfirmBeforeAction(CheckProductAction.PAYMENT_NOTE)) {
                            return;
                        }
                        showPaymentNoteDialog();
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Registers for EventBus events, reads the return permission, loads the order named by the
     * "ORDER" argument from SQLite and creates the processor and PrintCommon. Registration pairs
     * with unregister in onDestroy.
     */
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        try {
            EventBus.getDefault().register(this);
            Bundle arguments = getArguments();
            returnAllowed = PermissionManager.getInstance().isAllowReturnItem();
            if (arguments != null) {
                String orderId = arguments.getString("ORDER");
                order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                // Without arguments order stays null.
                order.cloneObject();
            }
            isActive = true;
            processor = new OrderDetailProcessor();
            // The before-print callbacks open the print settings screen or the kitchen printer
            // settings when asked.
            printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                public void onPrintOrderSetting(boolean enabled) {
                    if (enabled) {
                        try {
                            Intent intent = new Intent(getActivity(), SettingsActivity.class);
                            intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                            startActivity(intent);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }

                public void onPrintSetting(boolean enabled) {
                    if (enabled) {
                        try {
                            ImagePrintUtils.openKitchenPrinterSetting(ImagePrintUtils.getCachedPrintData(),
                                    getActivity());
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }
            });
            MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(),
                    "Màn hình kiểm đồ", "Màn hình kiểm đồ");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Unregistered here, matching the register call in onCreate.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Restores swiping in every direction that onAttach and disableSwipe locked.
     */
    public void onDestroyView() {
        try {
            if (mainActivity != null && mainActivity.getViewPager() != null) {
                mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroyView();
    }

    /**
     * reloadPending is set for any order so the next unhide skips the conflict check; the reload
     * itself runs only when the event names this order.
     */
    @Subscribe
    public void onEvent(OnReloadCheckProductFragment fragment) {
        try {
            String orderID = fragment.getOrderID();
            reloadPending = true;
            if (TextUtils.equals(orderID, order.getOrderID())) {
                reloadOrder();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * The stored order is compared with the event only while visible; when hidden, null is passed
     * and showConcurrencyAndReload returns at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
        try {
            Order orderByOrderID = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            showConcurrencyAndReload(isVisible() ? OrderDetailHelper.checkOrderChange(orderByOrderID,
                    event) :
                    null);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * On becoming visible it checks for conflicts unless a reload event just arrived, locks
     * swiping again and clears reloadPending.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isActive = !hidden;
        if (!hidden) {
            if (!reloadPending) {
                checkConcurrency();
            }
            disableSwipe();
            reloadPending = false;
        }
    }

    /**
     * Marks the screen inactive so conflict dialogs wait for onResume.
     */
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_check_product;
    }

    /**
     * Retries a conflict check that could not be shown while inactive.
     */
    public void onResume() {
        super.onResume();
        isActive = true;
        if (concurrencyPending) {
            checkConcurrency();
        }
    }

    /**
     * The adapter is set before loading because both load paths fill it. The ORDER role sees the
     * request-payment button; all other roles see take-money.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new CheckProductAdapter(getActivity(), getChildFragmentManager());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        if (PermissionManager.getInstance().isRemoteMode()) {
            reloadRemoteData();
        } else {
            reloadLocalData();
        }

        if (AppController.currentRole == UserRole2.ORDER) {
            btnPayment.setVisibility(View.VISIBLE);
            btnTakeMoney.setVisibility(View.GONE);
        } else {
            btnPayment.setVisibility(View.GONE);
            btnTakeMoney.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the remote or local reload by the current mode.
     */
    public void reloadOrder() {
        if (PermissionManager.getInstance().isRemoteMode()) {
            reloadOrderFromServer();
        } else {
            reloadOrderFromDb();
        }
    }

    /**
     * Non-cancellable indeterminate dialog, created once and shown again on later calls.
     */
    public void showLoadingDialog() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * When a draft invoice is saved for this order, removes this fragment, closes any conflict
     * dialog and shows the parent's order view or hides the map. commitAllowingStateLoss lets the
     * removal go through even after the host has saved its state.
     */
    @Subscribe
    public void onEvent(OnSAInvoiceSaveDraft draft) {
        try {
            if (TextUtils.equals(draft.getOrderID(), order.getOrderID())) {

                getParentFragment().getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                if (concurrencyDialog != null && concurrencyDialog.isShowing()) {
                    concurrencyDialog.dismiss();
                }
                if (getParentFragment() instanceof OrderFirstFragment2) {
                    OrderFirstFragment2 parentFragment = (OrderFirstFragment2) getParentFragment();
                    parentFragment.setSelected(true);
                    parentFragment.showCurrentOrderView();
                } else if (getParentFragment() instanceof MapContainerFragment) {
                    // Map
                    ((MapContainerFragment) getParentFragment()).hideMapFragment();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Removes this screen on any conflict-close event, whatever order it names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnCloseOnConflicEvent event) {
        try {
            if (getParentFragment() instanceof OrderFirstFragment2) {
                ((OrderFirstFragment2) getParentFragment()).removeChildFragment(this);
            } else if (getParentFragment() instanceof MapContainerFragment) {
                MapContainerFragment parentFragment = (MapContainerFragment) getParentFragment();
                parentFragment.replaceWithBackStack(this);

            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }


    /**
     * Saves as a payment request with the event's order extension and no reload afterwards. Each
     * listener dismisses the print dialog and removes this screen, but only when printDialog is
     * non-null.
     */
    @Subscribe
    public void onEvent(CloseCheckProductEvent event) {
        try {
            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            OrderExtensionBase orderExtensionBase = event.getOrderExtensionBase();

            ICheckProductListener closeListener = new ICheckProductListener() {

                @Override
                public void onCheckProductAndPrintCompleted() {
                    if (printDialog != null) {
                        printDialog.dismiss();
                        removeFromParent();
                    }
                }

                @Override
                public void onCheckProductCompleted() {
                    if (printDialog != null) {
                        printDialog.dismiss();
                        removeFromParent();
                    }
                }

                @Override
                public void onPrintError() {
                    if (printDialog != null) {
                        printDialog.dismiss();
                        removeFromParent();
                    }
                }
            };

            if (PermissionManager.getInstance().isRemoteMode()) {
                saveOrderWithReload(orderExtensionBase, true, false, closeListener);
            } else {
                saveOrderThenReload(orderExtensionBase, true, false, closeListener);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Local save that reloads the order afterwards.
     */
    private void saveOrderLocal(boolean requestPayment, ICheckProductListener listener) {
        saveOrderThenReload(null, requestPayment, true, listener);
    }

    /**
     * bỏ các món tính theo thời gian
     */
    private List<OrderDetail> filterOutTimeItems(List<OrderDetail> orderDetails) {
        if (orderDetails != null) {
            CollectionUtils.filter(orderDetails, detail -> isNotTimeItem(detail));
        }
        return orderDetails;
    }

    private static boolean isNotTimeItem(OrderDetail detail) {
        return !detail.isItemByTime();
    }

    /**
     * Waits 500 ms before closing the loading dialog and showing the retry prompt.
     */
    private void handleGetOrderDetailError() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadingDialog.dismiss();
                showGetOrderDataErrorDialog();
            }
        }, 500);
    }

    /**
     * Remote save that asks for a reload afterwards.
     */
    private void saveOrderRemote(boolean requestPayment, ICheckProductListener listener) {
        saveOrderWithReload(null, requestPayment, true, listener);
    }

    /**
     * Actions that can be held for confirmation and replayed by handleAction or dispatchAction.
     */
    enum CheckProductAction {
        EDIT_ORDER,
        PAYMENT_NOTE,
        PAYMENT,
        TAKE_MONEY,
        REQUEST_PAYMENT_TO_5FOOD
    }

    /**
     * Save outcomes: printed through the dialog, finished without printing, or print failed. Each
     * caller decides which screen follows.
     */
    public interface ICheckProductListener {
        void onCheckProductAndPrintCompleted();

        void onCheckProductCompleted();

        void onPrintError();
    }
}
