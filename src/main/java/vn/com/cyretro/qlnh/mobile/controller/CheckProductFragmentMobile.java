/*
 * This fragment is the order check screen. It shows an order's detail rows, lets the user change
 * return quantities, and then runs one of five actions: edit the order, request payment, request
 * payment with a note, take money, or open the draft-bill request screen. Each action may first
 * stop at a confirmation dialog from confirmBeforeAction, whose listener later restarts the
 * action. In online mode an action pings the service with pingThenSave, prints changed rows
 * through printCheckedItems, and saves through saveOrderInternal. In offline mode it saves to
 * SQLite with saveOrderLocally, then prints and reloads. Shared state runs through all of this:
 * the adapter rows carry the changed-return flags, orderDetailCopy is the baseline for conflict
 * checks, pendingSyncSend links printing to the next save, and pendingEventType with
 * pendingConflictCheck defers conflict dialogs until onResume.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import adapter.OrderDetailAdapter;

import vn.com.cyretro.qlnh.base.BaseFragment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.OrderDetailProcessor;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderSource;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType.EnumOrderEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnh.listener.ISavingOrderDataProgressHandler;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.OrderTableNameFormatter;
import vn.com.cyretro.qlnh.mobile.common.TouchFeedback;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentEmptyMarker;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.db.OrderExtensionDB;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.mobile.event.OnCloseOnConflicEvent;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.mobile.view.ViewLoading;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Callers set the order wrapper with setOrderWrapper, and optionally map mode, before the fragment
 * resumes. With no wrapper, onResume loads nothing, and most actions throw inside their try blocks
 * and are only logged.
 */
public class CheckProductFragmentMobile extends BaseFragment {
    private TextView titleText;
    private ImageView backButton;
    private TextView tableNameText, timeText, peopleText;
    private RecyclerView recyclerView;
    private OrderDetailAdapter contentLayout;
    private ImageView takeMoneyIcon, paymentNoteIcon, stateIcon;
    private ViewLoading loadingView;
    /**
     * Detail rows read by isAllItemsServedOrOther. Each call to getOrderDetailsForCheck replaces
     * them with a fresh SQLite read; after a server load they are a Gson deep copy of the server
     * list.
     */
    private List<OrderDetail> orderDetails;
    /**
     * Baseline snapshot, deep-copied with a Gson round trip.
     * MobileOrderHelper.checkOrderDetailsChanged compares against it to decide whether an
     * ORDER_CHANGE event really changed anything. Only loadDetailsFromOrder and
     * setOrderDetailsFromList refresh it; reloadData and reloadDetailsById do not.
     */
    private List<OrderDetail> orderDetailCopy;


    private OrderWrapper mOrderWrapper;
    private ProgressDialog progressDialog;
    /**
     * Read once in initView from PermissionManager. When false, printCheckedItems reports
     * completion without printing, and prepareOrderDetails passes false to
     * updatePrintCheckOrderStatus.
     */
    private boolean printKitchenBarCheck;
    /**
     * Last conflict event shown or deferred. A repeat of the same event is ignored until the
     * dialog's OK clears it or onResume resets it; a different event replaces it and reopens the
     * dialog.
     */
    private PushEventType pendingEventType;
    /**
     * Set to true by printCheckedItems whenever it reaches the print branch, and cleared by a
     * print error. saveOrderInternal reads it once and resets it; while it is true, that save also
     * builds mobile print data from the sync lists.
     */
    private boolean pendingSyncSend = false;

    /**
     * Created in onCreate, so it exists before any view callback. It filters, recalculates and
     * marks rows for prepareOrderDetails and for the PC print path.
     */
    private OrderDetailProcessor amountCalculator;
    private MobileConcurrencyDialog concurrencyDialog;
    /**
     * True only when showDialogConflictOnSync received an event while the fragment was not
     * resumed. onResume then refreshes or finishes based on pendingEventType, and clears the flag.
     */
    private boolean pendingConflictCheck = false;

    /**
     * Reached from takeMoney when a cashier-role user is not yet in table mode. Accepting turns
     * table mode on and opens the payment screen only if the local save succeeds. A rejected
     * result shows the generic error message.
     */
    private void showOpenShiftDialog() {
        try {
            OpenShiftDialog dialog = new OpenShiftDialog();
            dialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dialog, ShiftRecord record, boolean isOke) {
                    try {
                        if (isOke) {
                            AppController.setTableMode(true);
                            dialog.dismiss();
                            // A failed local save leaves table mode on but does not open payment,
                            // so a later take-money tap goes straight to the save-and-pay path.
                            if (saveOrderLocally()) {
                                openPaymentActivity();
                            }
                        } else {
                            // The error is shown the same way as the other MessageDialog2 uses in
                            // this class.
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Chooses the Map rather than the Card save event type in every save path of this class.
     */
    private boolean isMapOrder;
    /**
     * Detail list last shown in the adapter, from the server response or from SQLite.
     */
    private List<OrderDetail> latestDetails;

    public void setMapOrder(boolean mapOrder) {
        isMapOrder = mapOrder;
    }

    public void setOrderWrapper(OrderWrapper orderWrapper) {
        mOrderWrapper = orderWrapper;
    }

    /**
     * Listener for the draft-bill request button. It logs an analytics event, then either waits
     * for the confirmation dialog, whose listener opens the same screen through handleAction, or
     * opens the screen at once.
     */
    private View.OnClickListener request5FoodListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CommonUtils.disableViewBriefly(v);
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("CheckItems_RequestSendCheckTo5Food", bundle);
                if (confirmBeforeAction(CheckAction.REQUEST_PAYMENT_TO_5FOOD)) return;
                openRequest5FoodDraft();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Builds the list that every save path stores. It re-reads the stored rows for this order from
     * SQLite, then merges the adapter's edits into them through prepareOrderDetails. If the read
     * throws, the previous orderDetails value is passed on.
     */
    private List<OrderDetail> getOrderDetailsForCheck() {
        try {
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(mOrderWrapper.getOrder().getOrderID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return prepareOrderDetails(orderDetails);
    }

    /**
     * Merges stored rows with on-screen edits. When no adapter row has a changed return quantity,
     * the stored list is used as is. Otherwise only stored rows whose IDs the user left unchanged
     * are kept, along with their merged checkout rows, and the changed adapter rows are appended
     * with their children recalculated. The method then drops rows without an ID, marks the rest
     * EDIT, sets the print-check status and the order total, and appends merged rows marked for
     * deletion. On an exception it returns whatever result holds at that moment.
     */
    private List<OrderDetail> prepareOrderDetails(List<OrderDetail> orderDetails1) {
        List<OrderDetail> result = new ArrayList<>();
        List<OrderDetail> listOdMergedDelete = new ArrayList<>();
        try {
            // The order is marked EDIT so the later save treats it as an update.
            mOrderWrapper.getOrder().setEEditMode(EditMode.EDIT);
            boolean hasReturnChange = false;
            // The scan has no break, so it checks every adapter row, including the trailing blank
            // row added by setDetailsToAdapter.
            for (int i = 0; i < contentLayout.getData().size(); i++) {
                if (contentLayout.getData().get(i).isChangeReturnQuantity()) {
                    hasReturnChange = true;
                }
            }

            if (hasReturnChange) {
                // Collects changed rows with an ID. For a changed parent it also collects every
                // later adapter row that isChild of that parent.
                List<OrderDetail> listOrderDetailChange = new ArrayList<>();
                for (int i = 0; i < contentLayout.getData().size(); i++) {
                    OrderDetail detailCheck = contentLayout.getItem(i);
                    if (detailCheck != null && detailCheck.getOrderDetailID() != null && !detailCheck.getOrderDetailID().isEmpty()) {
                        if (detailCheck.isChangeReturnQuantity()) {
                            listOrderDetailChange.add(detailCheck);

                            if (detailCheck.isParent()) {//nếu là parent thì duyệt ra các thằng child || change return quantity.
                                // The child search runs to the end of the list rather than
                                // stopping at the first non-child. Example: with rows [P changed,
                                // A, C1 child of P], the result is P and C1.
                                int j = i + 1;
                                while (j < contentLayout.getData().size()) {
                                    OrderDetail child = contentLayout.getItem(j);
                                    if (child.isChild(detailCheck)) {
                                        listOrderDetailChange.add(contentLayout.getItem(j));
                                    }
                                    j++;
                                }
                            }
                        }

                    }
                }

                // The rows to keep from storage: every adapter row with an ID that is not in the
                // change list, plus its merged checkout rows.
                List<OrderDetail> listOrderDetailEdit = new ArrayList<>();
                for (OrderDetail odAdapter : contentLayout.getData()) {
                    boolean isNotReturnQuantity = true;
                    if (!listOrderDetailChange.isEmpty()) {
                        for (OrderDetail odChange : listOrderDetailChange) {
                            if (odAdapter == null || TextUtils.isEmpty(odAdapter.getOrderDetailID()))
                                continue;
                            if (TextUtils.equals(odAdapter.getOrderDetailID(), odChange.getOrderDetailID())) {
                                isNotReturnQuantity = false;
                                break;
                            }
                        }
                    }

                    if (isNotReturnQuantity && !(odAdapter == null || TextUtils.isEmpty(odAdapter.getOrderDetailID()))) {
                        listOrderDetailEdit.add(odAdapter);
                        if (odAdapter.getListOrderDetailMergedCheckOut() != null && !odAdapter.getListOrderDetailMergedCheckOut().isEmpty()) {
                            listOrderDetailEdit.addAll(odAdapter.getListOrderDetailMergedCheckOut());
                        }
                    }
                }
                // Example: the adapter holds [X changed, blank row], so there is 1 changed row,
                // the adapter size is 2, and the edit list is empty. Every stored row is dropped,
                // orderDetails1 becomes the empty result list, and only the changed rows are added
                // below.
                if (listOrderDetailEdit.isEmpty() && listOrderDetailChange.size() != contentLayout.getData().size()) {
                    orderDetails1 = result;
                } else {
                    // The stored list is narrowed to the IDs in listOrderDetailEdit, and from here
                    // on result refers to that narrowed list.
                    orderDetails1 = amountCalculator.filterByOrderDetailIds(orderDetails1, listOrderDetailEdit);
                    // nếu lỗi từ đây trở đi thì trả về danh sách đang xử lý
                    result = orderDetails1;
                }
                // Kept rows with a positive return quantity get it copied as their baseline, so
                // the stored value becomes the reference for the next comparison.
                for (OrderDetail orderDetail : orderDetails1) {
                    if (orderDetail.getReturnQuantity() > 0.0) {
                        orderDetail.setReturnQuantityTemp(orderDetail.getReturnQuantity());
                    }
                }
                // Changed rows, with child quantities recalculated from them, are appended after
                // the kept stored rows.
                orderDetails1.addAll(amountCalculator.recalculateChildQuantities(listOrderDetailChange));
                // Merged rows to delete are gathered now but appended only after the total is
                // computed at the end, so they never count toward the order total.
                listOdMergedDelete = OrderDetailProcessor.collectMergedDetailsForDelete(listOrderDetailChange);
            } else {
                result = orderDetails1;
                for (OrderDetail orderDetail : orderDetails1) {
                    if (orderDetail.getReturnQuantity() > 0.0) {
                        orderDetail.setReturnQuantityTemp(orderDetail.getReturnQuantity());
                    }
                }
            }
            // An Iterator is used so rows with a null ID can be removed while the list is being
            // walked; every remaining row is set to EDIT.
            Iterator<OrderDetail> iterator = orderDetails1.iterator();
            while (iterator.hasNext()) {
                OrderDetail orderDetail = iterator.next();
                if (orderDetail.getOrderDetailID() == null) {
                    iterator.remove();
                } else {
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
            }
            // hasReturnChange is passed so the print-check status reflects whether the user
            // changed any return quantity.
            amountCalculator.updatePrintCheckOrderStatus(mOrderWrapper.getOrder(), orderDetails1, printKitchenBarCheck, hasReturnChange);

            // The order total covers the kept rows plus the changed rows, before the delete-only
            // rows are added.
            mOrderWrapper.getOrder().setTotalAmount(MobileOrderHelper.calculateDetailTotal(orderDetails1));

            if (listOdMergedDelete != null && !listOdMergedDelete.isEmpty()) {
                orderDetails1.addAll(listOdMergedDelete);
            }
            result = orderDetails1;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * Used when the order already has an SA invoice. Every changed row is checked: with
     * confirm-on-check, any difference from the baseline triggers the dialog; otherwise only a
     * decrease or increase does, each behind its own option. Returns true when a dialog was shown
     * so the caller stops.
     */
    private boolean confirmIfReturnChanged(boolean hasEsaInvoice, CheckAction action) {
        List<OrderDetail> checkProductList = new ArrayList<>();
        for (OrderDetail orderDetailAdapter : contentLayout.getData()) {
            if (orderDetailAdapter.isChangeReturnQuantity()) {
                checkProductList.add(orderDetailAdapter);
            }
        }
        Order order = mOrderWrapper.getOrder();
        if (!checkProductList.isEmpty()) {
            // After confirmation, the original action runs through handleAction.
            ConfirmCancelOrderDialog.IConfirmOrderDialog iListener = () -> handleAction(action);
            boolean showReturnListHasEatingItem = false;
            for (OrderDetail orderDetailCheckFirst : checkProductList) {
            // The options are read inside the loop, so each changed row is tested against the same
            // rules. Example: with a baseline of 2 and a current value of 1 (a decrease), the
            // dialog appears only if the decrease option is on. If only the increase option is on,
            // the method returns false and the caller goes ahead.
            if (CommonUtils.dbOptionValues.isConfirmWhenCheckOrder()) {
                if (orderDetailCheckFirst.getReturnQuantity() != orderDetailCheckFirst.getReturnQuantityTemp()) {
                    showReturnListHasEatingItem = true;
                }
            } else {
                if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity()
                        && orderDetailCheckFirst.getReturnQuantity() < orderDetailCheckFirst.getReturnQuantityTemp()) {//giảm
                    showReturnListHasEatingItem = true;
                }
                if (CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity()
                        && orderDetailCheckFirst.getReturnQuantity() > orderDetailCheckFirst.getReturnQuantityTemp()) {//tăng
                    showReturnListHasEatingItem = true;
                }
            }
            }
            // All changed rows are passed to the dialog, not just the ones that met the rule.
            if (showReturnListHasEatingItem) {
                showCheckConfirmDialog(order, checkProductList, hasEsaInvoice, iListener);
                return true;
            }
        }
        return false;
    }

    /**
     * Used when confirm-on-check is on and no SA invoice exists. The dialog appears only if a
     * changed row is SENT, PROCESSING, RETURNED or SERVED and its return quantity differs from
     * the baseline.
     */
    private boolean confirmIfServedChanged(boolean hasEsaInvoice, CheckAction action) {
        List<OrderDetail> checkProductList = new ArrayList<>();
        for (OrderDetail orderDetailAdapter : contentLayout.getData()) {
            if (orderDetailAdapter.isChangeReturnQuantity()) {
                checkProductList.add(orderDetailAdapter);
            }
        }
        if (!checkProductList.isEmpty()) {
            Order order = mOrderWrapper.getOrder();
            for (OrderDetail orderDetailCheckFirst : checkProductList) {
            // Rows in any other status, such as NOT_SEND, never trigger the dialog. The first row
            // that qualifies shows it and stops the loop.
            switch (orderDetailCheckFirst.getEOrderDetailStatus()) {
                case SENT:
                case PROCESSING:
                case RETURNED:
                case SERVED:
                    if (orderDetailCheckFirst.isChangeReturnQuantity()) {
                        if (orderDetailCheckFirst.getReturnQuantity() != orderDetailCheckFirst.getReturnQuantityTemp()) {
                            showCheckConfirmDialog(order, checkProductList, hasEsaInvoice, () -> handleActionAfterSave(action));
                            return true;
                        }
                    }
                    break;
            }
            }
        }
        return false;
    }

    /**
     * Package-visible so that SavingPingListener can hide the spinner when a ping fails.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds the spinner lazily once and reuses it. It cannot be cancelled, so the user waits for
     * the ping or the save to finish.
     */
    private void showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Package-visible for SavingPingListener. The supplied listener decides what retry and cancel
     * do.
     */
    final void showRetryDialog(OnClickDialogListener onClickDialogListener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.common_msg_not_allow_pls_retry), getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), onClickDialogListener);
            confirmDialog.setTitleText(getActivity().getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * One listener serves three buttons and switches on the view id. Each case logs an analytics
     * event, then returns if confirmBeforeAction opened a dialog, because that dialog's listener
     * resumes the same action later.
     */
    private View.OnClickListener paymentButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                CommonUtils.disableViewBriefly(view);
                Bundle bundle = new Bundle();
                switch (view.getId()) {
                    case R.id.imgRequestPaymentNote:
                        MyApplication.getInstance().getAppRepository().logEvent("CheckItems_SendRequestToCheckoutWithNote", bundle);
                        if (confirmBeforeAction(CheckAction.PAYMENT_NOTE)) return;
                        showPaymentNoteDialog();
                        break;
                    case R.id.imv_check_product_btnCancel:
                        MyApplication.getInstance().getAppRepository().logEvent("CheckItems_EditOrder", bundle);
                        if (confirmBeforeAction(CheckAction.EDIT_ORDER)) return;
                        onEditOrderClick();
                        break;
                    case R.id.imv_check_product_btnPayment:
                        MyApplication.getInstance().getAppRepository().logEvent("CheckItems_SendRequestToCheckout", bundle);
                        if (confirmBeforeAction(CheckAction.PAYMENT)) return;
                        requestPayment();
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Opens the edit screen in the host activity, which must implement IPutContentToFragment. The
     * order passed is a JsonMapper copy set to EDIT, and the detail rows are re-read from SQLite
     * and grouped, so the editor receives what was last saved. A back reference to this fragment
     * is also passed to the editor.
     */
    private void openEditOrder(OrderWrapper orderWrapper) {
        try {
            IPutContentToFragment putContentToFragment = (IPutContentToFragment) getActivity();
            MobileOrderEditFragment orderFragment = new MobileOrderEditFragment();
            Order order = JsonMapper.getInstance().copyObject(orderWrapper.getOrder(), Order.class);
            order.setEEditMode(EditMode.EDIT);
            orderFragment.setOrder(order);
            // Reads from SQLite rather than the adapter, so unsaved adapter edits never reach the
            // editor.
            List<OrderDetailWrapper> listWrapper = DetailHelper.groupOrderDetailsEdit(SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderWrapper.getOrder().getOrderID()), true);
            orderFragment.setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderWrapper.getOrder().getOrderID()));
            orderFragment.setOrderDetailWrappers(listWrapper);
            orderFragment.setFetchLatestOnStart(false);
            orderFragment.setCheckProductFragment(this);
            orderFragment.setStartPage(1);
            putContentToFragment.putContentToFragment(orderFragment);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Only the order ID is sent, under the key "KEY_ORDER".
     */
    private void openPaymentActivity() {
        try {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("KEY_ORDER", mOrderWrapper.getOrder().getOrderID());
            getActivity().startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Refreshes the header from the wrapper's order: people count, title with the order number,
     * time, and table label. A delivery order shows the minutes between now and the shipping due
     * date; any other order shows the first part of the range from the order date to now.
     */
    public void updateHeaderInfo() {
        if (mOrderWrapper == null) return;
        Order order = mOrderWrapper.getOrder();
        peopleText.setText(String.valueOf(order.getNumberOfPeople()));

        // Html.fromHtml lets the order number be shown in a smaller font than the title.
        titleText.setText(Html.fromHtml(getString(R.string.check_item_label_title) + " " + "<small>" + CommonUtils.getBlankText() + order.getOrderNo() + "</small>"));

        if (order.getOrderDate() != null) {
            if (order.getEOrderType() == OrderType.DELIVERY) {
                if (order.getShippingDueDate() != null) {
                    timeText.setText(CommonUtils.formatMinutesDifference(CommonUtils.getCurrentGmtDate(), order.getShippingDueDate()));
                }
            } else {
                if (order.getOrderDate() != null) {
                    timeText.setText(CommonUtils.formatTimeRange(order.getOrderDate(), CommonUtils.getCurrentGmtDate()).first);
                }
            }
        }
        tableNameText.setText(OrderTableNameFormatter.formatOrderTableLabel(order));

        // The payment-note icon is shown only while the order is SERVING or ADD_MORE.
        if (mOrderWrapper != null && order.getEOrderStatus() != null) {
            if (order.getEOrderStatus() == OrderStatus.SERVING || order.getEOrderStatus() == OrderStatus.ADD_MORE) {
                paymentNoteIcon.setVisibility(View.VISIBLE);
            } else {
                paymentNoteIcon.setVisibility(View.GONE);
            }
        } else {
            paymentNoteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when a confirmation dialog was opened, and the caller must then stop. Admin
     * users are never asked. With confirm-on-check on, an existing SA invoice selects
     * confirmIfReturnChanged and its absence selects confirmIfServedChanged. Otherwise, only the
     * edit-SA-invoice option combined with an existing invoice leads to a check. Any exception
     * returns false, so the action goes ahead.
     */
    private boolean confirmBeforeAction(CheckAction checkAction) {
        try {
            List<OrderDetail> checkProductList = contentLayout.getData();
            Order order = mOrderWrapper.getOrder();
            if (!CommonUtils.isAdminUser() && checkProductList != null) {
                if (CommonUtils.dbOptionValues.isConfirmWhenCheckOrder()) {
                    if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                        return confirmIfReturnChanged(true, checkAction);
                    } else {
                        return confirmIfServedChanged(false, checkAction);
                    }
                } else if (CommonUtils.dbOptionValues.isConfirmAdminWhenEditSAInvoice()) {
                    if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                        return confirmIfReturnChanged(true, checkAction);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * Runs an action after confirmation. EDIT_ORDER here saves locally and opens the editor
     * directly, skipping the ping and print steps of onEditOrderClick. The other actions call the
     * same methods as the buttons.
     */
    private void handleAction(CheckAction action) {
        try {
            switch (action) {
                // A failed local save shows the generic error and does not open the editor.
                case EDIT_ORDER:
                    if (saveOrderLocally()) {
                        openEditOrder(mOrderWrapper);
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                    }
                    break;
                case PAYMENT_NOTE:
                    showPaymentNoteDialog();
                    break;
                case PAYMENT:
                    requestPayment();
                    break;
                case TAKE_MONEY:
                    takeMoney();
                    break;
                case REQUEST_PAYMENT_TO_5FOOD:
                    openRequest5FoodDraft();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same dispatch as handleAction; confirmIfServedChanged uses this one as its confirm callback.
     */
    private void handleActionAfterSave(CheckAction action) {
        try {
            switch (action) {
                case EDIT_ORDER:
                    if (saveOrderLocally()) {
                        openEditOrder(mOrderWrapper);
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                    }
                    break;
                case PAYMENT_NOTE:
                    showPaymentNoteDialog();
                    break;
                case PAYMENT:
                    requestPayment();
                    break;
                case TAKE_MONEY:
                    takeMoney();
                    break;
                case REQUEST_PAYMENT_TO_5FOOD:
                    openRequest5FoodDraft();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fetches the latest order and its details for the CHECK_PRODUCT action. Results are applied
     * on the main thread through delayed Handler posts: 1000 ms for errors and 300 ms for success.
     * progressDialog must already exist, as refreshOrderFromServer ensures by calling showProgress
     * first.
     */
    private void loadLatestOrderFromServer(String orderID) {
        try {
            SaveOrderDataBussines.getInstance().getLatestOrderFromServer(orderID, ListViewMode.ALL, OrderActionType.CHECK_PRODUCT, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                @Override
                public void error() {
                    try {
                        handleGetOrderDetailError();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void getOrderDataFailedWithErrorType(int errorType) {
                    try {
                        // The Handler is bound to the looper of the thread that runs this
                        // callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // A recognised error type becomes a conflict event and opens the
                                // conflict dialog; any other error offers a retry.
                                PushEventType eventTypeError = CommonUtils.toMergeOrderErrorResult(errorType);
                                if (eventTypeError != null) {
                                    showDialogConflictOnSync(eventTypeError);
                                } else {
                                    showGetOrderDataErrorDialog();
                                }
                            }
                        }, 1000);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void getOrderDataSuccessful(List<OrderDataLatestResponse> list) {
                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Only the first response entry is used.
                                    OrderDataLatestResponse res = list.get(0);
                                    if (mOrderWrapper == null) {
                                        mOrderWrapper = new OrderWrapper(res.getLatestOrder());
                                    } else {
                                        mOrderWrapper.setOrder(res.getLatestOrder());
                                    }
                                    // The server list is deep-copied into orderDetails and the
                                    // baseline, then shown in the adapter, which also resets each
                                    // row's return baseline.
                                    latestDetails = res.getOrderDetailList();
                                    setOrderDetailsFromList(latestDetails);
                                    setDetailsToAdapter(latestDetails);
                                    updateHeaderInfo();
                                    updateStateIcon();
                                    progressDialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 300);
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
     * Shows the spinner and redraws the header from the cached order right away, then replaces
     * both once the server responds.
     */
    private void refreshOrderFromServer() {
        try {
            if (mOrderWrapper != null && mOrderWrapper.getOrder() != null) {
                showProgress();
                updateHeaderInfo();
                loadLatestOrderFromServer(mOrderWrapper.getOrder().getOrderID());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Online, the status becomes REQUEST_PAYMENT only after a successful ping. Printing follows,
     * and every print outcome leads to finishPaymentRequest, which saves to the server. Offline,
     * the status and branch ID are set before the local save; printing follows, and the screen
     * then refreshes and closes.
     */
    private void requestPayment() {
        try {
            Order order = mOrderWrapper.getOrder();
            if (order == null) return;
            // Online mode decides between the server path and the local path for this action.
            if (PermissionManager.getInstance().isOnlineMode()) {
                pingThenSave(new ISavingAction() {
                    @Override
                    public void onPreSaving() {

                    }

                    @Override
                    public void onSaving() {
                        try {
                            // The status is set on the wrapper's order inside the callback, so a
                            // failed ping leaves the order unchanged.
                            mOrderWrapper.getOrder().setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                            printCheckedItems(new ICheckProductListener() {
                                @Override
                                public void onCheckProductAndPrintCompleted() {
                                    finishPaymentRequest();
                                }

                                @Override
                                public void onCheckProductCompleted() {
                                    finishPaymentRequest();
                                }

                                @Override
                                public void onPrintError() {
                                    finishPaymentRequest();
                                }
                            });
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                // The branch ID comes from the cached value so the locally saved order is tied to
                // the current branch.
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                order.setBranchID(CommonUtils.getCachedBranchId());
                if (saveOrderLocally()) {
                    printCheckedItems(new ICheckProductListener() {
                        @Override
                        public void onCheckProductAndPrintCompleted() {
                            try {
                                refreshFromLocal();
                                finishWithPaymentSuccess();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onCheckProductCompleted() {
                            try {
                                refreshFromLocal();
                                finishWithPaymentSuccess();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        // On a print error the local refresh is skipped and the screen closes
                        // directly.
                        @Override
                        public void onPrintError() {
                            finishWithPaymentSuccess();
                        }
                    });
                } else {
                    new MessageDialog2(getActivity(), getString(R.string.common_msg_request_payment_not_success)).show();
                    Log.e("save mOrderWrapper", "false");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The note dialog returns an Order with the note fields. Online, only those fields are copied
     * onto the current order together with REQUEST_PAYMENT. Offline, saveNewOrderData replaces the
     * whole wrapped order with the returned one before saving.
     */
    private void showPaymentNoteDialog() {
        try {
            if (mOrderWrapper == null || mOrderWrapper.getOrder() == null) return;
            PaymentNoteDialog dialog = PaymentNoteDialog.newInstance(mOrderWrapper.getOrder().getOrderID());
            dialog.setCardPayment(false);
            dialog.setCompleteListener(new PaymentNoteDialog.ICompleteNote() {
                @Override
                public void onSucces(Order orderNote) {
                    try {
                        // Both branches print after saving, but only the online branch sets
                        // REQUEST_PAYMENT here.
                        if (PermissionManager.getInstance().isOnlineMode()) {
                            pingThenSave(new ISavingAction() {
                                @Override
                                public void onPreSaving() {

                                }

                                @Override
                                public void onSaving() {
                                    try {
                                        mOrderWrapper.getOrder().setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                                        mOrderWrapper.getOrder().setPaymentNote(orderNote.getPaymentNote());
                                        mOrderWrapper.getOrder().setPaymentNoteDetail(orderNote.getPaymentNoteDetail());
                                        printCheckedItems(new ICheckProductListener() {
                                            @Override
                                            public void onCheckProductAndPrintCompleted() {
                                                finishPaymentRequestWithNote();
                                            }

                                            @Override
                                            public void onCheckProductCompleted() {
                                                finishPaymentRequestWithNote();
                                            }

                                            @Override
                                            public void onPrintError() {
                                                finishPaymentRequestWithNote();
                                            }
                                        });
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                        } else {
                            // If the local save fails, no printing happens and the failure message
                            // is shown.
                            if (saveNewOrderData(orderNote)) {
                                printCheckedItems(new ICheckProductListener() {
                                    @Override
                                    public void onCheckProductAndPrintCompleted() {
                                        try {
                                            refreshFromLocal();
                                            finishWithPaymentSuccess();
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onCheckProductCompleted() {
                                        try {
                                            refreshFromLocal();
                                            finishWithPaymentSuccess();
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onPrintError() {
                                        finishWithPaymentSuccess();
                                    }
                                });
                            } else {
                                new MessageDialog2(getActivity(), getString(R.string.common_msg_request_payment_not_success)).show();
                                Log.e("save mOrderWrapper", "false");
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Waits 1000 ms before hiding the spinner and offering a retry, the same delay used on the
     * typed-error path.
     */
    private void handleGetOrderDetailError() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    showGetOrderDataErrorDialog();
                }

            }, 1000);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Finishes the host activity, then refreshes the shared OrderListFragment instance's current
     * tab, then shows the success message using the activity reference.
     */
    private void finishWithPaymentSuccess() {
        getActivity().finish();
        OrderListFragment.instance.refreshCurrentTab();
        new MessageDialog2(getActivity(), getString(R.string.common_msg_request_payment_success)).show();
    }

    /**
     * Opens the draft-bill request screen with the order ID and a source marker. The result comes
     * back to onActivityResult under request code 101.
     */
    private void openRequest5FoodDraft() {
        Order order = mOrderWrapper.getOrder();
        Intent intent = new Intent(getActivity(), SendRequestDraftBill5FoodActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER_ID", order.getOrderID());
        intent.putExtra("KEY_BUNDLE_LOCATION_TYPE", OrderSource.FROM_CHECK_ITEM_DETAIL);
        startActivityForResult(intent, 101);
    }

    /**
     * A cashier-role user outside table mode must open a shift first. Online, the path is ping,
     * print, save to server, then the payment screen. Offline, the path is local save, print,
     * reload from SQLite, then the payment screen; if the local save fails, only the error is
     * shown.
     */
    private void takeMoney() {
        // The shift check comes before the online check, so it applies in both modes.
        if (AppController.currentRole == UserRole2.ORDER_PAYMENT && !AppController.isTableMode()) {
            showOpenShiftDialog();
        } else if (PermissionManager.getInstance().isOnlineMode()) {
            pingThenSave(new ISavingAction() {
                @Override
                public void onPreSaving() {

                }

                @Override
                public void onSaving() {
                    try {
                        checkAndTakeMoney();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } else if (saveOrderLocally()) {
            // All three print outcomes reload the data and open payment, so a print failure never
            // blocks taking money.
            printCheckedItems(new ICheckProductListener() {
                @Override
                public void onCheckProductAndPrintCompleted() {
                    reloadData();
                    openPaymentActivity();
                }

                @Override
                public void onCheckProductCompleted() {
                    reloadData();
                    openPaymentActivity();
                }

                @Override
                public void onPrintError() {
                    reloadData();
                    openPaymentActivity();
                }
            });
        } else {
            new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
        }
    }

    /**
     * Prints changed rows when kitchen/bar check printing is enabled. If the option is off, the
     * listener gets onCheckProductCompleted at once.
     */
    private void printCheckedItems(ICheckProductListener listener) {
        if (!printKitchenBarCheck) {
            if (listener != null) {
                listener.onCheckProductCompleted();
            }
            return;
        }

        // orderChanged is true if any adapter row has a changed return quantity.
        boolean orderChanged = false;
        if (contentLayout.getData() != null) {
            for (OrderDetail detail : contentLayout.getData()) {
                if (detail.isChangeReturnQuantity()) {
                    orderChanged = true;
                    break;
                }
            }
        }
        // Printing goes through the cashier PC only when no local printer is available and PC
        // printing is configured.
        boolean supportPrint = !PrintCommon.isPrintAvailable() && CommonUtils.isPrintOrderViaPc();
        // Reprint histories are collected only when printing is enabled and at least one row
        // changed.
        boolean isPrintAvailable = printKitchenBarCheck && orderChanged;
        List<ReprintHistoryBase> reprintList = new ArrayList<>();
        if (isPrintAvailable) {
            for (OrderDetail detail : contentLayout.getData()) {
                ReprintHistoryBase reprint = detail.getReprintHistoryBase();
                if (reprint != null) {
                    reprintList.add(reprint);
                    // When printing goes through the PC, each row's reprint history is cleared
                    // after it is collected, so the history lives only in reprintList.
                    if (supportPrint) {
                        detail.setReprintHistoryBase(null);
                    }
                }
            }
        }
        // Set even when nothing is sent to the PC, so the next saveOrderInternal still builds the
        // mobile print data from its sync lists.
        pendingSyncSend = true;
        // Online mode sends the adapter's pending rows; offline mode reads the rows to print from
        // SQLite and saves them itself.
        if (supportPrint) {
            if (PermissionManager.getInstance().isOnlineMode()) {
                printReturnItemsViaPc(mOrderWrapper.getOrder(),
                        reprintList, listener);
            } else {
                printReturnItemsLocal(
                        mOrderWrapper.getOrder(), reprintList, listener);
            }

        } else {
            if (listener != null) {
                listener.onCheckProductCompleted();
            }
        }
    }

    /**
     * Sends the adapter rows still pending a print check to the cashier PC as a RETURN_ITEM print.
     * If no rows are pending, or the conversion gives an empty list, the listener gets
     * onCheckProductCompleted. On success, non-cancelled rows are marked EDIT, printed and
     * print-checked in memory, for the save that follows.
     */
    private void printReturnItemsViaPc(Order order, List<ReprintHistoryBase> reprintList, ICheckProductListener listener) {
        try {
            ObjectKitchenOrder myKitchenOrder = new ObjectKitchenOrder();
            SimpleOrder orderMaster = KitchenPrintHelper.toSimpleOrder(order);
            // The rows come from the adapter, so the flags set on success apply to the objects the
            // later save reads from the screen.
            List<OrderDetail> checkList = amountCalculator.filterPendingPrintCheckOrder(contentLayout.getData());
            if (checkList == null || checkList.isEmpty()) {
                if (listener != null) {
                    listener.onCheckProductCompleted();
                }
                return;
            }
            List<SimpleOrderDetail> list = KitchenPrintHelper.toSimpleOrderDetails(
                    order.getOrderID(), checkList);
            myKitchenOrder.setOrderMaster(orderMaster);
            myKitchenOrder.setListOrderDetail(list);
            // Both the order master and the rows are set before this check, but the print request
            // is only sent when the converted list has entries.
            if (list.isEmpty()) {
                if (listener != null) {
                    listener.onCheckProductCompleted();
                }
                return;
            }
            KitchenPrintHelper.printViaPc(myKitchenOrder, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
                    try {
                        {
                            // Cancelled rows keep their print flags unchanged.
                            for (OrderDetail orderDetail : checkList) {
                                if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                    orderDetail.setEEditMode(EditMode.EDIT);
                                    orderDetail.setPrintStatus(true);
                                    orderDetail.setPrintCheckOrderStatus(true);
                                }
                            }
                        }
                        if (listener != null) {
                            listener.onCheckProductAndPrintCompleted();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int i) {
                    try {
                        // The expression is always false, so the save after a print error builds
                        // no mobile print data.
                        pendingSyncSend = pendingSyncSend && false;

                        if (listener != null) listener.onPrintError();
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
     * Offline counterpart of printReturnItemsViaPc. It reads the rows to print from SQLite for the
     * multi-kitchen return print and shows its own print progress dialog, which is a local
     * variable separate from the field. On success it marks the rows, saves them locally, and
     * starts a full sync.
     */
    private void printReturnItemsLocal(Order order, List<ReprintHistoryBase> reprintList, ICheckProductListener listener) {
        try {
            ObjectKitchenOrder myKitchenOrder = new ObjectKitchenOrder();
            SimpleOrder orderMaster = KitchenPrintHelper.toSimpleOrder(order);

            // SQLite is used here instead of the adapter because the offline path saved the order
            // locally before printing.
            List<OrderDetail> checkList = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintReturnOrderMultiKitchen(order.getOrderID());
            if (checkList == null || checkList.isEmpty()) {
                if (listener != null) {
                    listener.onCheckProductCompleted();
                }
                return;
            }

            List<SimpleOrderDetail> list = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), checkList);

            myKitchenOrder.setOrderMaster(orderMaster);
            myKitchenOrder.setListOrderDetail(list);
            if (list.isEmpty()) {
                if (listener != null) {
                    listener.onCheckProductCompleted();
                }
                return;
            }

            // This local dialog hides the progressDialog field inside this method and its
            // callbacks.
            PrintProgressDialog progressDialog = new PrintProgressDialog(getActivity());
            progressDialog.show();

            KitchenPrintHelper.printViaPc(myKitchenOrder, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
                    try {
                        {
                            for (OrderDetail orderDetail : checkList) {
                                if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                    orderDetail.setEEditMode(EditMode.EDIT);
                                    orderDetail.setPrintStatus(true);
                                    orderDetail.setPrintCheckOrderStatus(true);
                                }
                            }
                        }
                        // Reprint histories are stored only if the order and rows were saved; the
                        // full sync below runs either way.
                        if (SQLiteOrderBL.getInstance().saveOrder(order, checkList)) {
                            if (reprintList != null && !reprintList.isEmpty()) {
                                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintList);
                            }
                        }
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onCheckProductAndPrintCompleted();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int i) {
                    try {
                        // Cleared so the next server save does not build print data for a print
                        // that failed.
                        pendingSyncSend = pendingSyncSend && false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (listener != null) listener.onPrintError();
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
     * Saves the checked rows to the server. On failure it shows the error, then a retry dialog:
     * retry starts the whole save again and cancel finishes the activity. On success it reloads
     * from SQLite and opens the editor.
     */
    private void startEditOrder() {
        saveOrder(getOrderDetailsForCheck(), new IProcessOrderCallback() {
            @Override
            public void onFaild() {
                try {
                    new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();

                    dismissProgress();

                    // The retry dialog appears right after the error message, so both are shown
                    // together.
                    showRetryDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int i) {
                            try {
                                startEditOrder();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int i) {
                            try {
                                getActivity().finish();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onSuccess() {
                try {
                    dismissProgress();
                    reloadData();
                    openEditOrder(mOrderWrapper);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Server save for a plain payment request. Success closes the screen through
     * finishWithPaymentSuccess. Failure offers a retry that repeats this method, while cancel
     * finishes the activity.
     */
    private void finishPaymentRequest() {
        saveOrderInternal(true, getOrderDetailsForCheck(), new IProcessOrderCallback() {
            @Override
            public void onFaild() {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_request_payment_not_success)).show();
                Log.e("save mOrderWrapper", "false");
                dismissProgress();
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int i) {
                        finishPaymentRequest();
                    }

                    @Override
                    public void clickButtonNegative(int i) {
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void onSuccess() {
                dismissProgress();
                finishWithPaymentSuccess();
            }
        });
    }

    /**
     * Same as finishPaymentRequest, except that success finishes the screen before hiding the
     * spinner.
     */
    private void finishPaymentRequestWithNote() {
        saveOrderInternal(true, getOrderDetailsForCheck(), new IProcessOrderCallback() {
            @Override
            public void onFaild() {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_request_payment_not_success)).show();
                Log.e("save mOrderWrapper", "false");
                dismissProgress();
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int i) {
                        finishPaymentRequestWithNote();
                    }

                    @Override
                    public void clickButtonNegative(int i) {
                        getActivity().finish();
                    }
                });
            }

            // finishWithPaymentSuccess finishes the activity first, so the spinner is hidden
            // afterwards.
            @Override
            public void onSuccess() {
                finishWithPaymentSuccess();
                dismissProgress();
            }
        });
    }

    /**
     * Online: ping, print, then startEditOrder, which saves to the server and opens the editor
     * whatever the print outcome. Offline: local save, print, reload from SQLite, then the editor;
     * if the local save fails, only the error is shown.
     */
    private void onEditOrderClick() {
        if (PermissionManager.getInstance().isOnlineMode()) {
            pingThenSave(new ISavingAction() {
                @Override
                public void onPreSaving() {

                }

                @Override
                public void onSaving() {
                    try {
                        printCheckedItems(new ICheckProductListener() {
                            @Override
                            public void onCheckProductAndPrintCompleted() {
                                startEditOrder();
                            }

                            @Override
                            public void onCheckProductCompleted() {
                                startEditOrder();
                            }

                            @Override
                            public void onPrintError() {
                                startEditOrder();
                            }
                        });
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } else {
            if (saveOrderLocally()) {
                printCheckedItems(new ICheckProductListener() {
                    @Override
                    public void onCheckProductAndPrintCompleted() {
                        try {
                            refreshFromLocal();
                            openEditOrder(mOrderWrapper);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onCheckProductCompleted() {
                        try {
                            refreshFromLocal();
                            openEditOrder(mOrderWrapper);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    // On a print error the local reload is skipped and the editor opens with the
                    // wrapper as it stands.
                    @Override
                    public void onPrintError() {
                        openEditOrder(mOrderWrapper);
                    }
                });
            } else {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
            }
        }
    }

    /**
     * Server save that precedes the payment screen. Retry repeats the save, and cancel goes back
     * through onBackPressed instead of finishing the activity.
     */
    private void takeMoneyAfterPrint() {
        try {
            saveOrder(getOrderDetailsForCheck(), new IProcessOrderCallback() {
                @Override
                public void onFaild() {
                    try {
                        dismissProgress();
                        showRetryDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int i) {
                                try {
                                    takeMoneyAfterPrint();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            // Going back here, instead of finishing, leaves the host activity to
                            // decide what happens.
                            @Override
                            public void clickButtonNegative(int i) {
                                getActivity().onBackPressed();
                            }
                        });
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onSuccess() {
                    try {
                        dismissProgress();
                        CommonUtils.disableViewBriefly(takeMoneyIcon);
                        reloadData();
                        openPaymentActivity();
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
     * Online take-money step that runs after a successful ping. Every print outcome continues to
     * takeMoneyAfterPrint.
     */
    private void checkAndTakeMoney() {
        try {
            printCheckedItems(new ICheckProductListener() {
                @Override
                public void onCheckProductAndPrintCompleted() {
                    takeMoneyAfterPrint();
                }

                @Override
                public void onCheckProductCompleted() {
                    takeMoneyAfterPrint();
                }

                @Override
                public void onPrintError() {
                    takeMoneyAfterPrint();
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Offered after a failed server load. Retry fetches again, and cancel leaves through
     * onBackPressed when an activity is still attached.
     */
    private void showGetOrderDataErrorDialog() {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.common_msg_not_allow_pls_retry),
                    getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int i) {
                            try {
                                refreshOrderFromServer();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int i) {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    });
            // Cannot be dismissed by back or an outside tap, so the user must choose retry or
            // cancel.
            confirmDialog.setCancelable(false);
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Public entry point for a server save that does not finish the screen.
     */
    public void saveOrder(List<OrderDetail> orderDetails, IProcessOrderCallback callback) {
        saveOrderInternal(false, orderDetails, callback);
    }

    /**
     * Loads the order's details from SQLite twice, so latestDetails and orderDetails are separate
     * lists. It also refreshes the Gson baseline copy and the order total.
     */
    private void loadDetailsFromOrder(Order order) {
        try {
            // Two reads give two separate lists, so changes made through the adapter's list do not
            // alter orderDetails.
            latestDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            Type type = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = new Gson();
            // The Gson round trip builds new OrderDetail objects, so later edits to displayed rows
            // leave the baseline untouched.
            orderDetailCopy = gson.fromJson(gson.toJson(orderDetails), type);
            mOrderWrapper.getOrder().setTotalAmount(CommonUtils.calculateOrderTotal(orderDetails));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Creates a fresh adapter each time. The recycled view pool is cleared first so holders from
     * an earlier adapter are not reused.
     */
    private void setupAdapter() {
        contentLayout = new OrderDetailAdapter(getActivity(), getActivity().getSupportFragmentManager());
        recyclerView.getRecycledViewPool().clear();
        recyclerView.setAdapter(contentLayout);
    }

    /**
     * If the user has manager-confirm permission, a remote manager request is sent. Otherwise a
     * local confirm dialog opens in CHECKING_ITEM mode, and its message depends on whether an SA
     * invoice exists.
     */
    private void showCheckConfirmDialog(Order order, List<OrderDetail> checkProductList, boolean hasEsaInvoice, ConfirmCancelOrderDialog.IConfirmOrderDialog iListener) {
        if (PermissionManager.getInstance().isRequestManagerConfirm()) {
            showConfirmCheckOrderDialog(order, checkProductList, iListener);
        } else {
            String notifyContentString = "";
            if (hasEsaInvoice) {
                notifyContentString = getContext().getString(R.string.confirm_edit_invoice_login_checking_item_order_has_draft_bill);
            } else {
                notifyContentString = getContext().getString(R.string.confirm_edit_invoice_login_checking_item);
            }
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                    getContext().getString(R.string.confirm_edit_invoice_checking_item), notifyContentString);
            dialog.setMode(ConfirmCancelOrderDialog.DialogMode.CHECKING_ITEM);
            dialog.setConfirmListener(iListener);
            dialog.show(getChildFragmentManager());
        }
    }

    /**
     * Builds a "order number (table)" message, where the table part is added only when the table
     * name is set. It then sends the order and the changed rows as JSON in a CHECK_ORDER manager
     * request.
     */
    private void showConfirmCheckOrderDialog(Order order, List<OrderDetail> checkProductList, ConfirmCancelOrderDialog.IConfirmOrderDialog iListener) {
        try {
            String confirmMessage = getString(R.string.split_order_title_order, order.getOrderNo());
            if (!TextUtils.isEmpty(order.getTableName())) {
                confirmMessage += " (" + getString(R.string.common_content_table, order.getTableName()) + ")";
            }
            RequestConfirmManagerParam.RequestConfirmCheckOrder requestConfirmParam = new RequestConfirmManagerParam.RequestConfirmCheckOrder(order, checkProductList);
            RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CHECK_ORDER, GsonHelper.getGson().toJson(requestConfirmParam));
            requestManagerConfirmDialog.setMessageArg(R.string.request_manager_confirm_waiting_msg_confirm_return_food_when_check_order, confirmMessage);
            requestManagerConfirmDialog.setConfirmListener(iListener);
            requestManagerConfirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
            // If building or showing the request throws, the listener is called directly, so the
            // action goes ahead as if confirmed.
            iListener.onCredentialSuccess();
        }
    }

    /**
     * Returns true when no non-OTHER row in orderDetails is NOT_SEND, SENT, PROCESSING or
     * RETURNED. An empty list returns true. It reads orderDetails, not the adapter.
     */
    private boolean isAllItemsServedOrOther() {
        for (OrderDetail detail : orderDetails) {
            // Rows of type OTHER never hold the state at "eating".
            if (detail.getEInventoryItemType() == InventoryItemType.OTHER) continue;
            switch (detail.getEOrderDetailStatus()) {
                case NOT_SEND:
                case SENT:
                case PROCESSING:
                case RETURNED:
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Switches the header icon between the done and in-progress drawables based on
     * isAllItemsServedOrOther.
     */
    public void updateStateIcon() {
        Order order = mOrderWrapper.getOrder();
        if (order == null || order.getEOrderStatus() == null) return;

        boolean allServed = isAllItemsServedOrOther();

        if (allServed) {
            stateIcon.setImageResource(R.drawable.ic_state_eating_done);
        } else {
            stateIcon.setImageResource(R.drawable.ic_state_eating);
        }
    }

    /**
     * Two Gson round trips make orderDetails independent of the given list and the baseline
     * independent of orderDetails. The order total is then recomputed from orderDetails.
     */
    private void setOrderDetailsFromList(List<OrderDetail> orderDetails1) {
        try {
            Type type = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = new Gson();
            // orderDetails becomes a deep copy, so the list shown in the adapter and this field no
            // longer share row objects.
            orderDetails = gson.fromJson(gson.toJson(orderDetails1), type);
            type = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            gson = new Gson();
            // The baseline is copied again from orderDetails, so edits to orderDetails do not
            // change it either.
            orderDetailCopy = gson.fromJson(gson.toJson(orderDetails), type);
            mOrderWrapper.getOrder().setTotalAmount(CommonUtils.calculateOrderTotal(orderDetails));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sorts the rows by inventory item type and resets each row's return baseline to its current
     * return quantity, so every freshly loaded row counts as unchanged. It then appends a blank
     * OrderDetail as the last row and replaces the adapter data.
     */
    private void setDetailsToAdapter(List<OrderDetail> orderDetails) {
        List<OrderDetail> sortedDetails = new OrderDetailProcessor().sortByInventoryItemType(orderDetails);
        // Example: a row loaded with return quantity 1 gets baseline 1, and only a later edit to 2
        // makes it differ for the confirmation checks.
        for (OrderDetail detail : sortedDetails) detail.setReturnQuantityTemp(detail.getReturnQuantity());

        // The blank last row counts toward contentLayout.getData().size(), which the size
        // comparison in prepareOrderDetails relies on.
        OrderDetail emptyDetail = new OrderDetail();
        sortedDetails.add(emptyDetail);
        contentLayout.clear();
        contentLayout.setData(sortedDetails);
        contentLayout.notifyDataSetChanged();
    }

    /**
     * Offline reload: the details and baseline come from SQLite and are shown, then the header and
     * state icon are redrawn. It does nothing when no wrapper is set.
     */
    public void refreshFromLocal() {
        try {
            if (mOrderWrapper != null) {
                loadDetailsFromOrder(mOrderWrapper.getOrder());
                List<OrderDetail> itemsToRemove = latestDetails;
                setDetailsToAdapter(itemsToRemove);
                updateHeaderInfo();
                updateStateIcon();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Updates only the adapter; orderDetails and the baseline stay as they were. It also hides the
     * loading view after the load.
     */
    private void reloadDetailsById(String orderID) {
        try {
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID);
            setDetailsToAdapter(orderDetails);
            loadingView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Work run after a successful ping: onPreSaving first, then onSaving.
     */
    public interface ISavingAction {
        void onPreSaving();

        void onSaving();
    }

    /**
     * Shows the spinner, then pings the service. SavingPingListener runs the action on success or
     * offers a retry that calls this method again.
     */
    public void pingThenSave(ISavingAction action) {
        try {
            showProgress();
            SaveOrderDataBussines.getInstance().pingService(new SavingPingListener(this, action));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Finds the views and attaches the listeners. The take-money icon is shown only for the
     * cashier role, and the draft-bill icon only with its permission. The adapter is created and
     * the print option is read here. The loading view's retry reloads rows from SQLite.
     */
    @Override
    public void initView(View view) {
        try {
            titleText = view.findViewById(R.id.title_toolbar);
            tableNameText = view.findViewById(R.id.tvTableName);
            tableNameText.setSelected(true);
            timeText = view.findViewById(R.id.tvTime);
            peopleText = view.findViewById(R.id.tvPeople);
            loadingView = view.findViewById(R.id.layoutLoading);
            backButton = view.findViewById(R.id.btnLeft);
            takeMoneyIcon = view.findViewById(R.id.ivTakeMoney);
            // The role is read once when the view is built, so a role change needs a new view.
            if (AppController.currentRole == UserRole2.ORDER_PAYMENT) {
                takeMoneyIcon.setVisibility(View.VISIBLE);
            } else {
                takeMoneyIcon.setVisibility(View.GONE);
            }
            takeMoneyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CommonUtils.disableViewBriefly(v);
                        Bundle bundle = new Bundle();
                        MyApplication.getInstance().getAppRepository().logEvent("CheckItems_Checkout", bundle);
                        if (confirmBeforeAction(CheckAction.TAKE_MONEY)) return;
                        takeMoney();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }
            });

            recyclerView = view.findViewById(R.id.recycler);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            ImageView imvCancel = view.findViewById(R.id.imv_check_product_btnCancel);
            ImageView paymentButton = view.findViewById(R.id.imv_check_product_btnPayment);
            paymentButton.setOnClickListener(paymentButtonListener);
            imvCancel.setOnClickListener(paymentButtonListener);

            stateIcon = view.findViewById(R.id.ivSearch);
            ImageView imvRequestPayment5Food = view.findViewById(R.id.imvSendRequestPayment5Food);
            paymentNoteIcon = view.findViewById(R.id.imgRequestPaymentNote);
            TouchFeedback.applyFadeOnTouch(paymentNoteIcon);
            paymentNoteIcon.setOnClickListener(paymentButtonListener);

            imvRequestPayment5Food.setOnClickListener(request5FoodListener);
            // Visibility follows the permission read at view creation.
            imvRequestPayment5Food.setVisibility(
                    PermissionManager.getInstance().isUse5Food() ? View.VISIBLE : View.GONE
            );

            // The adapter must exist before any refresh, because setDetailsToAdapter and
            // prepareOrderDetails both read contentLayout.
            setupAdapter();
            // Read after the adapter is set up and used by every later print decision.
            printKitchenBarCheck = PermissionManager.getInstance().isPrintKitchenBarCheck();
            // The loading view's retry uses SQLite, not the server.
            loadingView.setOnClickBtnTry(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Order order = mOrderWrapper.getOrder();
                        if (order != null) {
                            reloadDetailsById(order.getOrderID());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            backButton.setImageResource(R.drawable.ic_previous);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình kiểm đồ", "Màn hình kiểm đồ");
            TouchFeedback.applyFadeOnTouch(paymentButton);
            TouchFeedback.applyFadeOnTouch(imvCancel);
            TouchFeedback.applyFadeOnTouch(paymentNoteIcon);
            TouchFeedback.applyFadeOnTouch(imvRequestPayment5Food);
            TouchFeedback.applyFadeOnTouch(paymentButton);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Handles the draft-bill screen's result. On RESULT_OK it marks the order REQUEST_PAYMENT and
     * saves it locally. If the result carries an OrderExtensionBase as JSON, that record is also
     * stored and a full sync starts once it is saved. The screen then goes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 matches the one used in openRequest5FoodDraft.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The status is changed before the save so the saved order carries
                    // REQUEST_PAYMENT.
                    mOrderWrapper.getOrder().setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                    String orderExtensionDBFromKitchenOrder = null;
                    if (data != null) {
                        orderExtensionDBFromKitchenOrder = data.getStringExtra("OrderExtensionBaseKEY");
                    }
                    // If the local save fails, the extension record is not stored and the screen
                    // stays open with an error.
                    if (saveOrderLocally()) {
                        if (!CommonUtils.isNullOrBlank(orderExtensionDBFromKitchenOrder)) {
                            OrderExtensionBase orderExtensionBaseSubmit = GsonHelper.getGson().fromJson(orderExtensionDBFromKitchenOrder, OrderExtensionBase.class);
                            if (orderExtensionBaseSubmit != null) {
                                if (OrderExtensionDB.getInstance().saveData(orderExtensionBaseSubmit)) {
                                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                }
                            }
                        }
                        getActivity().onBackPressed();
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_check_order_mobile;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, so events are received for the
     * whole fragment lifetime, including while the view is not shown.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate, so the subscriber methods below must not assume the
        // view exists.
        EventBus.getDefault().register(this);
        amountCalculator = new OrderDetailProcessor();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reloads from SQLite when a PaymentEmptyMarker is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentEmptyMarker marker) {
        try {
            reloadData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * When true, reloadData finishes the host activity and then still runs its reload.
     */
    private boolean finishOnReload = false;

    /**
     * Re-reads the order and its details from SQLite into the wrapper and latestDetails, then
     * redraws. orderDetails and the baseline are left as they were.
     */
    public void reloadData() {
        try {
            if (finishOnReload) {
                getActivity().finish();
            }
            // Assumes the order still exists in SQLite; a null order makes the next steps throw,
            // and the error is only printed.
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderWrapper.getOrder().getOrderID());
            mOrderWrapper.setOrder(order);
            updateHeaderInfo();
            latestDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            setDetailsToAdapter(latestDetails);
            updateStateIcon();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a conflict event raised locally. An ORDER_CHANGE with no difference from the
     * baseline and no order change only reloads from SQLite. Otherwise the event is deduplicated
     * against pendingEventType and shown in a fresh dialog.
     */
    public void handleConcurrency(PushEventType payload) {
        if (payload == null) return;
        try {
            // Only ORDER_CHANGE is checked for a real difference; every other event type goes to
            // the dialog.
            if (payload == PushEventType.ORDER_CHANGE) {
                if (!MobileOrderHelper.checkOrderDetailsChanged(mOrderWrapper.getOrder().getOrderID(), orderDetailCopy, new UpdateOrderStatusOnCheckChanged() {
                    @Override
                    public void onUpdatedCompleted() {

                    }

                    @Override
                    public void updated(String orderID, OrderDetail detailChange) {

                    }
                }) && !MobileOrderHelper.isOrderChanged(mOrderWrapper.getOrder())) {
                    try {
                        reloadDetailsById(mOrderWrapper.getOrder().getOrderID());
                        updateHeaderInfo();
                        updateStateIcon();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    return;
                }
            }

            // Example: ORDER_STATUS arrives twice and the second is ignored; then ORDER_CHANGE
            // arrives, replaces it, and reopens the dialog.
            if (pendingEventType == null) {
                pendingEventType = payload;
            } else if (pendingEventType != payload) {
                pendingEventType = payload;
            } else {
                return;
            }

            if (getActivity() != null) {
                // Only one conflict dialog is kept open; a visible one is closed before the new
                // one is shown.
                if (concurrencyDialog != null && concurrencyDialog.isVisible()) {
                    concurrencyDialog.dismiss();
                }

                concurrencyDialog = new MobileConcurrencyDialog(
                        getActivity(),
                        pendingEventType,
                        mOrderWrapper.getOrder().getOrderNo(),
                        new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                            @Override
                            public void onOK(PushEventType type) {
                                pendingEventType = null;

                                // OK on a change or status event reloads rows from SQLite; OK on
                                // any other type leaves through onBackPressed.
                                if (type == PushEventType.ORDER_CHANGE || type == PushEventType.ORDER_STATUS) {
                                    try {
                                        reloadDetailsById(mOrderWrapper.getOrder().getOrderID());
                                        updateHeaderInfo();
                                        updateStateIcon();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    getActivity().onBackPressed();
                                }
                            }

                            // Cancel keeps pendingEventType, so the same event stays suppressed
                            // until a different event arrives or onResume clears it.
                            @Override
                            public void onCancel(PushEventType type) {
                            }
                        }
                );

                concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception e) {
            pendingEventType = null;
            e.printStackTrace();
        }
    }

    /**
     * Online, with no deferred conflict, the order is fetched from the server. A deferred
     * ORDER_CHANGE or ORDER_STATUS also fetches, while any other deferred event finishes the
     * activity. Offline, the order reloads from SQLite. Both conflict fields are cleared
     * afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (PermissionManager.getInstance().isOnlineMode()) {
                // pendingEventType left over from a cancelled dialog, without
                // pendingConflictCheck, falls into this first branch, so it only refreshes.
                if (!pendingConflictCheck || pendingEventType == null) {
                    refreshOrderFromServer();
                } else if (pendingEventType == PushEventType.ORDER_CHANGE || pendingEventType == PushEventType.ORDER_STATUS) {
                    refreshOrderFromServer();
                } else {
                    getActivity().finish();
                }
            } else {
                refreshFromLocal();
            }
            // Cleared after every resume so a deferred event is acted on once.
            pendingConflictCheck = false;
            pendingEventType = null;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reads the stored order and lets OrderDetailHelper turn it and the payment-screen event into
     * a conflict type. A null type is ignored by handleConcurrency.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
        try {
            Order orderNew = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderWrapper.getOrder().getOrderID());
            // The stored order is compared with the event instead of the wrapper's copy.
            PushEventType pushEventType = OrderDetailHelper.checkOrderChange(orderNew, event);
            handleConcurrency(pushEventType);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Goes back after 500 ms on the view's message queue; it needs the view to exist when the
     * event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnCloseOnConflicEvent event) {
        try {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                }
            }, 500);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Offline data is loaded as soon as the view exists; online loading is left to onResume.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Offline, onResume also calls refreshFromLocal, so the local data is loaded twice on
            // first display.
            if (!PermissionManager.getInstance().isOnlineMode()) {
                refreshFromLocal();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lưu đơn hàng dưới local
     */
    public boolean saveOrderLocally() {
        // The event type defaults to Card and switches to Map in map mode, the same choice
        // saveOrderInternal makes.
        EnumOrderEventType eventType = EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android;
        eventType = isMapOrder ? EnumOrderEventType.SaveOrderOnCheckOrder_Map_Android : eventType;
        return saveOrderLocally(eventType);
    }

    /**
     * Builds the rows through getOrderDetailsForCheck and saves them in SQLite with the given
     * event type. The spinner is shown for the duration and is hidden even when the save throws.
     * The result is false on failure or exception.
     */
    public boolean saveOrderLocally(EnumOrderEventType saveType) {
        showProgress();
        boolean success = false;
        try {
            Order oldOrder = null;
            List<OrderDetail> oldDetails = null;
            String orderId = mOrderWrapper.getOrder().getOrderID();
            // Audit snapshots are read before the rows are prepared and saved, so they hold the
            // state before this change.
            if (PermissionManager.getInstance().isLogAuditing()) {
                oldOrder = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(orderId);
                oldDetails = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(orderId);
            }
            // This re-reads SQLite and merges the adapter's edits, so the save reflects what is on
            // screen.
            List<OrderDetail> orderDetails = getOrderDetailsForCheck();
            success = SQLiteOrderBL.getInstance().saveOrder(mOrderWrapper.getOrder(), orderDetails, saveType, true);
            // The audit log is written only after a successful save.
            if (success && PermissionManager.getInstance().isLogAuditing()) {
                PrepareOrderDetailDataResult dataResult = new PrepareOrderDetailDataResult();
                dataResult.setOrderDetailLocalList(orderDetails);
                PrepareOrderData prepareOrderData = new PrepareOrderData();
                prepareOrderData.setPrepareOrderDetailDataResult(dataResult);
                prepareOrderData.setOrder(mOrderWrapper.getOrder());
                prepareOrderData.setOrderBeforeChange(oldOrder);
                prepareOrderData.setListOrderDetailBeforeChange(oldDetails);
                AuditLogHelper.logOrderSave(prepareOrderData);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // The spinner is hidden here, after the try block, so it also runs after an exception.
        dismissProgress();
        return success;
    }

    /**
     * When not resumed, the event is only stored for onResume. When resumed, an ORDER_CHANGE with
     * no real difference only refreshes, without the dialog.
     */
    public void showDialogConflictOnSync(PushEventType payload) {
        // Null events are ignored.
        if (payload == null) return;
        try {
            // Unlike handleConcurrency, this path refreshes from the server when online, and
            // finishes the activity instead of going back for event types other than change and
            // status.
            if (isResumed()) {
                if (payload == PushEventType.ORDER_CHANGE) {
                    if (!MobileOrderHelper.checkOrderDetailsChanged(mOrderWrapper.getOrder().getOrderID(), orderDetailCopy, new UpdateOrderStatusOnCheckChanged() {
                        @Override
                        public void onUpdatedCompleted() {
                        }

                        @Override
                        public void updated(String orderID, OrderDetail detailChange) {
                        }
                    }) && !MobileOrderHelper.isOrderChanged(mOrderWrapper.getOrder())) {
                        try {
                            // An ORDER_CHANGE with no real difference only refreshes, from the
                            // server or from SQLite depending on the mode.
                            if (PermissionManager.getInstance().isOnlineMode()) {
                                refreshOrderFromServer();
                            } else {
                                refreshFromLocal();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        return;
                    }
                }

                // Deduplicated in the same way as handleConcurrency: a repeated event is ignored
                // until OK clears it.
                if (pendingEventType == null) {
                    pendingEventType = payload;
                } else if (pendingEventType != payload) {
                    pendingEventType = payload;
                } else {
                    return;
                }

                if (getActivity() != null) {
                    if (concurrencyDialog != null && concurrencyDialog.isVisible()) {
                        concurrencyDialog.dismiss();
                    }

                    concurrencyDialog = new MobileConcurrencyDialog(
                            getActivity(),
                            pendingEventType,
                            mOrderWrapper.getOrder().getOrderNo(),
                            new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                                @Override
                                public void onOK(PushEventType type) {
                                    try {
                                        pendingEventType = null;

                                        if (type == PushEventType.ORDER_CHANGE || type == PushEventType.ORDER_STATUS) {
                                            if (PermissionManager.getInstance().isOnlineMode()) {
                                                refreshOrderFromServer();
                                            } else {
                                                refreshFromLocal();
                                            }
                                        } else {
                                            // The activity is checked for null because the dialog
                                            // may outlive the fragment's attachment.
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onCancel(PushEventType type) {
                                }
                            }
                    );
                    concurrencyDialog.show(getFragmentManager(), "ConcurrencyDialog");
                }
            } else {
                // Deferred events are stored for onResume; the latest event overwrites any earlier
                // one.
                pendingConflictCheck = true;
                pendingEventType = payload;
            }
        } catch (Exception e) {
            pendingEventType = null;
            CommonUtils.logException(e);
        }
    }

    /**
     * Sử dụng khi người dùng bấm yêu cầu thanh toán có ghi chú.
     */
    public boolean saveNewOrderData(Order orderNew) {
        boolean success = false;
        try {
            // Same event-type choice as saveOrderLocally(): Card by default, Map in map mode.
            EnumOrderEventType eventType = EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android;
            eventType = isMapOrder ? EnumOrderEventType.SaveOrderOnCheckOrder_Map_Android : eventType;
            // The wrapper's order is replaced by the note dialog's order before saving, so fields
            // not set on that object are not taken from the previous order.
            mOrderWrapper.setOrder(orderNew);
            success = saveOrderLocally(eventType);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return success;
    }

    /**
     * Server save of the given rows. In order, it takes audit snapshots, prepares the save data,
     * optionally builds mobile print data, and sends the order. On success it stores the order
     * base and the updated rows in SQLite inside one transaction, logs the audit, sends an order
     * event, and calls callback.onSuccess. Failures call callback.onFaild. An exception before the
     * send reaches neither callback.
     */
    public void saveOrderInternal(boolean finishAfterSave, List<OrderDetail> orderDetails, IProcessOrderCallback callback) {
        try {
            EnumOrderEventType eventType = EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android;
            if (isMapOrder) {
                eventType = EnumOrderEventType.SaveOrderOnCheckOrder_Map_Android;
            }

            Order oldOrder = null;
            List<OrderDetail> oldDetails = null;
            String orderId = mOrderWrapper.getOrder().getOrderID();
            // Snapshots are read before prepareOrderDataBeforeSave so the audit log holds the
            // state before the change.
            if (PermissionManager.getInstance().isLogAuditing()) {
                oldOrder = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(orderId);
                oldDetails = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(orderId);
            }

            // During preparation the order is flagged to refresh its SA invoice and its total is
            // rounded.
            PrepareOrderData prepareOrderData = SQLiteOrderBL.getInstance().prepareOrderDataBeforeSave(mOrderWrapper.getOrder(), orderDetails, new ISavingOrderDataProgressHandler() {
                @Override
                public void onStartPrepare(Order order) {
                    try {
                        order.setRefreshSAInvoice(true);
                        order.setTotalAmount(CommonUtils.roundAmount(order.getTotalAmount()));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFinalPrepareData(Order order, PrepareOrderDetailDataResult dataResult) {
                }
            });

            // Before-change data is attached only when auditing is on and preparation returned
            // data.
            if (prepareOrderData != null && PermissionManager.getInstance().isLogAuditing()) {
                prepareOrderData.setOrderBeforeChange(oldOrder);
                prepareOrderData.setListOrderDetailBeforeChange(oldDetails);
            }
            // Consumes the flag set by printCheckedItems. The rows to update and delete in the
            // sync go into one list for the mobile print data.
            if (pendingSyncSend) {
                pendingSyncSend = false;
                PrepareOrderDetailDataResult dataResult = prepareOrderData.getPrepareOrderDetailDataResult();
                List syncDetails = new ArrayList<>(dataResult.getDetailUpdateSyncList());
                syncDetails.addAll(dataResult.getDetailDeleteSyncList());
                KitchenPrintHelper.buildMobilePrintDataUpdatedDefault(false, prepareOrderData.getOrderBaseToSync(), null, syncDetails, null);
            }
            // The save uses OrderActionType.CHECK_PRODUCT, the same action used when loading the
            // latest order.
            SaveOrderDataBussines.getInstance().saveOrderFromPrepareData(prepareOrderData, eventType,
                    OrderActionType.CHECK_PRODUCT, new ISavingOrderResultCallback() {
                        @Override
                        public void onSaveOrderSuccess(Order o, List<OrderDetail> insertDetails, List<OrderDetail> updateDetails, EnumOrderEventType enumOrderEventType) {
                            try {
                                // The refresh flag, the order base and the updated rows are
                                // written in one transaction. setTransactionSuccessful is reached
                                // only if every write succeeds, so otherwise the transaction is
                                // rolled back.
                                MSDBManager.getSingleton().database.beginTransaction();
                                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(prepareOrderData.getOrder().getOrderID());
                                List orderBases = new ArrayList<>();
                                orderBases.add(prepareOrderData.getOrderBaseToSync());
                                OrderDB.getInstance().saveData(orderBases, false);
                                PrepareOrderDetailDataResult dataResult = prepareOrderData.getPrepareOrderDetailDataResult();
                                if (dataResult != null) {
                                    if (dataResult.getDetailUpdateSyncList() != null) {
                                        OrderDetailDB.getInstance().saveData(dataResult.getDetailUpdateSyncList(), false);
                                    }
                                }
                                MSDBManager.getSingleton().database.setTransactionSuccessful();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            } finally {
                                // endTransaction is in finally, so the transaction is closed even
                                // after an exception.
                                MSDBManager.getSingleton().database.endTransaction();
                            }

                            // callback.onSuccess is reached only if the audit log and the event
                            // build do not throw.
                            try {
                                AuditLogHelper.logOrderSave(prepareOrderData);
                                List<OrderDetail> allOrderDetails = new ArrayList<>();
                                if (insertDetails != null && !insertDetails.isEmpty()) {
                                    allOrderDetails.addAll(insertDetails);
                                }
                                if (updateDetails != null && !updateDetails.isEmpty()) {
                                    allOrderDetails.addAll(updateDetails);
                                }
                                OrderEventBuilder
                                        .create()
                                        .withOrderData(o)
                                        .withOrderDetails(allOrderDetails)
                                        .setIncludeDinningTables(true)
                                        .withEventType(enumOrderEventType)
                                        .withEmployee(AppController.currentEmployee)
                                        .sendAsync();
                                // Inserted and updated rows were sent to the asynchronous order
                                // event before this callback.
                                callback.onSuccess();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        // Both failure callbacks map to onFaild, with the error type dropped.
                        @Override
                        public void onSaveOrderFailed() {
                            callback.onFaild();
                        }

                        @Override
                        public void onSaveOrderFailedWithErrorType(int errorType) {
                            callback.onFaild();
                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Print outcome callbacks: onCheckProductCompleted when nothing was printed,
     * onCheckProductAndPrintCompleted after a successful print, and onPrintError when printing
     * fails. Most callers here continue the same way for all three.
     */
    public interface ICheckProductListener {
        void onCheckProductCompleted();

        void onCheckProductAndPrintCompleted();

        void onPrintError();
    }

    /**
     * Actions that can be held back by a confirmation dialog and resumed through handleAction or
     * handleActionAfterSave.
     */
    enum CheckAction {
        EDIT_ORDER,
        PAYMENT_NOTE,
        PAYMENT,
        TAKE_MONEY,
        REQUEST_PAYMENT_TO_5FOOD
    }
}
