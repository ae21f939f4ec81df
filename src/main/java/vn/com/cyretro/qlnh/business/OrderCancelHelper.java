/*
 * Cancels, shrinks or deletes order lines kept in a flat list, where child lines follow their
 * top-level line and carry its ID as their parent ID. cancelOrderDetailAction is the entry point.
 * Unsent lines are removed, or cut to their served quantity. Sent lines go through a cancel
 * dialog, an optional manager approval and then cancelOrderDetailInternal, which picks a
 * reduce-or-split helper by item type, saves and hands off to the printing step. Helpers edit the
 * list in place, insert cancelled copies after the parent's children and set edit modes for the
 * save calls. Wrapper rows, which pair an order detail with an invoice detail, are removed with
 * their child and promotion rows on a separate path.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import app.kitchen.rounds.KitchenRoundUtils;

import adapter.OrderDetailAdapter2;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteEmployee;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSaveOrderSend;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.dialog.CancelOrderDetailDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.CancelReason2;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.EnumStatusCode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderSendType;
import vn.com.cyretro.qlnh.enums.PrintSettingType;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType.EnumOrderEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.fragment.AddBookingFragment;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.fragment.EditOrderInvoicePaymentFragment;
import vn.com.cyretro.qlnh.fragment.printorder.StringPair;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.mobile.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SaveOrderSendHistory;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.PrintCommon2;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.order.QSAddOrderFragment;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Each instance reads the signed-in user once, in the constructor. The detail list, adapter and
 * order are passed into each call and changed in place. The adapter is notified after the list
 * changes, so it is expected to display that same list.
 */
public class OrderCancelHelper {

    /**
     * Parsed with Gson from the cached preferences entry at construction. Only
     * cancelAdditionChildren uses it, to stamp the cancelling employee. It is not refreshed later,
     * so a user change after construction is not seen by this instance.
     */
    private UserInfo currentUserInfo;
    int pendingCount = 0;

    public OrderCancelHelper() {
        currentUserInfo = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo"), UserInfo.class);
    }

    /**
     * Sets the childServed flag on each top-level line that has a non-addition child with a served
     * quantity above zero, and returns the same list after changing it in place. Example: combo P
     * followed by c1 (served 0) and c2 (served 1) gives P.childServed = true. If both had 0
     * served, the flag is left as it was; it is never cleared here.
     */
    public List<OrderDetail> markChildServed(List<OrderDetail> orderDetails) {
        // Rewrites every child's parent ID and item type from the nearest top-level line above it,
        // so the equality test against getOrderDetailID below matches even when stored parent IDs
        // differ. The list's own rows are overwritten.
        normalizeChildParentIds(orderDetails);

        for (int i = 0; i < orderDetails.size(); i++) {
            OrderDetail detail = orderDetails.get(i);
            // Only top-level lines are examined; child lines are reached through the inner scans.
            if (detail.getParentID() == null) {
                if (detail.isHaveAddition()) {
                    for (int j = i + 1; j < orderDetails.size(); j++) {
                        OrderDetail detailJ = orderDetails.get(j);
                        // Children follow their parent contiguously, so the first top-level line
                        // after i ends this parent's block.
                        if (detailJ.getParentID() == null) {
                            break;
                        }
                        if (detailJ.getParentID().equals(detail.getOrderDetailID())) {
                            // Addition children do not count. A single served non-addition child
                            // is enough, hence the break.
                            if (!detailJ.isInventoryItemAddition()) {
                                if (detailJ.getServedQuantity() > 0) {
                                    detail.setChildServed(true);
                                    break;
                                }
                            }
                        }
                    }
                }

                // Combo and dish-by-material lines use the same scan even without additions. A
                // line that matches both tests is scanned twice, which only sets the same flag
                // again.
                if (detail.getEInventoryItemType() != null) {
                    switch (detail.getEInventoryItemType()) {
                        case COMBO:
                        case DISH_BY_MATERIAL:
                            for (int j = i + 1; j < orderDetails.size(); j++) {
                                OrderDetail detailJ = orderDetails.get(j);
                                if (detailJ.getParentID() == null) {
                                    break;
                                }
                                if (detailJ.getParentID().equals(detail.getOrderDetailID())) {
                                    if (!detailJ.isInventoryItemAddition()) {
                                        if (detailJ.getServedQuantity() > 0) {
                                            detail.setChildServed(true);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return orderDetails;
    }

    /**
     * Entry point for cancelling one line at position. It splits on two tests: whether the line is
     * partly served (some served, some still pending) and whether it is still NOT_SEND. Unsent
     * lines are handled here directly, either by cutting them to the served quantity or by
     * deleting the row and its children. Lines already sent go to cancelOrderDetailWithDialog.
     * saveData decides whether the database is written. isCallScreen picks activity or fragment
     * for messages, so the fragment must be non-null when it is false.
     */
    public void cancelOrderDetailAction(FragmentActivity activity, Fragment fragment, AbstractListAdapter abstractListAdapter, Order order, List<OrderDetail> orderDetails, OrderDetail orderDetail, int position, boolean saveData, boolean isCallScreen, List<OrderDetail> cancelDetails, EnumOrderEventType eventType) {
        try {
            // Partly served means, for example, quantity 3, served 1, not yet served 2. A line
            // with nothing served, or nothing left to serve, takes the whole-line branch further
            // down.
            if (orderDetail.getServedQuantityNotYet() > 0 && orderDetail.getServedQuantity() > 0) {
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                    // Lines with toppings are split together with their children. Dish-by-material
                    // lines are the exception: they take the simpler path below even when they
                    // have additions.
                    if (orderDetail.isHaveAddition() && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) { // món có topping
                        // The reason is null here. splitUnsentDetail reads it only for lines
                        // already sent, and this branch is reached only for NOT_SEND lines.
                        splitUnsentDetail(orderDetails, order, orderDetail, position, null, cancelDetails);
                        clearParentAddition(orderDetails, orderDetail);
                        //sort lại sortOrder
                        for (int i = 0; i < orderDetails.size(); i++) {
                            orderDetails.get(i).setSortOrder(i + 1);
                        }
                        if (saveData) {
                            // The whole list is saved as an update. When saveData is false nothing
                            // is written and the changes stay in memory only.
                            boolean isSuccess = saveOrderForCancel(order, orderDetails, true);

                            if (isSuccess) {
                                // On the call screen the activity supplies the context and
                                // strings; otherwise the fragment does.
                                if (isCallScreen) {
                                    new MessageDialog2(activity, activity.getString(R.string.common_msg_cancel_order_detail_success)).show();
                                } else {
                                    new MessageDialog2(fragment.getContext(), fragment.getString(R.string.common_msg_cancel_order_detail_success)).show();
                                }
                                // After a successful save every row's mode is reset to NONE. On
                                // failure the EDIT and ADD marks stay on the rows.
                                for (OrderDetail detailAdd : orderDetails) {
                                    detailAdd.setEEditMode(EditMode.NONE);
                                }
                            } else {
                                if (isCallScreen) {
                                    new MessageDialog2(activity, activity.getString(R.string.common_msg_error_when_save)).show();
                                } else {
                                    new MessageDialog2(fragment.getContext(), fragment.getString(R.string.common_msg_error_when_save)).show();
                                }
                            }
                        }
                        // Rows from position to the end are redrawn, since the children below the
                        // cancelled line change as well.
                        abstractListAdapter.notifyItemRangeChanged(position, orderDetails.size());
                    } else {
                        // Plain unsent line, partly served: the pending part is dropped and what
                        // was served stays. Example: quantity 3, served 1, unit price 20000 gives
                        // quantity 1, not yet served 0, amount 20000 and status SERVED.
                        double quantityReturn = orderDetail.getServedQuantity();
                        orderDetail.setQuantity(quantityReturn);
                        orderDetail.setServedQuantityNotYet(0D);

                        double amount = PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity()).getValue();
                        orderDetail.setAmount(amount);
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                        }
                        // If this line is a dish-by-material child, its parent may now have every
                        // child served or cancelled, and the parent is then marked served too. For
                        // any other line the call changes nothing.
                        markComboChildrenServed(orderDetails, orderDetail, abstractListAdapter, position, saveData);
                        clearParentAddition(orderDetails, orderDetail);
                        for (int i = 0; i < orderDetails.size(); i++) {
                            orderDetails.get(i).setSortOrder(i + 1);
                        }
                        if (saveData) {
                            // A combo or dish-by-material line that has a parent ID gets zero
                            // price and amount just before saving. This happens only when saving.
                            if (orderDetail.getParentID() != null && (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                                orderDetail.setUnitPrice(0D);
                                orderDetail.setAmount(0D);
                            }
                            boolean isSuccess = saveOrderForCancel(order, orderDetails, true);
                            if (isSuccess) {
                                // The weigh-scale record is dropped only after the save succeeds,
                                // so a failed save leaves it in place.
                                deleteWeighItem(orderDetail);
                                if (isCallScreen) {
                                    new MessageDialog2(activity, activity.getString(R.string.common_msg_cancel_order_detail_success)).show();
                                } else {
                                    new MessageDialog2(fragment.getContext(), fragment.getString(R.string.common_msg_cancel_order_detail_success)).show();
                                }
                                // The known order screens are asked to redraw. AddOrderFragment
                                // also has setTakeAway(true) called first.
                                if (fragment != null) {
                                    if (fragment instanceof AddOrderFragment) {
                                        ((AddOrderFragment) fragment).setTakeAway(true);
                                        ((AddOrderFragment) fragment).updateView();
                                    } else if (fragment instanceof AddBookingFragment) {
                                        ((AddBookingFragment) fragment).updateView();
                                    } else if (fragment instanceof EditOrderInvoicePaymentFragment) {
                                        ((EditOrderInvoicePaymentFragment) fragment).updateView();
                                    }
                                }
                                abstractListAdapter.notifyItemChanged(position);
                            } else {
                                if (isCallScreen) {
                                    new MessageDialog2(activity, activity.getString(R.string.common_msg_error_when_save)).show();
                                } else {
                                    new MessageDialog2(fragment.getContext(), fragment.getString(R.string.common_msg_error_when_save)).show();
                                }
                            }
                        } else {
                            // Without saving, only the changed row is redrawn.
                            abstractListAdapter.notifyItemChanged(position);
                        }
                    }

                    // The order event is sent whenever saving was requested and an event type is
                    // given, whether or not the save succeeded.
                    if (saveData && eventType != null) {
                        OrderEventBuilder.create()
                                .withOrderData(order)
                                .setIncludeOrderDetails(true)
                                .setIncludeDinningTables(true)
                                .withEventType(eventType)
                                .withEmployee(AppController.currentEmployee)
                                .sendAsync();
                    }
                    // Listeners of OnChangeDetailOrder are told in every partly served unsent
                    // case, saved or not.
                    EventBus.getDefault().post(new OnChangeDetailOrder());
                } else {
                    // A sent, partly served line needs a reason and may need approval, so it goes
                    // through the dialog path.
                    cancelOrderDetailWithDialog(activity, fragment, abstractListAdapter, order, orderDetails, orderDetail, position, saveData, isCallScreen, eventType);
                }
            } else {
                // Still unsent, with nothing served or nothing pending: the row is deleted
                // outright rather than marked cancelled.
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                    // DELETE mode and the optional cancelDetails list let the caller see what was
                    // removed. The row is not given a cancel reason on this path.
                    orderDetail.setEEditMode(EditMode.DELETE);
                    if (cancelDetails != null) {
                        cancelDetails.add(orderDetail);
                    }

                    // The row is removed through the adapter before its children are processed.
                    // Children are then scanned from the end of the list down to this same
                    // position. The null reason means they get no reason fields, and with saveData
                    // the child step saves the whole list itself.
                    abstractListAdapter.delete(position);
                    cancelAdditionChildren(orderDetails, orderDetail, position, null, cancelDetails, saveData);
                    markComboChildrenServed(orderDetails, orderDetail, abstractListAdapter, position, saveData);
                    clearParentAddition(orderDetails, orderDetail);

                    // When kitchen send times are configured, round numbers are recomputed for the
                    // remaining rows. On save every row is then marked EDIT with a sort order
                    // counted from 0, so the new numbering is written.
                    boolean updateRoundIndex = PermissionManager.getInstance().isSendKitchenTimeSet();

                    if (updateRoundIndex) {
                        KitchenRoundUtils.renumberDetails(orderDetails);
                    }
                    abstractListAdapter.notifyDataSetChanged();

                    if (saveData) {
                        if (updateRoundIndex) {
                            int index = 0;
                            for (OrderDetail detail : orderDetails) {
                                detail.setEEditMode(EditMode.EDIT);
                                detail.setSortOrder(index);
                                index++;
                            }
                        }
                        // The deleted line's ID is passed, with the remaining rows, to the save
                        // that also handles children.
                        boolean isSuccess = saveOrderForCancelWithChild(order, orderDetail.getOrderDetailID(), orderDetails, true);
                        if (isSuccess) {
                            deleteWeighItem(orderDetail);
                            if (isCallScreen) {
                                new MessageDialog2(activity, activity.getString(R.string.common_msg_cancel_order_detail_success)).show();
                            } else {
                                new MessageDialog2(fragment.getContext(), fragment.getString(R.string.common_msg_cancel_order_detail_success)).show();
                            }
                            if (fragment != null) {
                                if (fragment instanceof AddOrderFragment) {
                                    ((AddOrderFragment) fragment).setTakeAway(true);
                                    ((AddOrderFragment) fragment).updateView();
                                } else if (fragment instanceof AddBookingFragment) {
                                    ((AddBookingFragment) fragment).updateView();
                                } else if (fragment instanceof EditOrderInvoicePaymentFragment) {
                                    ((EditOrderInvoicePaymentFragment) fragment).updateView();
                                }
                            }
                        } else {
                            if (isCallScreen) {
                                new MessageDialog2(activity, activity.getString(R.string.common_msg_error_when_save)).show();
                            } else {
                                new MessageDialog2(fragment.getContext(), fragment.getString(R.string.common_msg_error_when_save)).show();
                            }
                        }
                        // Here the event is sent only inside the save branch, after the save
                        // result has been shown.
                        if (eventType != null) {
                            OrderEventBuilder.create()
                                    .withOrderData(order)
                                    .setIncludeOrderDetails(true)
                                    .setIncludeDinningTables(true)
                                    .withEventType(eventType)
                                    .withEmployee(AppController.currentEmployee)
                                    .sendAsync();
                        }
                    }
                    EventBus.getDefault().post(new OnChangeDetailOrder());
                } else { // Nếu order detail đã đc gửi xuống bếp
                    cancelOrderDetailWithDialog(activity, fragment, abstractListAdapter, order, orderDetails, orderDetail, position, saveData, isCallScreen, eventType);
                }
            }
        } catch (Exception e) {
            // Any failure is only logged. The user sees no message, and the list may be left
            // partly changed.
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the cancel dialog that suits the screen. On confirm it checks that the line can still
     * be cancelled, asks for manager approval when needed and runs cancelOrderDetailInternal. The
     * call-screen dialog carries the quantity inside the chosen reason. The other dialog returns
     * reason and quantity separately, and that quantity is capped at what is not yet served.
     * Served lines, and combo or dish-by-material lines with a served child, are refused with a
     * message.
     */
    private void cancelOrderDetailWithDialog(FragmentActivity activity, Fragment fragment, AbstractListAdapter abstractListAdapter, Order order, List<OrderDetail> orderDetails, OrderDetail orderDetail, int position, boolean saveData, boolean isCallScreen, EnumOrderEventType eventType) {
        if (isCallScreen) {
            new CancelOrderDialog(activity, activity.getSupportFragmentManager(), new CancelOrderDialog.OnClickDialogListener() {

                // Shared finish for the call-screen dialog. It stores the approver on the line,
                // cancels the quantity carried by the reason, sends the event, saves through the
                // adapter and notifies listeners.
                private void cancelDetailWithEmployee(OrderDetail detail, FragmentActivity mActivity, Fragment mFragment, AbstractListAdapter mAbstractListAdapter,
                                                      Order mOrder, List<OrderDetail> mOrderDetails, CancelReason reason,
                                                      int mPosition, boolean mSaveData, EnumOrderEventType mEventType, Employee approver) {
                    // The adapter must be an OrderDetailAdapter2 for the saveOrder2 call. Any
                    // other type throws ClassCastException, which is caught and logged after the
                    // cancel and the event have already run.
                    try {
                        CancelOrderFlow.setDetailCancelApprover(detail, approver);
                        cancelOrderDetailInternal(mActivity, mFragment, mAbstractListAdapter, mOrder, mOrderDetails, detail, reason,
                                reason.getCancelQuantity(), mPosition, mSaveData, true, approver);

                        if (mEventType != null) {
                            OrderEventBuilder.create()
                                    .withOrderData(mOrder)
                                    .setIncludeOrderDetails(true)
                                    .setIncludeDinningTables(true)
                                    .withEventType(mEventType)
                                    .withEmployee(AppController.currentEmployee)
                                    .sendAsync();
                        }

                        ((OrderDetailAdapter2) mAbstractListAdapter).saveOrder2();

                        EventBus.getDefault().post(new OnChangeDetailOrder());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void clickButtonPositive(CancelReason commonObject) {
                    try {
                        // The status is read when the user confirms, not when the dialog was
                        // opened.
                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) { // món đã được phục vụ (trả hết) thì ko cho hủy

                            try {
                                // The fragment may be null on the call screen, so the activity is
                                // used for the message instead.
                                if (fragment != null) {
                                    new MessageDialog2(fragment.getContext(), String.format(fragment.getString(R.string.create_order_msg_can_not_cancel), orderDetail.getItemName()), 0).show();
                                } else {
                                    new MessageDialog2(activity, String.format(activity.getString(R.string.create_order_msg_can_not_cancel), orderDetail.getItemName()), 0).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // kiểm tra concurrency trước khi cho huỷ những chi tiết combo và thành phần gộp
                            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                                // A combo or dish-by-material line with any served child is
                                // refused. The message names the order number, and nothing is
                                // changed.
                                if (!OrderDetailHelper.hasNoServedChild(orderDetail, orderDetails)) {
                                    new MessageDialog2(activity, String.format(activity.getString(R.string.concurrency_msg_not_cancel), order.getOrderNo()), 0).show();
                                    return;
                                }
                            }
                            int finalPosition = position;
                            boolean finalSaveData = saveData;
                            EnumOrderEventType finalEventType = eventType;

                            // The approval step gets the quantity and reason name from the chosen
                            // reason. The cancel itself runs in the callback, with a null employee
                            // when no approval is needed.
                            confirmCancelWithManager(fragment, orderDetail, order, commonObject.getCancelQuantity(), commonObject.getCancelReasonName(), (managerEmployee) -> {
                                cancelDetailWithEmployee(orderDetail, activity, fragment, abstractListAdapter,
                                        order, orderDetails, commonObject, finalPosition, finalSaveData, finalEventType, managerEmployee);
                            });
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                // Closing the dialog without confirming changes nothing.
                @Override
                public void clickButtonNegative() {

                }
            }, CancelReason2.CANCEL_INVENTORY_ITEM, orderDetail).dialog.show();
        } else {
            // Outside the call screen the dialog is shown on the fragment's child fragment
            // manager, so the fragment must be non-null here.
            new CancelOrderDetailDialog(orderDetail, new CancelOrderDetailDialog.OnClickListener() {
                // Shared finish for the other dialog. It works like the call-screen version but
                // takes an explicit quantity, makes no adapter save call and redraws the known
                // order screens.
                private void cancelDetailWithEmployee(OrderDetail detail, FragmentActivity mActivity, Fragment mFragment,
                                                      AbstractListAdapter mAbstractListAdapter, Order mOrder, List<OrderDetail> mOrderDetails,
                                                      CancelReason reason, double cancelQuantity, int mPosition, boolean mSaveData,
                                                      EnumOrderEventType mEventType, Employee approver) {
                    try {
                        CancelOrderFlow.setDetailCancelApprover(detail, approver);
                        cancelOrderDetailInternal(mActivity, mFragment, mAbstractListAdapter, mOrder, mOrderDetails, detail, reason,
                                cancelQuantity, mPosition, mSaveData, false, approver);
                        if (mEventType != null) {
                            OrderEventBuilder.create()
                                    .withOrderData(mOrder)
                                    .setIncludeOrderDetails(true)
                                    .setIncludeDinningTables(true)
                                    .withEventType(mEventType)
                                    .withEmployee(AppController.currentEmployee)
                                    .sendAsync();
                        }
                        if (mFragment instanceof AddOrderFragment) {
                            ((AddOrderFragment) mFragment).setTakeAway(true);
                            ((AddOrderFragment) mFragment).updateView();
                        } else if (mFragment instanceof AddBookingFragment) {
                            ((AddBookingFragment) mFragment).updateView();
                        } else if (mFragment instanceof EditOrderInvoicePaymentFragment) {
                            ((EditOrderInvoicePaymentFragment) mFragment).updateView();
                        }
                        EventBus.getDefault().post(new OnChangeDetailOrder());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void onClickPositive(CancelReason cancelReason, double quantity) {
                    try {
                        // The message uses the fragment, which this path already requires, since
                        // the dialog was shown through it.
                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) { // món đã được phục vụ (trả hết) thì ko cho hủy
                            new MessageDialog2(fragment.getContext(), String.format(fragment.getString(R.string.create_order_msg_can_not_cancel), orderDetail.getItemName()), 0).show();
                        } else {
                            // kiểm tra concurrency trước khi cho huỷ những chi tiết đã phục vụ 1 phần
                            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                                if (!OrderDetailHelper.hasNoServedChild(orderDetail, orderDetails)) {
                                    new MessageDialog2(fragment.getContext(), String.format(fragment.getString(R.string.concurrency_msg_not_cancel), order.getOrderNo()), 0).show();
                                    return;
                                }
                            }

                            // The requested quantity is capped at the unserved amount. Example:
                            // quantity 5 with 2 served gives a maximum of 3, so a request for 4
                            // becomes 3.
                            double quantityCancel = quantity;
                            double maxQuantity = orderDetail.getQuantity() - orderDetail.getServedQuantity(); // số lượng trả tối đa là số lượng chưa trả
                            if (quantityCancel > maxQuantity) {
                                quantityCancel = maxQuantity;
                            }

                            // This is what stays pending after the cancel. With a maximum of 3,
                            // cancelling 3 leaves 0 and cancelling 1 leaves 2.
                            double remainQuantity = PreciseNumber.subtract(maxQuantity, quantityCancel).getValue();
                            double finalQuantityCancel = quantityCancel;
                            confirmCancelWithManager(fragment, orderDetail, order, quantityCancel, cancelReason.getCancelReasonName(), (managerEmployee) -> {
                                // A free item granted by the order keeps its free quantity within
                                // what remains: free 2 with 1 remaining becomes 1. Only
                                // AddOrderFragment is updated; other screens leave the free
                                // quantity as it is.
                                if (orderDetail.isFreeItemFromOrder() && orderDetail.getQuantityFreeItem() > remainQuantity) {
                                    if (fragment instanceof AddOrderFragment) {
                                        ((AddOrderFragment) fragment).updateFreeItemQuantity(orderDetail, remainQuantity);
                                    }
                                }
                                cancelDetailWithEmployee(orderDetail, activity, fragment, abstractListAdapter,
                                        order, orderDetails, cancelReason, finalQuantityCancel, position, saveData, eventType, managerEmployee);
                            });
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                // Closing the dialog without confirming changes nothing.
                @Override
                public void onClickNegative() {

                }
            }).show(fragment.getChildFragmentManager());
        }
    }

    /**
     * Decides whether a manager must approve the cancel. The callback runs with the approving
     * manager after confirmation, or with null when no approval is needed.
     */
    private void confirmCancelWithManager(Fragment fragment, OrderDetail orderDetail, Order order,
                                          double quantityCancel, String cancelReasonName,
                                          ConfirmCancelOrderDialog.IConfirmOrderDialogWithManager callback) {
        // Stays false unless the app-level manager confirmation option is on and one of the two
        // triggers below matches. Either trigger alone is enough to require approval.
        boolean requestManagerConfirm = false;
        try {
            if (PermissionManager.getInstance().isOnAppManagerConfirm()) { // nếu bật confirm bởi quản lý trên app
                // chỉ cần 1 điều kiện được confirm bởi quản lý là xác nhận
                if ((orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT
                        || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.RETURNED
                        || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING)
                        && PermissionManager.getInstance().isCancelOrderConfirm()) {
                    // Trigger one: the line has reached the kitchen (SENT, RETURNED or
                    // PROCESSING), and cancelling orders requires confirmation.
                    requestManagerConfirm = true;
                }
                // Trigger two: the option to confirm edits of a sales invoice is on, and an
                // invoice already exists for this order. Unsent lines then need approval when
                // quantity decreases require it. Other lines need both the cancel permission flag
                // and the decrease permission flag.
                if (CommonUtils.dbOptionValues.isConfirmAdminWhenEditSAInvoice()
                        && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        if (PermissionManager.getInstance().isDecreaseQuantityConfirm()) {
                            requestManagerConfirm = true;
                        }
                    } else {
                        if (PermissionManager.getInstance().isCancelOrderConfirm()
                                && PermissionManager.getInstance().isDecreaseQuantityConfirm()) {
                            requestManagerConfirm = true;
                        }
                    }
                }
            }
            if (requestManagerConfirm) {
                // The request payload holds the order ID, item name, cancel quantity, unit price,
                // unit name, order number, table name and reason name. It is serialised to JSON
                // with the default Gson.
                RequestConfirmManagerParam.RequestConfirmCancelOrderDetail content = new RequestConfirmManagerParam.RequestConfirmCancelOrderDetail(
                        order.getOrderID(),
                        orderDetail.getItemName(),
                        quantityCancel,
                        orderDetail.getUnitPrice(),
                        orderDetail.getUnitName(),
                        order.getOrderNo(),
                        order.getTableName(),
                        cancelReasonName
                );
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.CANCEL_FOOD,
                        GsonHelper.getDefaultGson().toJson(content));
                // A zero quantity selects the message without a quantity; otherwise the formatted
                // quantity is shown.
                if (quantityCancel == 0) {
                    dialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_cancel_food_no_quantity,
                            orderDetail.getItemName(), order.getOrderNo());
                } else {
                    dialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_cancel_food,
                            orderDetail.getItemName(), CommonUtils.formatQuantity(quantityCancel), order.getOrderNo());
                }
                dialog.setManagerConfirmListener(callback);
                // The approval dialog is hosted by the fragment's child fragment manager.
                dialog.show(fragment.getChildFragmentManager());
            } else {
                // No approval is needed, so the cancel runs at once with a null approver.
                // cancelOrderDetailInternal may still fill one in from the approver ID stored on
                // the line.
                callback.onCredentialSuccess(null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            // If the check fails before approval is found to be needed, the cancel goes ahead
            // without an approver rather than being dropped.
            if (!requestManagerConfirm) {
                callback.onCredentialSuccess(null);
            }
        }
    }

    /**
     * Applies a confirmed cancel of quantity to one line. It first resolves the approver, then
     * picks a helper by item type. Lines with additions or of type OTHER_DIFFERENT,
     * dish-by-material lines and combos each have their own reduce-or-split routine; other types
     * change nothing in the list. With saveData the list is saved, and on success a cancel slip is
     * handed to printCancelledOrder with the ID the helper returned.
     */
    private void cancelOrderDetailInternal(FragmentActivity activity, Fragment fragment, AbstractListAdapter abstractListAdapter, Order order, List<OrderDetail> orderDetails, OrderDetail orderDetail, CancelReason cancelReason, double quantity, int position, boolean saveData, boolean isCallScreen, Employee approver) {
        // Holds the ID of the row that stands for the cancelled part: either the line itself or
        // its new cancelled copy. It stays empty for types that no helper handles.
        String updatedGroupId = "";
        try {
            // When the dialog gives no approver, one is rebuilt from the approver ID and name
            // already stored on the line.
            if (approver == null && !CommonUtils.isNullOrBlank(orderDetail.getCancelApproverID())) {
                approver = new Employee();
                approver.setEmployeeID(orderDetail.getCancelApproverID());
                approver.setFullName(orderDetail.getCancelApproverName());
            }
            // A blank approver name is looked up in the local employee table by ID. If no employee
            // is found, the name stays blank. A failure anywhere in this block is logged and the
            // cancel continues.
            if (approver != null && CommonUtils.isNullOrBlank(approver.getFullName())) {
                EmployeeBase employeeBase = SQLiteEmployee.getInstance().getEmployeesByID(approver.getEmployeeID());
                if (employeeBase != null) {
                    approver.setFullName(employeeBase.getFullName());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        // Additions take precedence. A combo or dish-by-material line that has additions is
        // handled by the topping routine, not by the type-specific routines below.
        if (orderDetail.isHaveAddition() || orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) { // món có topping
            updatedGroupId = cancelServedOrPartialDetail(orderDetails, order, orderDetail, quantity, position, cancelReason, approver);
            clearParentAddition(orderDetails, orderDetail);
            // Renumbers rows from 1 and marks rows not in ADD mode as EDIT, so rows shifted by the
            // inserted copy are saved with their new order.
            resetSortOrder(orderDetails);
            abstractListAdapter.notifyDataSetChanged();
        } else {
            // The dish-by-material routine splits only the parent on a partial cancel. The combo
            // routine below also scales each child's quantity.
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                updatedGroupId = reduceOrCancelDetailSimple(orderDetails, order, orderDetail, quantity, position, cancelReason, approver);
                resetSortOrder(orderDetails);
                markComboChildrenServed(orderDetails, orderDetail, abstractListAdapter, position, saveData); // set lại trạng thái đã phục vụ cho parent của những cái con đã phục vụ
                clearParentAddition(orderDetails, orderDetail);
                abstractListAdapter.notifyDataSetChanged();
            } else if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                // chuc nang tra mon tu combo
                updatedGroupId = reduceOrCancelDetail(orderDetails, order, orderDetail, quantity, position, cancelReason, approver);
                // Same follow-up steps as the dish-by-material branch: renumber, re-check a served
                // parent, clear the addition flag, redraw.
                resetSortOrder(orderDetails);
                markComboChildrenServed(orderDetails, orderDetail, abstractListAdapter, position, saveData); // set lại trạng thái đã phục vụ cho parent của những cái con đã phục vụ
                clearParentAddition(orderDetails, orderDetail);
                abstractListAdapter.notifyDataSetChanged();
            }
        }

        if (saveData) {
            boolean isSuccess = saveOrderForCancel(order, orderDetails, true);
            if (isSuccess) {
                // On success the weigh-scale record is dropped, every row's mode is reset to NONE,
                // a success message is shown and the cancel slip for updatedGroupId is printed. On
                // failure only the error message is shown, and nothing is printed.
                deleteWeighItem(orderDetail);

                for (OrderDetail detail : orderDetails) { // reset lại trạng thái của tất cả order detail
                    detail.setEEditMode(EditMode.NONE);
                }
                if (isCallScreen) {
                    new MessageDialog2(activity, activity.getString(R.string.common_msg_cancel_order_detail_success)).show();
                } else {
                    new MessageDialog2(fragment.getContext(), fragment.getString(R.string.common_msg_cancel_order_detail_success)).show();
                }
                // in phiếu huỷ
                printCancelledOrder(activity, order, updatedGroupId, orderDetails, isCallScreen);
            } else {
                if (isCallScreen) {
                    new MessageDialog2(activity, activity.getString(R.string.common_msg_error_when_save)).show();
                } else {
                    new MessageDialog2(fragment.getContext(), fragment.getString(R.string.common_msg_error_when_save)).show();
                }
            }
        }
    }

    /**
     * Sends the cancelled lines of the order to the kitchen through the PC print route. When the
     * order history option is on, it records the send once the print succeeds. Only the rows
     * picked by filterCanceledOrderDetails are sent. A progress dialog covers the call, and
     * failures show the status or exception text to the user.
     */
    final void sendCancelToKitchen(FragmentActivity activity, Order order, List<OrderDetail> orderDetails) {
        ObjectKitchenOrder objectKitchenOrder = new ObjectKitchenOrder();
        // đẩy bếp: SimpleOrder
        SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(order);
        // đẩy bếp: SimpleOrderDetail
        List<OrderDetail> canceledDetails = new ArrayList<>();
        canceledDetails.addAll(KitchenPrintHelper.filterCanceledOrderDetails(orderDetails));
        List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), canceledDetails);
        objectKitchenOrder.setOrderMaster(simpleOrder);
        objectKitchenOrder.setListOrderDetail(simpleOrderDetails);
        PrintProgressDialog progressDialog = new PrintProgressDialog(activity);
        progressDialog.show();
        // Both options are read before the asynchronous print, so the callback uses the values in
        // force when the send started.
        boolean isInsertOrderSend = CommonUtils.dbOptionValues.isHasOrderHistoryStorage();
        boolean isInsertCombo = PermissionManager.getInstance().canServeMultiDishNow();
        KitchenPrintHelper.printViaPc(objectKitchenOrder, PrintType.KITCHEN, new PrintCommon2.PrintOrderCompleteListener() {
            @Override
            public void OnPrintSuccess(Long syncId) {
                try {
                    // With history storage off, a successful print writes nothing locally.
                    if (isInsertOrderSend) {
                        boolean isSaveOrderSendData = true;
                        // The cancel send record is inserted only when the decimal digits format
                        // option equals a single period. For any other value this step is skipped
                        // and counted as succeeded.
                        if (".".equals(CommonUtils.dbOptionValues.getDecimalDigitsFormat())) {
                            isSaveOrderSendData = SQLiteSaveOrderSend.getInstance().insertCancelOrderSend(order);
                        }
                        if (isSaveOrderSendData) {
                            // This is the normal history write. When multi-dish serving is
                            // allowed, the combo records of the cancelled lines are collected as
                            // well.
                            boolean isSaveOrderSendHistoryData = SendKitchenHistoryHelper.saveOrderSendHistoryByReturnCancel(order);
                            List<SaveOrderSendHistory> combos = new ArrayList<>();
                            if (isInsertCombo) {
                                List<SaveOrderSendHistory> comboCancels = SendKitchenHistoryHelper.saveComboByReturnCancel(order, canceledDetails);
                                if (!comboCancels.isEmpty()) {
                                    combos.addAll(comboCancels);
                                }
                            }
                            // If the normal history write failed, one RETURN_CANCEL record per
                            // cancelled line is inserted directly, followed by the collected combo
                            // records. When it succeeded, the collected combo records are not
                            // inserted here.
                            if (!isSaveOrderSendHistoryData) {
                                for (OrderDetail orderDetail : canceledDetails) {
                                    SaveOrderSendHistory history = SaveOrderSendHistory.createFromOrderDetailObject(order, orderDetail, OrderSendType.RETURN_CANCEL);
                                    SQLiteSaveOrderSend.getInstance().insertSaveOrderSendHistory(history);
                                }
                                if (isInsertCombo) {
                                    if (!combos.isEmpty()) {
                                        for (SaveOrderSendHistory combo : combos) {
                                            SQLiteSaveOrderSend.getInstance().insertSaveOrderSendHistory(combo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void OnPrintFailure(EnumStatusCode status) {
                // On failure the dialog closes and the status description is shown; no history is
                // written.
                progressDialog.dismiss();
                new MessageDialog2(activity, status.getDescription()).show();
            }

            @Override
            public void OnExceptionError(Exception exception) {
                progressDialog.dismiss();
                new MessageDialog2(activity, exception.getMessage()).show();
            }
        });
    }

    /**
     * Walks the list top-down. A top-level row sets the current parent ID and item type, and each
     * child after it takes those values. Example: [P1 type 3, c, c, P2 type 5, c] makes the first
     * two children point at P1 with type 3 and the last one at P2 with type 5. Children that come
     * before any top-level row get an empty parent ID and type 0.
     */
    private void normalizeChildParentIds(List<OrderDetail> list) {
        String currentParentId = "";
        int currentInventoryType = 0;

        for (OrderDetail order : list) {
            if (order.getParentID() != null) {
                // Con
                order.setParentID(currentParentId);
                order.setInventoryItemType(currentInventoryType);
            } else {
                // Cha
                currentInventoryType = order.getInventoryItemType();
                currentParentId = order.getOrderDetailID();
            }
        }
    }

    /**
     * When the cancelled row is a child of a dish-by-material line, this re-checks that parent. If
     * all of its children are now served or cancelled and at least one is served, the parent
     * becomes fully served. Example: child A served and child B cancelled mark the parent served;
     * A served and B still sent leave it as it is. For any other row nothing happens.
     */
    private void markComboChildrenServed(List<OrderDetail> orderDetails, OrderDetail orderDetail, AbstractListAdapter abstractListAdapter, int position, boolean isComplete) {
        if (orderDetail.getParentID() != null) { // nếu là con trong dish by material thì xét trạng thái cha
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {

                // The parent sits above the cancelled row, so the search walks upward from
                // position - 1 to the top. It does not stop at the first match.
                int start = position - 1;
                for (int i = start; i >= 0; i--) {
                    OrderDetail dealParent = orderDetails.get(i);
                    if (orderDetail.isChild(dealParent)) {
                        boolean isFinishCombo = true; // mac dinh la hoan thanh
                        boolean isServedChild = false; // danh dau da co it nhat 1 con phuc vu
                        boolean isHadChild = false; // danh dau co con thì mới xét
                        // Children are scanned from just below the parent until the next top-level
                        // row. One pending child ends the scan with the parent not finished.
                        for (int j = i + 1; j < orderDetails.size(); j++) { // duyệt các con, nếu tồn tại 1 con chưa phục vụ và chưa hủy thì break
                            OrderDetail dealChild = orderDetails.get(j);

                            if (dealChild.getParentID() == null) {
                                break;
                            }

                            if (dealChild.isChild(dealParent)) {
                                isHadChild = true;
                                if (dealChild.getEOrderDetailStatus() == OrderDetailStatus.SERVED) { // con đã được phục vụ
                                    isServedChild = true;
                                } else if (dealChild.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                    // con đã hủy thì bỏ qua
                                } else { // con chưa phục vụ
                                    isFinishCombo = false;
                                    break;
                                }
                            }
                        }
                        // A parent with no children, or with only cancelled ones, is left
                        // untouched.
                        if (isHadChild) {
                            if (isFinishCombo && isServedChild) {
                                // Served quantity is set to the full quantity, so the parent shows
                                // nothing pending.
                                dealParent.setServedQuantity(dealParent.getQuantity());
                                dealParent.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                                if (dealParent.getEEditMode() != EditMode.ADD) {
                                    dealParent.setEEditMode(EditMode.EDIT);
                                    // With isComplete the parent is written at once. A parent in
                                    // ADD mode is not written here and is left to the caller's
                                    // save.
                                    if (isComplete) {
                                        try {
                                            SQLiteOrderBL.getInstance().saveOrderDetail(dealParent);
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                }
                                // The adapter may be null, in which case only the data changes.
                                if (abstractListAdapter != null) {
                                    abstractListAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Applies the same rule as markComboChildrenServed to wrapper rows, through their order
     * details.
     */
    private void markComboChildrenServedWrapped(List<OrderDetailWrapper> orderDetails, OrderDetail orderDetail, AbstractListAdapter abstractListAdapter, int position, boolean isComplete) {
        if (orderDetail.getParentID() != null && orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            int start = position - 1;
            for (int i = start; i >= 0; i--) {
                OrderDetail dealParent = orderDetails.get(i).getOrderDetail();
                if (orderDetail.isChild(dealParent)) {
                    boolean isFinishCombo = true; // mac dinh la hoan thanh
                    boolean isServedChild = false; // danh dau da co it nhat 1 con phuc vu
                    boolean isHadChild = false; // danh dau co con thì mới xét
                    for (int j = i + 1; j < orderDetails.size(); j++) { // duyệt các con, nếu tồn tại 1 con chưa phục vụ và chưa hủy thì break
                        OrderDetail dealChild = orderDetails.get(j).getOrderDetail();

                        if (dealChild.getParentID() == null) {
                            break;
                        }

                        if (dealChild.isChild(dealParent)) {
                            isHadChild = true;
                            if (dealChild.getEOrderDetailStatus() == OrderDetailStatus.SERVED) { // con đã được phục vụ
                                isServedChild = true;
                            } else if (dealChild.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                // con đã hủy thì bỏ qua
                            } else { // con chưa phục vụ
                                isFinishCombo = false;
                                break;
                            }
                        }
                    }
                    if (isHadChild) {
                        if (isFinishCombo && isServedChild) {
                            dealParent.setServedQuantity(dealParent.getQuantity());
                            dealParent.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            if (dealParent.getEEditMode() != EditMode.ADD) {
                                dealParent.setEEditMode(EditMode.EDIT);
                                if (isComplete) {
                                    try {
                                        SQLiteOrderBL.getInstance().saveOrderDetail(dealParent);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            }
                            if (abstractListAdapter != null) {
                                abstractListAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the parent's hadAddition flag once no row in the list, the cancelled child included,
     * still carries the cancelled row's parent ID. Example: after a topping child is removed from
     * [P, c1], only P remains, the count equals the size, and P.hadAddition becomes false. If c1
     * stays in the list marked cancelled, the flag is kept. Top-level rows are ignored.
     */
    private void clearParentAddition(List<OrderDetail> listDetailParam, OrderDetail rootDetailCancel) {
        if (rootDetailCancel.getParentID() == null) {
            return;
        }

        // Xét các item cùng parent đã đc trả hết chưa
        int countAdded = 0;
        for (OrderDetail item : listDetailParam) {
            if (item.getParentID() == null || (!item.getParentID().equals(rootDetailCancel.getParentID()))) {
                countAdded++;
            }
        }

        // Đã trả hết các con
        if (countAdded == listDetailParam.size()) {
            for (OrderDetail parent : listDetailParam) {
                // Every row's own ID must be non-null here, since equals is called on it.
                if (parent.getOrderDetailID().equals(rootDetailCancel.getParentID())) {
                    parent.setHadAddition(false);
                    break;
                }
            }
        }
    }

    /**
     * Applies the same rule as clearParentAddition to wrapper rows.
     */
    private void clearParentAdditionWrapped(List<OrderDetailWrapper> listDetailParam, OrderDetail rootDetailCancel) {
        if (rootDetailCancel.getParentID() == null) {
            return;
        }

        // Xét các item cùng parent đã đc trả hết chưa
        int countAdded = 0;
        for (OrderDetailWrapper itemWrapper : listDetailParam) {
            OrderDetail item = itemWrapper.getOrderDetail();
            // Wrappers with no order detail are counted as rows outside the parent.
            if (item == null || item.getParentID() == null || (!item.getParentID().equals(rootDetailCancel.getParentID()))) {
                countAdded++;
            }
        }

        // Đã trả hết các con
        if (countAdded == listDetailParam.size()) {
            for (OrderDetailWrapper parentWrapper : listDetailParam) {
                OrderDetail parent = parentWrapper.getOrderDetail();
                if (parent != null && parent.getOrderDetailID().equals(rootDetailCancel.getParentID())) {
                    parent.setHadAddition(false);
                    break;
                }
            }
        }
    }

    /**
     * Renumbers sort orders from 1 in list order and marks every row not in ADD mode as EDIT, so
     * the whole list is rewritten on the next save.
     */
    private void resetSortOrder(List<OrderDetail> orderDetails) {
        int sortOrder = 0;
        for (OrderDetail detail : orderDetails) {
            detail.setSortOrder(++sortOrder);
            if (detail.getEEditMode() != EditMode.ADD) {
                detail.setEEditMode(EditMode.EDIT);
            }
        }
    }

    /**
     * Carries a parent's cancel over to its children. With cancelNew set (a partial cancel), each
     * child is reduced and a cancelled copy of it is inserted under cancelNew. With cancelNew null
     * (a full cancel), each child is marked CANCELED in place. Promotion-dish children are
     * skipped. Every row touched, plus cancelNew or the parent, gets a reprint history sharing one
     * group ID and timestamp, so they are grouped as one send.
     */
    private void cancelChildDetails(List<OrderDetail> orderDetails, Order order, OrderDetail cancelSubjectParent, OrderDetail cancelNew, double cancelQuantity, int cancelPosition, CancelReason cancelReason, int startIndex, Employee approver) {
        List<OrderDetail> addedChildOrderDetails = new ArrayList<>();
        String randomID = CommonUtils.generateUuid();
        Date now = new Date();
        // Children are matched with isChild over the rest of the list, not only the contiguous
        // block after the parent.
        for (int j = cancelPosition + 1; j < orderDetails.size(); j++) { // với các con
            OrderDetail orderDetail2 = orderDetails.get(j);
            if (orderDetail2.isChild(cancelSubjectParent)) { // nếu là con của thằng vừa hủy
                if (!orderDetail2.isPromotionDish()) {
                    if (cancelNew != null) { // giảm số lượng -> thì các con cũng giảm số lượng
                        double childQuantity = orderDetail2.getQuantity();
                        double childServedQuantity;
                        // Addition children (those with an addition ID) are reduced in proportion:
                        // cancelled share = cancelQuantity × child quantity ÷ parent's initial
                        // quantity. Example: parent initial 4, cancel 1 and topping quantity 8
                        // give a share of 2, so the child becomes 6.
                        if (!CommonUtils.isNullOrBlank(orderDetail2.getInventoryItemAdditionID())) {
                            double newQuantity2 = PreciseNumber.multiply(cancelQuantity, orderDetail2.getQuantity()).divideBy(cancelSubjectParent.getQuantityInitial()).getValue();
                            childServedQuantity = orderDetail2.getServedQuantity();
                            // The child's pre-cancel quantity is kept as its initial quantity, and
                            // the copy below reads it to compute its own share.
                            orderDetail2.setQuantityInitial(childQuantity);
                            orderDetail2.setQuantity(PreciseNumber.subtract(childQuantity, newQuantity2).getValue());
                        } else {
                            // set lại số lượng như parent
                            orderDetail2.setQuantity(cancelSubjectParent.getQuantity());
                            // Other children take the parent's new quantity and served quantity
                            // outright.
                            childServedQuantity = cancelSubjectParent.getServedQuantity();
                        }
                        // set lai số lượng đã phục vụ
                        orderDetail2.setServedQuantity(childServedQuantity);
                        orderDetail2.setServedQuantityNotYet(PreciseNumber.subtract(orderDetail2.getQuantity(), orderDetail2.getServedQuantity()).getValue());
                        double amount = PreciseNumber.multiply(orderDetail2.getQuantity(), orderDetail2.getUnitPrice()).getValue();
                        orderDetail2.setAmount(amount);
                        // add detail moi
                        OrderDetail orderAdd = JsonMapper.getInstance().copyObject(orderDetail2, OrderDetail.class);
                        orderAdd.setSendKitchenBarDate(DateUtils2.getCurrentGmtDate());
                        orderAdd.setQuantityInitial(childQuantity);
                        addedChildOrderDetails.add(orderAdd);

                        // chỉ set lại trạng thái đối với món con topping
                        if (!TextUtils.isEmpty(orderDetail2.getInventoryItemAdditionID()))
                            orderDetail2.setEOrderDetailStatus(cancelSubjectParent.getEOrderDetailStatus());
                    } else { // trả hết -> thì các con cũng trả hết
                        // Full cancel: the child keeps its quantity and is marked CANCELED and
                        // unprinted. Its cooked and cooking counts are capped at that quantity.
                        orderDetail2.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                        orderDetail2.setPrintStatus(false);
                        if (orderDetail2.getCookedQuantity() > orderDetail2.getQuantity()) {
                            orderDetail2.setCookedQuantity(orderDetail2.getQuantity());
                        }
                        if (orderDetail2.getCookingQuantity() > orderDetail2.getQuantity()) {
                            orderDetail2.setCookingQuantity(orderDetail2.getQuantity());
                        }
                        // Without a reason, the child is cancelled with no reason, employee or
                        // approver fields. The employee comes from the cached user, and the
                        // approver is set only when one is given.
                        if (cancelReason != null) {
                            orderDetail2.setCancelReasonID(cancelReason.getCancelReasonID());
                            orderDetail2.setCancelReasonName(cancelReason.getCancelReasonName());
                            orderDetail2.setCancelEmployeeID(CommonUtils.getCachedUserId());
                            orderDetail2.setCancelEmployeeName(CommonUtils.getCachedUserFullName());
                            if (approver != null) {
                                orderDetail2.setCancelApproverID(approver.getEmployeeID());
                                orderDetail2.setCancelApproverName(approver.getFullName());
                            }
                        }
                        setReprintHistory(order, orderDetail2);
                        if (orderDetail2.getReprintHistoryBase() != null) {
                            orderDetail2.getReprintHistoryBase().setSendGroupID(randomID);
                            orderDetail2.getReprintHistoryBase().setSendDate(now);
                        }
                    }
                    if (orderDetail2.getEEditMode() != EditMode.ADD) {
                        orderDetail2.setEEditMode(EditMode.EDIT);
                    }
                }
            }
        }
        // Copies exist only in the partial case. Each gets the cancelled share: with the numbers
        // above, 1 × 8 ÷ 4 = 2 for a topping, or simply cancelQuantity for other children. Each
        // also gets a fresh ID, zero served, CANCELED status and ADD mode.
        if (!addedChildOrderDetails.isEmpty()) {
            for (int j = 0; j < addedChildOrderDetails.size(); j++) {
                OrderDetail tempOrderDetail2 = addedChildOrderDetails.get(j);
                if (!CommonUtils.isNullOrBlank(tempOrderDetail2.getInventoryItemAdditionID())) {
                    double newParentQuantity = PreciseNumber.multiply(cancelQuantity, tempOrderDetail2.getQuantityInitial()).divideBy(cancelSubjectParent.getQuantityInitial()).getValue();
                    tempOrderDetail2.setQuantity(newParentQuantity);
                    tempOrderDetail2.setServedQuantityNotYet(newParentQuantity);
                    double amount = PreciseNumber.multiply(tempOrderDetail2.getQuantity(), tempOrderDetail2.getUnitPrice()).getValue();
                    tempOrderDetail2.setAmount(amount);
                } else {
                    tempOrderDetail2.setQuantity(cancelQuantity);
                    tempOrderDetail2.setServedQuantityNotYet(cancelQuantity);
                    double amount = PreciseNumber.multiply(tempOrderDetail2.getQuantity(), tempOrderDetail2.getUnitPrice()).getValue();
                    tempOrderDetail2.setAmount(amount);
                }
                tempOrderDetail2.setServedQuantity(0D);
                tempOrderDetail2.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                tempOrderDetail2.setPrintStatus(false);
                tempOrderDetail2.setEEditMode(EditMode.ADD);
                if (cancelReason != null) {
                    tempOrderDetail2.setCancelReasonID(cancelReason.getCancelReasonID());
                    tempOrderDetail2.setCancelReasonName(cancelReason.getCancelReasonName());
                    tempOrderDetail2.setCancelEmployeeID(CommonUtils.getCachedUserId());
                    tempOrderDetail2.setCancelEmployeeName(CommonUtils.getCachedUserFullName());
                    if (approver != null) {
                        tempOrderDetail2.setCancelApproverID(approver.getEmployeeID());
                        tempOrderDetail2.setCancelApproverName(approver.getFullName());
                    }
                }
                tempOrderDetail2.setOrderDetailID(CommonUtils.generateUuid());
                if (cancelNew != null) {
                    tempOrderDetail2.setParentID(cancelNew.getOrderDetailID());
                    // The new cancelled parent sits at startIndex, so the copies go right after it
                    // in their original order: startIndex + 1, startIndex + 2, and so on.
                    orderDetails.add(startIndex + j + 1, tempOrderDetail2);
                }
                setReprintHistory(order, tempOrderDetail2);
                if (tempOrderDetail2.getReprintHistoryBase() != null) {
                    tempOrderDetail2.getReprintHistoryBase().setSendGroupID(randomID);
                    tempOrderDetail2.getReprintHistoryBase().setSendDate(now);
                }
            }
        }
        if (cancelNew != null) { // thêm mới - in phiếu huỷ
            setReprintHistory(order, cancelNew);
            if (cancelNew.getReprintHistoryBase() != null) {
                cancelNew.getReprintHistoryBase().setSendGroupID(randomID);
                cancelNew.getReprintHistoryBase().setSendDate(now);
            }
            if (cancelSubjectParent != null) { // cập nhật lại thành tiền cho detail ban đầu
                double amount = PreciseNumber.multiply(cancelSubjectParent.getQuantity(), cancelSubjectParent.getUnitPrice()).getValue();
                cancelSubjectParent.setAmount(amount);
            }
        } else if (cancelSubjectParent != null) { // thay đổi trạng thái -> in phiếu huỷ
            setReprintHistory(order, cancelSubjectParent);
            if (cancelSubjectParent.getReprintHistoryBase() != null) {
                cancelSubjectParent.getReprintHistoryBase().setSendGroupID(randomID);
                cancelSubjectParent.getReprintHistoryBase().setSendDate(now);
            }
        }
    }

    /**
     * Combo version of the child step. On a partial cancel, each child is split in the ratio of
     * the parent's remaining quantity to its quantity before the cancel, and the cancelled part
     * becomes a new CANCELED row under cancelNew. On a full cancel, each child is marked CANCELED
     * in place. The parent's quantity must already be reduced when this runs, because the old
     * total is rebuilt as parent quantity + cancelQuantity.
     */
    private void adjustChildQuantities(List<OrderDetail> orderDetails, Order order, OrderDetail cancelSubjectParent, OrderDetail cancelNew, double cancelQuantity, int cancelPosition, CancelReason cancelReason, int startIndex, Employee approver) {
        List<OrderDetail> addedChildOrderDetails = new ArrayList<>();
        String randomID = CommonUtils.generateUuid();
        Date now = new Date();
        for (int j = cancelPosition + 1; j < orderDetails.size(); j++) { // với các con
            OrderDetail orderDetail2 = orderDetails.get(j);
            if (orderDetail2.isChild(cancelSubjectParent)) { // nếu là con của thằng vừa hủy
                if (cancelNew != null) { // giảm số lượng -> thì các con cũng giảm số lượng
                    // add detail moi
                    OrderDetail orderAdd = JsonMapper.getInstance().copyObject(orderDetail2, OrderDetail.class);
                    orderAdd.setSendKitchenBarDate(DateUtils2.getCurrentGmtDate());
                    addedChildOrderDetails.add(orderAdd);

                    // Example: the parent went from 3 to 2 with cancelQuantity 1, so a child of 3
                    // keeps 3 × 2 ÷ (2 + 1) = 2.
                    double newQuantity2 = orderAdd.getQuantity() * cancelSubjectParent.getQuantity() / (cancelSubjectParent.getQuantity() + cancelQuantity);
                    orderDetail2.setQuantity(newQuantity2);

                    // The served count is carried over unchanged from before the split.
                    double childServedQuantity = 0D;
                    childServedQuantity = orderAdd.getServedQuantity();
                    orderDetail2.setServedQuantity(childServedQuantity);
                    orderDetail2.setServedQuantityNotYet(orderDetail2.getQuantity() - orderDetail2.getServedQuantity());
                    // Cooked and cooking counts are capped at the reduced quantity.
                    if (orderDetail2.getCookedQuantity() > orderDetail2.getQuantity()) {
                        orderDetail2.setCookedQuantity(orderDetail2.getQuantity());
                    }
                    if (orderDetail2.getCookingQuantity() > orderDetail2.getQuantity()) {
                        orderDetail2.setCookingQuantity(orderDetail2.getQuantity());
                    }
                } else { // trả hết -> thì các con cũng trả hết
                    // A full cancel leaves child quantities as they are. It stamps reason,
                    // employee and approver only when a reason is given.
                    if (cancelReason != null) {
                        orderDetail2.setCancelReasonID(cancelReason.getCancelReasonID());
                        orderDetail2.setCancelReasonName(cancelReason.getCancelReasonName());
                        orderDetail2.setCancelEmployeeID(CommonUtils.getCachedUserId());
                        orderDetail2.setCancelEmployeeName(CommonUtils.getCachedUserFullName());
                        if (approver != null) {
                            orderDetail2.setCancelApproverID(approver.getEmployeeID());
                            orderDetail2.setCancelApproverName(approver.getFullName());
                        }
                    }
                    orderDetail2.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                    orderDetail2.setPrintStatus(false);
                    setReprintHistory(order, orderDetail2);
                    if (orderDetail2.getReprintHistoryBase() != null) {
                        orderDetail2.getReprintHistoryBase().setSendDate(now);
                        orderDetail2.getReprintHistoryBase().setSendGroupID(randomID);
                    }
                }
                if (orderDetail2.getEEditMode() != EditMode.ADD) {
                    orderDetail2.setEEditMode(EditMode.EDIT);
                }
            }
        }
        if (!addedChildOrderDetails.isEmpty()) {
            for (int j = 0; j < addedChildOrderDetails.size(); j++) {
                OrderDetail tempOrderDetail2 = addedChildOrderDetails.get(j);
                // The copy takes the complementary share: 3 × 1 ÷ (2 + 1) = 1 in the example
                // above, so the kept part plus the copied part equals the child's old quantity.
                double newParentQuantity = tempOrderDetail2.getQuantity() * cancelQuantity / (cancelSubjectParent.getQuantity() + cancelQuantity);
                tempOrderDetail2.setQuantity(newParentQuantity);
                tempOrderDetail2.setServedQuantity(0D);
                tempOrderDetail2.setServedQuantityNotYet(tempOrderDetail2.getQuantity());
                tempOrderDetail2.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                tempOrderDetail2.setPrintStatus(false);
                tempOrderDetail2.setEEditMode(EditMode.ADD);
                if (cancelReason != null) {
                    tempOrderDetail2.setCancelReasonID(cancelReason.getCancelReasonID());
                    tempOrderDetail2.setCancelReasonName(cancelReason.getCancelReasonName());
                    tempOrderDetail2.setCancelEmployeeID(CommonUtils.getCachedUserId());
                    tempOrderDetail2.setCancelEmployeeName(CommonUtils.getCachedUserFullName());
                    if (approver != null) {
                        tempOrderDetail2.setCancelApproverID(approver.getEmployeeID());
                        tempOrderDetail2.setCancelApproverName(approver.getFullName());
                    }
                }
                tempOrderDetail2.setOrderDetailID(CommonUtils.generateUuid());
                if (cancelNew != null) {
                    tempOrderDetail2.setParentID(cancelNew.getOrderDetailID());
                    orderDetails.add(startIndex + j + 1, tempOrderDetail2);
                }
                setReprintHistory(order, tempOrderDetail2);
                if (tempOrderDetail2.getReprintHistoryBase() != null) {
                    tempOrderDetail2.getReprintHistoryBase().setSendDate(now);
                    tempOrderDetail2.getReprintHistoryBase().setSendGroupID(randomID);
                }
            }
        }
        // The reprint history goes to the cancelled parent itself on a full cancel, or to the new
        // cancelled copy on a partial one.
        if (cancelNew == null) {
            setReprintHistory(order, cancelSubjectParent);
            if (cancelSubjectParent.getReprintHistoryBase() != null) {
                cancelSubjectParent.getReprintHistoryBase().setSendDate(now);
                cancelSubjectParent.getReprintHistoryBase().setSendGroupID(randomID);
            }
        } else {
            setReprintHistory(order, cancelNew);
            if (cancelNew.getReprintHistoryBase() != null) {
                cancelNew.getReprintHistoryBase().setSendDate(now);
                cancelNew.getReprintHistoryBase().setSendGroupID(randomID);
            }
        }
    }

    /**
     * Decides how the cancel of orderDetailID is printed or recorded, based on the print-by-item,
     * multi-serve, PC-print, on-device and select-print settings. Depending on these it sends the
     * cancel through the PC route, only records send histories, or asks the local print flow to
     * print by posting a StringPair of order ID and detail ID on EventBus. A SETTING_PRINT status
     * from either printer check ends the method without printing.
     */
    private void printCancelledOrder(FragmentActivity activity, Order order, String orderDetailID, List<OrderDetail> orderDetails, boolean isCallScreen) {
        boolean isInsertCombo;
        try {
            isInsertCombo = PermissionManager.getInstance().canServeMultiDishNow();
            // When printing needs configuration and the user agrees, the call screen opens the
            // print settings screen and other screens open the general settings at the print
            // section. The other callback is left empty.
            PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintSetting(boolean isOpenSetting) {

                }

                @Override
                public void onPrintOrderSetting(boolean openSetting) {
                    if (openSetting) {
                        try {
                            if (isCallScreen) {
                                Intent intent = new Intent(activity, PrintSettingActivity.class);
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, SettingsActivity.class);
                                intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }
            });

            // Local printing is the default. Each branch that sends through the PC or only records
            // history turns it off.
            boolean isPrintOrder = true;
            if (PermissionManager.getInstance().isPrintKitchenOrderByItem()) {
                if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    // PC route: if a printer is configured, its order-print check runs first. When
                    // no printer is configured the check is skipped and the cancel is still sent
                    // to the kitchen.
                    if (CommonUtils.isPrintOrderViaPc()) {
                        if (PrintCommon.isPrinterConfigured()) {
                            PrintCommon.PrintStatus printOrderStatus = printCommon.checkPrintOrder(activity, activity.getSupportFragmentManager(), true);
                            if (printOrderStatus == PrintCommon.PrintStatus.SETTING_PRINT) {
                                return;
                            }
                        }
                        sendCancelToKitchen(activity, order, orderDetails);
                        isPrintOrder = false;
                    } else if (!CommonUtils.isPrintOrderOnDeviceEnabled()) {
                        if (isInsertCombo) {
                            SendKitchenHistoryHelper.saveOrderSendHistories(order.getOrderID());
                        }
                        isPrintOrder = false;
                    }
                } else {
                    // Without multi-serve, or without print-by-item, the select-print option alone
                    // decides between local printing and recording history only.
                    if (!CommonUtils.isSelectPrintOrderEnabled()) {
                        if (isInsertCombo) {
                            SendKitchenHistoryHelper.saveOrderSendHistories(order.getOrderID());
                        }
                        isPrintOrder = false;
                    }
                }
            } else {
                if (!CommonUtils.isSelectPrintOrderEnabled()) {
                    if (isInsertCombo) {
                        SendKitchenHistoryHelper.saveOrderSendHistories(order.getOrderID());
                    }
                    isPrintOrder = false;
                }
            }

            if (isPrintOrder) {
                boolean isPrintBill = false;
                // The printer is checked for a non-bill print.
                PrintCommon.PrintStatus status = printCommon.checkPrint(activity, activity.getSupportFragmentManager(), isPrintBill);
                if (status == PrintCommon.PrintStatus.SETTING_PRINT) {
                    return;
                }
                // Only PROCESS_PRINT posts the pair; any other status ends without printing.
                if (status == PrintCommon.PrintStatus.PROCESS_PRINT) {
                    EventBus.getDefault().post(new StringPair(order.getOrderID(), orderDetailID));
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Handles the children of a deleted or cancelled line. This applies to lines with additions
     * and to combo, dish-by-material, dish-by-group and drink-by-group lines. If the parent is
     * still NOT_SEND, its children are removed from the list; otherwise they stay and are marked
     * CANCELED. For other item types no children are handled. With isSave the whole list is saved
     * afterwards.
     */
    private void cancelAdditionChildren(List<OrderDetail> orderDetails, OrderDetail orderDetail, int i, CancelReason cancelReasonParam, List<OrderDetail> cancelDetails, boolean isSave) {
        if (orderDetail.isHaveAddition()) {
            // xoá các topping con và cập nhật lại
            for (int j = orderDetails.size() - 1; j >= i; j--) {
                // The scan runs from the end of the list down to index i, so removing a row does
                // not shift rows still to be visited.
                OrderDetail orderDetail2 = orderDetails.get(j);
                if (orderDetail2.isChild(orderDetail)) { // nếu là con của thằng vừa hủy
                    // Removed children not in ADD mode are marked DELETE and reported through
                    // cancelDetails. Children in ADD mode are removed without being reported.
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) { // hủy trước khi gửi xuống bếp -> xoá con
                        if (orderDetail2.getEEditMode() != EditMode.ADD) { // don vua moi them se bo qua
                            orderDetail2.setEEditMode(EditMode.DELETE);
                            if (cancelDetails != null) {
                                cancelDetails.add(orderDetail2);
                            }
                        }
                        orderDetails.remove(j); // xoá đi
                    } else {
                        // Sent parent: children are kept but marked cancelled and unprinted, and
                        // they take the parent's approver.
                        if (orderDetail2.getEEditMode() != EditMode.ADD) {
                            orderDetail2.setEEditMode(EditMode.EDIT);
                        }
                        orderDetail2.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                        orderDetail2.setPrintStatus(false);
                        // Reason fields are set only when a reason is given. The cancelling
                        // employee comes from currentUserInfo, read at construction.
                        if (cancelReasonParam != null) {
                            orderDetail2.setCancelReasonID(cancelReasonParam.getCancelReasonID());
                            orderDetail2.setCancelReasonName(cancelReasonParam.getCancelReasonName());
                            orderDetail2.setCancelEmployeeID(currentUserInfo.getEmployeeID());
                            orderDetail2.setCancelEmployeeName(currentUserInfo.getFullName());
                            orderDetail2.setCancelApproverID(orderDetail.getCancelApproverID());
                            orderDetail2.setCancelApproverName(orderDetail.getCancelApproverName());
                        }
                    }
                }
            }
        } else {
            // Same rules as above, for lines without additions whose type has component children.
            switch (orderDetail.getEInventoryItemType()) {
                case COMBO:
                case DISH_BY_MATERIAL:
                case DISH_BY_GROUP:
                case DRINK_BY_GROUP:
                    for (int j = orderDetails.size() - 1; j >= i; j--) {
                        OrderDetail orderDetail2 = orderDetails.get(j);
                        if (orderDetail2.isChild(orderDetail)) { // nếu là con của thằng vừa hủy
                            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) { // hủy trước khi gửi xuống bếp -> xoá con
                                if (orderDetail2.getEEditMode() != EditMode.ADD) { // don vua moi them se bo qua
                                    orderDetail2.setEEditMode(EditMode.DELETE);
                                    if (cancelDetails != null) {
                                        cancelDetails.add(orderDetail2);
                                    }
                                }
                                orderDetails.remove(j); // xoá đi
                            } else {
                                if (orderDetail2.getEEditMode() != EditMode.ADD) {
                                    orderDetail2.setEEditMode(EditMode.EDIT);
                                }
                                orderDetail2.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                                orderDetail2.setPrintStatus(false);
                                if (cancelReasonParam != null) {
                                    orderDetail2.setCancelReasonID(cancelReasonParam.getCancelReasonID());
                                    orderDetail2.setCancelReasonName(cancelReasonParam.getCancelReasonName());
                                    orderDetail2.setCancelEmployeeID(currentUserInfo.getEmployeeID());
                                    orderDetail2.setCancelEmployeeName(currentUserInfo.getFullName());
                                    orderDetail2.setCancelApproverID(orderDetail.getCancelApproverID());
                                    orderDetail2.setCancelApproverName(orderDetail.getCancelApproverName());
                                }
                            }
                        }
                    }
                    break;
                default: // tự huỷ mình
                    break;
            }
        }
        // Saves the full list, not only the children that were touched.
        if (isSave) {
            // update in db
            SQLiteOrderBL.getInstance().saveListOderDetail(orderDetails);
        }
    }

    /**
     * Removes the children of a wrapper row; it never marks them cancelled. A row counts as a
     * child when its invoice detail is a PROMOTION_BY_DISH child of this wrapper's invoice detail
     * or, for other rows, when its order detail is a child of this wrapper's order detail. Matches
     * are always removed from the list. Matches not in ADD mode are also marked DELETE and added
     * to cancelDetails.
     */
    private void cancelWrapperChildren(List<OrderDetailWrapper> orderDetailWrappers,
                                       OrderDetailWrapper wrapper,
                                       int i,
                                       CancelReason cancelReasonParam,
                                       List<OrderDetailWrapper> cancelDetails) {
        // The invoice detail may be null, in which case no promotion row can match.
        OrderDetail orderDetail = wrapper.getOrderDetail();
        SAInvoiceDetail saInvoiceDetail = wrapper.getSaInvoiceDetail();
        if (orderDetail.isHaveAddition()) {
            // xoá các topping con và cập nhật lại
            for (int j = orderDetailWrappers.size() - 1; j >= i; j--) {
                // The scan goes from the end down to i, so removals do not shift rows still to be
                // visited. Null wrappers are skipped.
                OrderDetailWrapper pWrapper = orderDetailWrappers.get(j);
                if (pWrapper != null) {
                    OrderDetail pOrderDetail = pWrapper.getOrderDetail();
                    SAInvoiceDetail pSaInvoiceDetail = pWrapper.getSaInvoiceDetail();
                    if (pOrderDetail != null) {

                        // Promotion rows are matched by invoice parentage only, even when they
                        // also hold an order detail.
                        if (pSaInvoiceDetail != null && pSaInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            if (saInvoiceDetail != null && pSaInvoiceDetail.isChild(saInvoiceDetail)) {
                                if (pSaInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                    pSaInvoiceDetail.setEEditMode(EditMode.DELETE);
                                    if (pOrderDetail.getEEditMode() != EditMode.ADD) {
                                        pOrderDetail.setEEditMode(EditMode.DELETE);
                                    }
                                    if (cancelDetails != null) {
                                        pWrapper.setEEditMode(EditMode.DELETE);
                                        cancelDetails.add(pWrapper);
                                    }
                                }
                                orderDetailWrappers.remove(j); // xoá đi
                            }
                        } else {
                            // Other rows are matched by order-detail parentage.
                            if (pOrderDetail.isChild(orderDetail)) { // nếu là con của thằng vừa hủy
                                if (pOrderDetail.getEEditMode() != EditMode.ADD) { // don vua moi them se bo qua
                                    pOrderDetail.setEEditMode(EditMode.DELETE);
                                    if (pSaInvoiceDetail != null && pSaInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                        pSaInvoiceDetail.setEEditMode(EditMode.DELETE);
                                    }
                                    if (cancelDetails != null) {
                                        pWrapper.setEEditMode(EditMode.DELETE);
                                        cancelDetails.add(pWrapper);
                                    }
                                }
                                orderDetailWrappers.remove(j); // xoá đi
                            }
                        }
                    } else if (pSaInvoiceDetail != null && pSaInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        if (saInvoiceDetail != null && pSaInvoiceDetail.isChild(saInvoiceDetail)) {
                            if (pSaInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                pSaInvoiceDetail.setEEditMode(EditMode.DELETE);

                                if (cancelDetails != null) {
                                    pWrapper.setEEditMode(EditMode.DELETE);
                                    cancelDetails.add(pWrapper);
                                }
                            }
                            orderDetailWrappers.remove(j); // xoá đi
                        }
                    }
                }
            }
        } else {
            // Without additions, only combo, dish-by-material, dish-by-group and drink-by-group
            // lines have children removed, under the same matching rules.
            switch (orderDetail.getEInventoryItemType()) {
                case COMBO:
                case DISH_BY_MATERIAL:
                case DISH_BY_GROUP:
                case DRINK_BY_GROUP:
                    for (int j = orderDetailWrappers.size() - 1; j >= i; j--) {
                        OrderDetailWrapper pWrapper = orderDetailWrappers.get(j);
                        if (pWrapper != null) {
                            OrderDetail pOrderDetail = pWrapper.getOrderDetail();
                            SAInvoiceDetail pSaInvoiceDetail = pWrapper.getSaInvoiceDetail();
                            if (pOrderDetail != null) {

                                if (pSaInvoiceDetail != null && pSaInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                    if (saInvoiceDetail != null && pSaInvoiceDetail.isChild(saInvoiceDetail)) {
                                        if (pSaInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                            pSaInvoiceDetail.setEEditMode(EditMode.DELETE);
                                            if (pOrderDetail.getEEditMode() != EditMode.ADD) {
                                                pOrderDetail.setEEditMode(EditMode.DELETE);
                                            }
                                            if (cancelDetails != null) {
                                                pWrapper.setEEditMode(EditMode.DELETE);
                                                cancelDetails.add(pWrapper);
                                            }
                                        }
                                        orderDetailWrappers.remove(j); // xoá đi
                                    }
                                } else {
                                    if (pOrderDetail.isChild(orderDetail)) { // nếu là con của thằng vừa hủy
                                        if (pOrderDetail.getEEditMode() != EditMode.ADD) { // don vua moi them se bo qua
                                            pOrderDetail.setEEditMode(EditMode.DELETE);
                                            if (pSaInvoiceDetail != null && pSaInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                                pSaInvoiceDetail.setEEditMode(EditMode.DELETE);
                                            }

                                            if (cancelDetails != null) {
                                                cancelDetails.add(pWrapper);
                                            }
                                        }
                                        orderDetailWrappers.remove(j); // xoá đi
                                    }
                                }
                            } else if (pSaInvoiceDetail != null && pSaInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                if (saInvoiceDetail != null && pSaInvoiceDetail.isChild(saInvoiceDetail)) {
                                    if (pSaInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                        pSaInvoiceDetail.setEEditMode(EditMode.DELETE);
                                        if (pSaInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                            pSaInvoiceDetail.setEEditMode(EditMode.DELETE);
                                        }
                                        if (cancelDetails != null) {
                                            pWrapper.setEEditMode(EditMode.DELETE);
                                            cancelDetails.add(pWrapper);
                                        }
                                    }
                                    orderDetailWrappers.remove(j); // xoá đi
                                }
                            }
                        }
                    }
                    break;
                default: // tự huỷ mình
                    break;
            }
        }
    }

    /**
     * Xử lý trả món có topping: chưa gửi bếp thì trả hết phần chưa phục vụ,
     * đã gửi bếp thì giảm số lượng hoặc hủy và tách chi tiết hủy mới.
     */
    private String cancelServedOrPartialDetail(List<OrderDetail> listDetailParam, Order order, OrderDetail cancelSubjectParent, double cancelQuantity, int cancelPosition, CancelReason cancelReason, Employee approver) {
        // Returns the ID of the row that stands for the cancelled part: the line itself on a full
        // cancel, the new copy on a partial one, or an empty string for an unsent line.
        String cancelDetailID = "";
        // Unsent: the pending part is dropped without making a cancelled copy. Example: quantity 3
        // with 1 served gives quantity 1, fully served, and each child is set to quantity 1,
        // served 1, with its amount recomputed.
        if (cancelSubjectParent.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
            cancelSubjectParent.setQuantity(cancelSubjectParent.getServedQuantity());
            if (cancelSubjectParent.getCookedQuantity() > cancelSubjectParent.getQuantity()) {
                cancelSubjectParent.setCookedQuantity(cancelSubjectParent.getQuantity());
            }
            if (cancelSubjectParent.getCookingQuantity() > cancelSubjectParent.getQuantity()) {
                cancelSubjectParent.setCookingQuantity(cancelSubjectParent.getQuantity());
            }
            cancelSubjectParent.setServedQuantityNotYet(0D);
            cancelSubjectParent.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            if (cancelSubjectParent.getEEditMode() != EditMode.ADD) {
                cancelSubjectParent.setEEditMode(EditMode.EDIT);
            }
            for (int j = cancelPosition + 1; j < listDetailParam.size(); j++) { // với các con
                OrderDetail orderDetail2 = listDetailParam.get(j);
                if (orderDetail2.isChild(cancelSubjectParent)) { // nếu là con của thằng vừa hủy
                    if (orderDetail2.getEEditMode() != EditMode.ADD) {
                        orderDetail2.setEEditMode(EditMode.EDIT);
                    }
                    orderDetail2.setQuantity(cancelSubjectParent.getQuantity());
                    double dValueAmount = PreciseNumber.multiply(orderDetail2.getQuantity(), orderDetail2.getUnitPrice()).getValue();
                    orderDetail2.setAmount(dValueAmount);
                    orderDetail2.setServedQuantityNotYet(0D);
                    orderDetail2.setServedQuantity(orderDetail2.getQuantity());
                    orderDetail2.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
            }
        } else { // mon da gui bep -> in phieu
            // Sent: cancelled copies will be inserted right after the parent's child block.
            int startIndex = findChildrenEnd(listDetailParam, cancelPosition);

            if (cancelSubjectParent.getEEditMode() != EditMode.ADD) {
                cancelSubjectParent.setEEditMode(EditMode.EDIT);
            }
            // The initial quantity records the pre-cancel quantity, which cancelChildDetails uses
            // to scale topping children.
            cancelSubjectParent.setQuantityInitial(cancelSubjectParent.getQuantity());
            double remainQuantity = PreciseNumber.subtract(cancelSubjectParent.getQuantity(), cancelSubjectParent.getServedQuantity()).getValue();
            // Partly served line: the quantity is cut by cancelQuantity, with a floor of 0. The
            // line can end SERVED, but this branch does not set CANCELED, so a cancelled copy
            // follows. Example: quantity 5, served 2 and cancel 3 give quantity 2, pending 0 and
            // status SERVED.
            if (cancelSubjectParent.getServedQuantity() > 0) {
                double currentQuantity = PreciseNumber.subtract(cancelSubjectParent.getQuantity(), cancelQuantity).getValue();
                cancelSubjectParent.setQuantity((currentQuantity < 0D) ? 0D : currentQuantity);
                double remainQuantitySubject = PreciseNumber.subtract(cancelSubjectParent.getQuantity(), cancelSubjectParent.getServedQuantity()).getValue();
                cancelSubjectParent.setServedQuantityNotYet((remainQuantitySubject < 0D) ? 0D : remainQuantitySubject);
                if (cancelSubjectParent.getCookedQuantity() > cancelSubjectParent.getQuantity()) {
                    cancelSubjectParent.setCookedQuantity(cancelSubjectParent.getQuantity());
                }
                if (cancelSubjectParent.getCookingQuantity() > cancelSubjectParent.getQuantity()) {
                    cancelSubjectParent.setCookingQuantity(cancelSubjectParent.getQuantity());
                }
                if (cancelSubjectParent.getQuantity() == cancelSubjectParent.getServedQuantity()) {
                    cancelSubjectParent.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
            } else {
                // Nothing served: cancelling all of the pending amount cancels the whole line.
                // Example: quantity 4 with cancel 4 leaves 0, giving status CANCELED with the
                // quantity still 4. Cancel 1 instead gives quantity 3, pending 3 and a copy of 1.
                remainQuantity = PreciseNumber.subtract(remainQuantity, cancelQuantity).getValue();
                if (remainQuantity == 0) { // nếu trả hết toàn bộ số lượng chưa phục vụ
                    double remainQuantityServed = PreciseNumber.subtract(cancelSubjectParent.getQuantity(), cancelSubjectParent.getServedQuantity()).getValue();
                    cancelSubjectParent.setServedQuantityNotYet((remainQuantityServed < 0D) ? 0D : remainQuantityServed);
                    cancelSubjectParent.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                } else {
                    double currentQuantity = PreciseNumber.subtract(cancelSubjectParent.getQuantity(), cancelQuantity).getValue();
                    cancelSubjectParent.setQuantity((currentQuantity < 0D) ? 0D : currentQuantity);
                    double remainQuantityServed = PreciseNumber.subtract(cancelSubjectParent.getQuantity(), cancelSubjectParent.getServedQuantity()).getValue();
                    cancelSubjectParent.setServedQuantityNotYet((remainQuantityServed < 0D) ? 0D : remainQuantityServed);
                    if (cancelSubjectParent.getQuantity() == cancelSubjectParent.getServedQuantity()) {
                        cancelSubjectParent.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                }
                if (cancelSubjectParent.getCookedQuantity() > cancelSubjectParent.getQuantity()) {
                    cancelSubjectParent.setCookedQuantity(cancelSubjectParent.getQuantity());
                }
                if (cancelSubjectParent.getCookingQuantity() > cancelSubjectParent.getQuantity()) {
                    cancelSubjectParent.setCookingQuantity(cancelSubjectParent.getQuantity());
                }
            }

            if (cancelSubjectParent.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) { // trường hợp thằng bố trả hết -> luôn các con
                // cập nhật lại trạng thái
                cancelSubjectParent.setCancelReasonID(cancelReason.getCancelReasonID());
                // The cancelled line keeps its quantity and takes the reason and the cached
                // employee, so cancelReason must not be null on the sent path.
                cancelSubjectParent.setCancelReasonName(cancelReason.getCancelReasonName());
                cancelSubjectParent.setCancelEmployeeID(CommonUtils.getCachedUserId());
                cancelSubjectParent.setCancelEmployeeName(CommonUtils.getCachedUserFullName());
                cancelSubjectParent.setPrintStatus(false);
                // Children are cancelled in place. No copies are made, because cancelNew is null.
                cancelChildDetails(listDetailParam, order, cancelSubjectParent, null, cancelQuantity, cancelPosition, cancelReason, startIndex, approver);
                cancelDetailID = cancelSubjectParent.getOrderDetailID();
            } else { // trả 1 phần
                // Partial cancel: a CANCELED copy holding cancelQuantity is built. cancelReason
                // must be non-null, since createCancelledCopy reads it.
                OrderDetail newDetail = createCancelledCopy(cancelReason, cancelQuantity, cancelSubjectParent);
                newDetail.setCancelReasonID(cancelReason.getCancelReasonID());
                newDetail.setCancelReasonName(cancelReason.getCancelReasonName());
                newDetail.setCancelEmployeeID(CommonUtils.getCachedUserId());
                newDetail.setCancelEmployeeName(CommonUtils.getCachedUserFullName());
                newDetail.setPrintStatus(false);

                // Add detail moi
                listDetailParam.add(startIndex, newDetail);
                // The copy was inserted at startIndex, after the children, so the children keep
                // their indexes and cancelChildDetails puts their copies right under it.
                cancelChildDetails(listDetailParam, order, cancelSubjectParent, newDetail, cancelQuantity, cancelPosition, cancelReason, startIndex, approver);
                cancelDetailID = newDetail.getOrderDetailID();
                if (newDetail.getReprintHistoryBase() == null) {
                    setReprintHistory(order, newDetail);
                }
            }
        }
        return cancelDetailID;
    }

    /**
     * Trả phần chưa phục vụ của món có topping; nếu đã gửi bếp thì tách phần hủy
     * thành chi tiết mới (kèm các con) với số lượng = số lượng hủy.
     */
    private void splitUnsentDetail(List<OrderDetail> listDetailParam, Order order, OrderDetail cancelSubjectParent, int cancelPosition, CancelReason cancelReason, List<OrderDetail> cancelDetails) {
        // Unsent: the pending part of the line is dropped and children are cut in proportion. No
        // copy is made, and cancelReason is not read.
        if (cancelSubjectParent.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
            // The quantity before the cut is kept for the child ratio, since the parent's quantity
            // is overwritten next.
            double originQuantity = cancelSubjectParent.getQuantity();
            cancelSubjectParent.setEEditMode(EditMode.EDIT);
            cancelSubjectParent.setQuantity(cancelSubjectParent.getServedQuantity());
            cancelSubjectParent.setServedQuantityNotYet(0D);
            cancelSubjectParent.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            // This is the amount dropped: an original of 4 with 1 served gives 3.
            double currentQuantity = originQuantity - cancelSubjectParent.getServedQuantity();
            for (int j = cancelPosition + 1; j < listDetailParam.size(); j++) { // với các con

                OrderDetail orderDetail2 = listDetailParam.get(j);
                // Children are matched by parent ID over the rest of the list.
                if (orderDetail2.getParentID() != null && orderDetail2.getParentID().equals(cancelSubjectParent.getOrderDetailID())) {
                    if (orderDetail2.getEEditMode() != EditMode.ADD) {
                        orderDetail2.setEEditMode(EditMode.EDIT);
                    }
                    double oldQuantity = orderDetail2.getQuantity();
                    // This compares against the parent's quantity before it was set to the served
                    // quantity.
                    if (orderDetail2.getQuantity() == originQuantity) {
                        orderDetail2.setQuantity(cancelSubjectParent.getServedQuantity());
                        orderDetail2.setServedQuantity(orderDetail2.getQuantity());
                    } else {
                        // A child with a different quantity loses the same fraction: 8 − 8 × 3 ÷ 4
                        // = 2, and the result is treated as fully served.
                        orderDetail2.setQuantity(orderDetail2.getQuantity() - oldQuantity * currentQuantity / originQuantity);
                        orderDetail2.setServedQuantity(orderDetail2.getQuantity());
                    }
                    orderDetail2.setServedQuantityNotYet(0D);
                    orderDetail2.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
            }
        } else {
            // Sent: the insert point is the row after the parent's child block.
            int startIndex = cancelPosition + 1;
            while (startIndex < listDetailParam.size() && listDetailParam.get(startIndex).getParentID() != null) {
                startIndex++;
            }

            // This method takes no quantity argument, so the whole pending amount is cancelled.
            // Example: quantity 5 with 2 served leaves the parent at 2 and makes a copy of 3.
            double quantityAlive = cancelSubjectParent.getQuantity() - cancelSubjectParent.getServedQuantity();
            if (cancelSubjectParent.getEEditMode() != EditMode.ADD) {
                cancelSubjectParent.setEEditMode(EditMode.EDIT);
            }
            cancelSubjectParent.setQuantity(cancelSubjectParent.getServedQuantity());
            cancelSubjectParent.setServedQuantityNotYet(0D);
            cancelSubjectParent.setEOrderDetailStatus(OrderDetailStatus.SERVED);

            // add detail moi
            Gson gson = GsonHelper.getDefaultGson();
            // The cancelled copy is made through a Gson round trip, so it is a separate object. It
            // then gets a new ID, ADD mode, the pending quantity and CANCELED status. cancelReason
            // must be non-null here.
            OrderDetail orderAdd = gson.fromJson(gson.toJson(cancelSubjectParent), OrderDetail.class);
            orderAdd.setSendKitchenBarDate(DateUtils2.getCurrentGmtDate());
            orderAdd.setCancelReasonID(cancelReason.getCancelReasonID());
            orderAdd.setCancelReasonName(cancelReason.getCancelReasonName());
            orderAdd.setEEditMode(EditMode.ADD);
            orderAdd.setOrderDetailID(CommonUtils.generateUuid());
            orderAdd.setQuantity(quantityAlive);
            orderAdd.setServedQuantity(0D);
            orderAdd.setServedQuantityNotYet(quantityAlive);
            orderAdd.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
            orderAdd.setPrintStatus(false);
            orderAdd.setCancelReasonID(cancelReason.getCancelReasonID());
            orderAdd.setCancelReasonName(cancelReason.getCancelReasonName());

            // Add detail moi
            listDetailParam.add(startIndex, orderAdd);
            setReprintHistory(order, orderAdd);

            // Children are copied first, then the originals are cut. The copies take the pending
            // amount, hang under the new copy and are inserted right after it.
            List<OrderDetail> copyChildAddList = new ArrayList<>();
            for (int j = cancelPosition + 1; j < listDetailParam.size(); j++) { // với các con

                OrderDetail orderDetail2 = listDetailParam.get(j);
                if (orderDetail2.getParentID() != null && orderDetail2.getParentID().equals(cancelSubjectParent.getOrderDetailID())) {
                    OrderDetail copyChildAdd = JsonMapper.getInstance().copyObject(orderDetail2, OrderDetail.class);
                    if (copyChildAdd.getEEditMode() != EditMode.ADD) {
                        copyChildAdd.setEEditMode(EditMode.EDIT);
                    }
                    copyChildAdd.setSendKitchenBarDate(DateUtils2.getCurrentGmtDate());
                    copyChildAddList.add(copyChildAdd);

                    if (orderDetail2.getEEditMode() != EditMode.ADD) {
                        orderDetail2.setEEditMode(EditMode.EDIT);
                    }
                    // Every original child takes the parent's served quantity, not a proportional
                    // share.
                    orderDetail2.setQuantity(cancelSubjectParent.getServedQuantity());
                    orderDetail2.setServedQuantityNotYet(0D);
                    orderDetail2.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
            }
            for (int j = 0; j < copyChildAddList.size(); j++) {
                OrderDetail orderDetail2 = copyChildAddList.get(j);
                orderDetail2.setQuantity(quantityAlive);
                orderDetail2.setEEditMode(EditMode.ADD);
                orderDetail2.setServedQuantity(0D);
                orderDetail2.setServedQuantityNotYet(quantityAlive);
                orderDetail2.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                orderDetail2.setPrintStatus(false);
                orderDetail2.setCancelReasonID(cancelReason.getCancelReasonID());
                orderDetail2.setCancelReasonName(cancelReason.getCancelReasonName());
                orderDetail2.setOrderDetailID(CommonUtils.generateUuid());
                orderDetail2.setParentID(orderAdd.getOrderDetailID());
                listDetailParam.add(startIndex + j + 1, orderDetail2);
            }
        }
    }

    /**
     * Combo cancel. Unsent: the combo and its children are marked CANCELED with nothing pending,
     * their quantities are untouched, and an empty ID is returned. Sent: cancelling the whole
     * pending amount cancels the combo in place. A smaller amount reduces it, inserts a CANCELED
     * copy after its children and splits the children through adjustChildQuantities. The ID of the
     * row that stands for the cancel is returned.
     */
    private String reduceOrCancelDetail(List<OrderDetail> listDetailTemp, Order orderTemp, OrderDetail cancelSubjectParent, double quantity, int cancelPosition, CancelReason cancelReasonParam, Employee approver) {
        // Xử lý trả 1 phần với combo
        String removeDetailID = "";
        if (cancelSubjectParent.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) { // món chưa gửi bếp -> trả hết + trả hết các con
            cancelSubjectParent.setServedQuantityNotYet(0D);
            cancelSubjectParent.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
            if (cancelSubjectParent.getEEditMode() != EditMode.ADD) {
                cancelSubjectParent.setEEditMode(EditMode.EDIT);
            }
            for (int j = cancelPosition + 1; j < listDetailTemp.size(); j++) { // với các con
                OrderDetail orderDetail2 = listDetailTemp.get(j);
                if (orderDetail2.isChild(cancelSubjectParent)) { // nếu là con của thằng vừa hủy
                    orderDetail2.setServedQuantityNotYet(0D);
                    orderDetail2.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                    if (orderDetail2.getEEditMode() != EditMode.ADD) {
                        orderDetail2.setEEditMode(EditMode.EDIT);
                    }
                }
            }
        } else { // mon da gui bep -> in phieu
            int startIndex = findChildrenEnd(listDetailTemp, cancelPosition);

            if (cancelSubjectParent.getEEditMode() != EditMode.ADD) {
                cancelSubjectParent.setEEditMode(EditMode.EDIT);
            }

            // Precise subtraction, so a fractional quantity still meets the zero test.
            if (PreciseNumber.subtract(PreciseNumber.subtract(cancelSubjectParent.getQuantity(), cancelSubjectParent.getServedQuantity()).getValue(), quantity).getValue() == 0) { // nếu trả hết toàn bộ số lượng chưa phục vụ
                // A full cancel keeps the quantity and records the whole pending amount as not
                // served. Example: quantity 3, served 1 and cancel 2 give 3 − 1 − 2 = 0, so the
                // combo is CANCELED with 2 pending.
                cancelSubjectParent.setServedQuantityNotYet(cancelSubjectParent.getQuantity() - cancelSubjectParent.getServedQuantity());
                cancelSubjectParent.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                if (cancelSubjectParent.getCookedQuantity() > cancelSubjectParent.getQuantity()) {
                    cancelSubjectParent.setCookedQuantity(cancelSubjectParent.getQuantity());
                }
                if (cancelSubjectParent.getCookingQuantity() > cancelSubjectParent.getQuantity()) {
                    cancelSubjectParent.setCookingQuantity(cancelSubjectParent.getQuantity());
                }
                // cập nhật lại trạng thái
                if (cancelReasonParam != null) {
                    // Reason and employee are set only when a reason is given; the full path works
                    // without one.
                    cancelSubjectParent.setCancelReasonID(cancelReasonParam.getCancelReasonID());
                    cancelSubjectParent.setCancelReasonName(cancelReasonParam.getCancelReasonName());
                    cancelSubjectParent.setCancelEmployeeID(CommonUtils.getCachedUserId());
                    cancelSubjectParent.setCancelEmployeeName(CommonUtils.getCachedUserFullName());
                }
                cancelSubjectParent.setPrintStatus(false);
                adjustChildQuantities(listDetailTemp, orderTemp, cancelSubjectParent, null, quantity, cancelPosition, cancelReasonParam, startIndex, approver);
                removeDetailID = cancelSubjectParent.getOrderDetailID();
            } else { // trả 1 phần
                // Partial cancel: quantity 3, served 0 and cancel 1 give quantity 2 and pending 2.
                // The parent must be reduced before adjustChildQuantities runs, since that method
                // rebuilds the old total as 2 + 1.
                cancelSubjectParent.setQuantity(cancelSubjectParent.getQuantity() - quantity);
                cancelSubjectParent.setServedQuantityNotYet(cancelSubjectParent.getQuantity() - cancelSubjectParent.getServedQuantity());
                if (cancelSubjectParent.getCookedQuantity() > cancelSubjectParent.getQuantity()) {
                    cancelSubjectParent.setCookedQuantity(cancelSubjectParent.getQuantity());
                }
                if (cancelSubjectParent.getCookingQuantity() > cancelSubjectParent.getQuantity()) {
                    cancelSubjectParent.setCookingQuantity(cancelSubjectParent.getQuantity());
                }

                // The partial path needs a non-null reason, because createCancelledCopy reads it.
                OrderDetail newDetail = createCancelledCopy(cancelReasonParam, quantity, cancelSubjectParent);

                // Add detail moi
                listDetailTemp.add(startIndex, newDetail);
                adjustChildQuantities(listDetailTemp, orderTemp, cancelSubjectParent, newDetail, quantity, cancelPosition, cancelReasonParam, startIndex, approver);
                removeDetailID = newDetail.getOrderDetailID();
            }
        }
        return removeDetailID;
    }

    /**
     * Dish-by-material cancel. It has the same shape as the combo routine, with two differences. A
     * full cancel goes through cancelChildDetails. A partial cancel only reduces the parent and
     * inserts its CANCELED copy, so the children are neither scaled nor copied.
     */
    private String reduceOrCancelDetailSimple(List<OrderDetail> listDetailTemp, Order orderTemp, OrderDetail cancelSubjectParent, double quantity, int cancelPosition, CancelReason cancelReasonParam, Employee approver) {
        // Xử lý trả 1 phần với Dish_By_Material
        String removeDetailID = "";
        // Unsent: the line and its children are cancelled in place and marked unprinted, and an
        // empty ID is returned.
        if (cancelSubjectParent.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) { // món chưa gửi bếp -> trả hết + trả hết các con
            cancelSubjectParent.setServedQuantityNotYet(0D);
            cancelSubjectParent.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
            cancelSubjectParent.setPrintStatus(false);
            if (cancelSubjectParent.getEEditMode() != EditMode.ADD) {
                cancelSubjectParent.setEEditMode(EditMode.EDIT);
            }
            for (int j = cancelPosition + 1; j < listDetailTemp.size(); j++) { // với các con
                OrderDetail orderDetail2 = listDetailTemp.get(j);
                if (orderDetail2.isChild(cancelSubjectParent)) { // nếu là con của thằng vừa hủy
                    orderDetail2.setServedQuantityNotYet(0D);
                    orderDetail2.setEOrderDetailStatus(OrderDetailStatus.CANCELED);

                    if (orderDetail2.getEEditMode() != EditMode.ADD) {
                        orderDetail2.setEEditMode(EditMode.EDIT);
                    }
                    orderDetail2.setPrintStatus(false);
                }
            }
        } else { // mon da gui bep -> in phieu
            int startIndex = findChildrenEnd(listDetailTemp, cancelPosition);

            if (cancelSubjectParent.getEEditMode() != EditMode.ADD) {
                cancelSubjectParent.setEEditMode(EditMode.EDIT);
            }

            double currentQuantity = cancelSubjectParent.getQuantity() - cancelSubjectParent.getServedQuantity();
            // Example: quantity 2 with 0 served. Cancelling 2 leaves 0 and cancels the line with 2
            // pending; cancelling 1 cuts it to 1 and makes a copy of 1.
            if (PreciseNumber.subtract(currentQuantity, quantity).getValue() == 0) { // nếu trả hết toàn bộ số lượng chưa phục vụ
                double remainQuantityServed = PreciseNumber.subtract(cancelSubjectParent.getQuantity(), cancelSubjectParent.getServedQuantity()).getValue();
                cancelSubjectParent.setServedQuantityNotYet(remainQuantityServed);
                cancelSubjectParent.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
            } else {
                cancelSubjectParent.setQuantity(PreciseNumber.subtract(cancelSubjectParent.getQuantity(), quantity).getValue());

                double remainQuantityServed = PreciseNumber.subtract(cancelSubjectParent.getQuantity(), cancelSubjectParent.getServedQuantity()).getValue();
                cancelSubjectParent.setServedQuantityNotYet(remainQuantityServed);
            }
            // Cooked and cooking counts are capped at the final quantity in both cases.
            if (cancelSubjectParent.getCookedQuantity() > cancelSubjectParent.getQuantity()) {
                cancelSubjectParent.setCookedQuantity(cancelSubjectParent.getQuantity());
            }
            if (cancelSubjectParent.getCookingQuantity() > cancelSubjectParent.getQuantity()) {
                cancelSubjectParent.setCookingQuantity(cancelSubjectParent.getQuantity());
            }

            if (cancelSubjectParent.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) { // trường hợp thằng bố trả hết -> luôn các con
                // cập nhật lại trạng thái
                cancelSubjectParent.setPrintStatus(false);
                if (cancelReasonParam != null) {
                    cancelSubjectParent.setCancelReasonID(cancelReasonParam.getCancelReasonID());
                    cancelSubjectParent.setCancelReasonName(cancelReasonParam.getCancelReasonName());
                    cancelSubjectParent.setCancelEmployeeID(CommonUtils.getCachedUserId());
                    cancelSubjectParent.setCancelEmployeeName(CommonUtils.getCachedUserFullName());
                }
                cancelChildDetails(listDetailTemp, orderTemp, cancelSubjectParent, null, quantity, cancelPosition, cancelReasonParam, startIndex, approver);
                removeDetailID = cancelSubjectParent.getOrderDetailID();
            } else { // trả 1 phần
                // The copy's reprint history is set here, since no child step runs on this path.
                OrderDetail newDetail = createCancelledCopy(cancelReasonParam, quantity, cancelSubjectParent);
                removeDetailID = newDetail.getOrderDetailID();
                // Add detail moi
                listDetailTemp.add(startIndex, newDetail);
                setReprintHistory(orderTemp, newDetail);
            }
        }
        return removeDetailID;
    }

    /**
     * Deletes a wrapper row from the order screen, asking first when a promotion is tied to it.
     * Nothing happens unless the fragment is a QSAddOrderFragment. The fragment's own index and
     * promotion ID decide the path. With no matching index, the row is removed directly, or after
     * confirmation when a promotion ID exists. With an index, a buy-N-donate-M row with a
     * promotion ID needs confirmation, and any other row is removed directly. Exceptions are
     * logged.
     */
    private void removeOrderDetailFromList(FragmentActivity activity, Fragment fragment, AbstractListAdapter abstractListAdapter, OrderWrapper orderWrapper, List<OrderDetailWrapper> orderDetails, OrderDetailWrapper orderDetailWrapper, List<SAInvoiceDetail> saInvoiceDetails, int position, boolean saveData, List<OrderDetailWrapper> cancelDetails, List<Promotion> promotions, boolean isCallScreen) {
        try {
            // Rows without an order detail are ignored.
            if (orderDetailWrapper == null || orderDetailWrapper.getOrderDetail() == null) {
                return;
            }
            OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
            SAInvoiceDetail saInvoiceDetail = orderDetailWrapper.getSaInvoiceDetail();
            if (fragment != null && fragment instanceof QSAddOrderFragment) {
                QSAddOrderFragment qsAddOrderFragment = (QSAddOrderFragment) fragment;
                int index = qsAddOrderFragment.indexOfDetail(orderDetailWrapper);
                String promotionId = qsAddOrderFragment.findPromotionId(saInvoiceDetail);
                // The fragment did not find the row.
                if (index == -1) {
                    if (CommonUtils.isNullOrBlank(promotionId)) {
                        removeRelatedPromotions(orderDetails, promotions, saInvoiceDetail);
                        deleteOrderDetailWrapper(fragment, abstractListAdapter, orderWrapper, orderDetail, orderDetails, orderDetailWrapper, position, saveData, cancelDetails);
                    } else {
                        // On yes, the related promotions are dropped, the row is removed, the
                        // promotion is removed from the fragment and the list is refreshed. On no,
                        // nothing changes.
                        ConfirmDialog dialog = new ConfirmDialog(qsAddOrderFragment.getActivity(), qsAddOrderFragment.getString(R.string.detail_order_business_msg_remove_promotion_when_edit_quantity), qsAddOrderFragment.getResources().getString(R.string.common_dialog_btn_yes).toUpperCase(), qsAddOrderFragment.getResources().getString(R.string.common_dialog_btn_no).toUpperCase(), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int which) {
                                try {
                                    removeRelatedPromotions(orderDetails, promotions, saInvoiceDetail);
                                    deleteOrderDetailWrapper(fragment, abstractListAdapter, orderWrapper, orderDetail, orderDetails, orderDetailWrapper, position, saveData, cancelDetails);
                                    qsAddOrderFragment.removePromotion(promotionId);
                                    qsAddOrderFragment.refreshDetailList();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }

                            }

                            @Override
                            public void clickButtonNegative(int which) {

                            }
                        });
                        dialog.setTitleText(qsAddOrderFragment.getString(R.string.url_app));
                        dialog.show(qsAddOrderFragment.getChildFragmentManager());
                    }
                } else {
                    // The fragment's index is used against this list, so the two must line up for
                    // the lookup to read the same row.
                    OrderDetailWrapper detailWrapper = orderDetails.get(index);
                    if (detailWrapper != null && detailWrapper.getSaInvoiceDetail() != null) {
                        if (detailWrapper.getSaInvoiceDetail().getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.BUY_N_DONATE_M && !CommonUtils.isNullOrBlank(promotionId)) {
                            ConfirmDialog dialog = new ConfirmDialog(qsAddOrderFragment.getActivity(), qsAddOrderFragment.getString(R.string.detail_order_business_msg_remove_promotion_when_edit_quantity),
                                    qsAddOrderFragment.getResources().getString(R.string.common_dialog_btn_yes).toUpperCase(), qsAddOrderFragment.getResources().getString(R.string.common_dialog_btn_no).toUpperCase(), new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int which) {
                                    try {
                                        removeRelatedPromotions(orderDetails, promotions, saInvoiceDetail);
                                        deleteOrderDetailWrapper(fragment, abstractListAdapter, orderWrapper, orderDetail, orderDetails, orderDetailWrapper, position, saveData, cancelDetails);
                                        // Unlike the other confirmation path, this one also calls
                                        // removeDetail with the button value, the row's index and
                                        // its quantity as both quantity arguments.
                                        qsAddOrderFragment.removeDetail(orderDetailWrapper, saInvoiceDetails, which, index, orderDetail.getQuantity(), orderDetail.getQuantity());
                                        qsAddOrderFragment.refreshDetailList();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }

                                }

                                @Override
                                public void clickButtonNegative(int which) {

                                }
                            });
                            dialog.setTitleText(qsAddOrderFragment.getString(R.string.url_app));
                            dialog.show(qsAddOrderFragment.getChildFragmentManager());
                        } else {
                            // No confirmation is needed: related promotions are dropped and the
                            // row is removed at once.
                            removeRelatedPromotions(orderDetails, promotions, saInvoiceDetail);
                            deleteOrderDetailWrapper(fragment, abstractListAdapter, orderWrapper, orderDetail, orderDetails, orderDetailWrapper, position, saveData, cancelDetails);
                        }
                    } else {
                        removeRelatedPromotions(orderDetails, promotions, saInvoiceDetail);
                        deleteOrderDetailWrapper(fragment, abstractListAdapter, orderWrapper, orderDetail, orderDetails, orderDetailWrapper, position, saveData, cancelDetails);
                    }
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Removes each promotion for which some wrapper row's invoice detail is a child of
     * saInvoiceDetail and carries the same promotion ID. Example: promotions [A, B] and a child
     * row with promotion B leave [A]. A null saInvoiceDetail removes nothing.
     */
    private void removeRelatedPromotions(List<OrderDetailWrapper> orderDetailWrappers, List<Promotion> promotions, SAInvoiceDetail saInvoiceDetail) {
        if (promotions == null || promotions.isEmpty()) return;
        // Promotions are walked backwards, so removing index i does not shift those still to be
        // checked. The break stops a second removal at the same index.
        for (int i = promotions.size() - 1; i >= 0; i--) {
            Promotion promotion = promotions.get(i);
            for (int j = 0; j < orderDetailWrappers.size(); j++) {
                OrderDetailWrapper detailWrapper = orderDetailWrappers.get(j);
                OrderDetail orderDetail = detailWrapper.getOrderDetail();
                SAInvoiceDetail currentSaInvoiceDetail = detailWrapper.getSaInvoiceDetail();
                if (saInvoiceDetail != null && currentSaInvoiceDetail != null && currentSaInvoiceDetail.isChild(saInvoiceDetail)) {
                    if (TextUtils.equals(currentSaInvoiceDetail.getPromotionID(), promotion.getPromotionID())) {
                        promotions.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes one wrapper row and its children, then re-checks the parent's served state and
     * addition flag. With saveData it deletes the row from the database, reports the result
     * through the fragment and saves the order with a recomputed total. When cancelDetails is
     * given, it collects the row if it is not in ADD mode, marking the wrapper and both inner
     * details DELETE.
     */
    private void deleteOrderDetailWrapper(Fragment fragment, AbstractListAdapter abstractListAdapter, OrderWrapper
            orderWrapper, OrderDetail orderDetail, List<OrderDetailWrapper> orderDetails,
                                          OrderDetailWrapper orderDetailWrapper, int position, boolean saveData,
                                          List<OrderDetailWrapper> cancelDetails) {
        if (cancelDetails != null) {
            if (orderDetail.getEEditMode() != EditMode.ADD) {
                orderDetailWrapper.setEEditMode(EditMode.DELETE);
                if (orderDetailWrapper.getOrderDetail() != null) {
                    orderDetailWrapper.getOrderDetail().setEEditMode(EditMode.DELETE);
                }
                if (orderDetailWrapper.getSaInvoiceDetail() != null) {
                    orderDetailWrapper.getSaInvoiceDetail().setEEditMode(EditMode.DELETE);
                }
                cancelDetails.add(orderDetailWrapper);
            }
        }
        // The row is removed through the adapter first. Children are then scanned from the end
        // down to this position.
        abstractListAdapter.delete(position);
        // xử lý cho các con
        cancelWrapperChildren(orderDetails, orderDetailWrapper, position, null, cancelDetails);
        markComboChildrenServedWrapped(orderDetails, orderDetail, abstractListAdapter, position, saveData);
        clearParentAdditionWrapped(orderDetails, orderDetail);
        abstractListAdapter.notifyDataSetChanged();
        if (saveData) {
            // Only the deleted row's ID is passed to the database delete.
            boolean isSaveSuccess = SQLiteOrderBL.getInstance().deleteOrderDetail(orderDetail.getOrderDetailID());
            if (isSaveSuccess) {
                new MessageDialog2(fragment.getContext(), fragment.getString(R.string.common_msg_cancel_order_detail_success)).show();
            } else {
                new MessageDialog2(fragment.getContext(), fragment.getString(R.string.common_msg_error_when_save)).show();
            }
            // The order is saved after the detail delete, whatever that delete returned, with the
            // total recomputed from the wrapper list.
            saveOrderWrapper(orderWrapper, orderDetails, true);
        }
        // Listeners are told and the screen's list is refreshed whether or not anything was saved.
        EventBus.getDefault().post(new OnChangeDetailOrder());
        if (fragment != null && fragment instanceof QSAddOrderFragment) {
            ((QSAddOrderFragment) fragment).refreshDetailList();
        }
    }

    /**
     * Public entry for wrapper-row deletion. It forwards the call with isCallScreen set to true
     * and logs any exception.
     */
    public void deleteOrderDetailWithPromotion(FragmentActivity activity, Fragment fragment, AbstractListAdapter abstractListAdapter,
                                               OrderWrapper orderWrapper, List<OrderDetailWrapper> orderDetails, List<SAInvoiceDetail> saInvoiceDetails,
                                               OrderDetailWrapper orderDetailWrapper, int position, boolean saveData, List<OrderDetailWrapper> cancelDetails, List<Promotion> promotions) {
        try {
            removeOrderDetailFromList(activity, fragment, abstractListAdapter, orderWrapper, orderDetails, orderDetailWrapper, saInvoiceDetails, position, saveData, cancelDetails, promotions, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds a bare detail carrying only the ID, order ID and DELETE mode. Its other fields stay
     * at their defaults, and the source detail is not changed.
     */
    public static OrderDetail createDeleteMarker(OrderDetail fromParam) {
        OrderDetail orderDetailDelete = new OrderDetail();
        orderDetailDelete.setEEditMode(EditMode.DELETE);
        orderDetailDelete.setOrderDetailID(fromParam.getOrderDetailID());
        orderDetailDelete.setOrderID(fromParam.getOrderID());
        return orderDetailDelete;
    }

    /**
     * Drops the weigh-scale record linked to a top-level line that needs weighing, when the
     * weighing-balance staff option is on. The record is marked DELETE and saved. A missing record
     * or any failure leaves nothing changed apart from a log entry.
     */
    private void deleteWeighItem(OrderDetail orderDetailCheck) {
        try {
            if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()
                    && CommonUtils.isNullOrBlank(orderDetailCheck.getParentID()))
                if (orderDetailCheck.isRequireWeighingItem()
                        && !CommonUtils.isNullOrBlank(orderDetailCheck.getWeighItemID())) {
                    WeighItem weighItem = SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(orderDetailCheck.getWeighItemID());
                    if (weighItem != null) {
                        weighItem.setEEditMode(EditMode.DELETE);
                        SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem);
                    }
                }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Trả về vị trí ngay sau các con của chi tiết tại cancelPosition.
     */
    private int findChildrenEnd(List<OrderDetail> listDetailParam, int cancelPosition) {
        // Example: rows [P0, c1, c2, P3] with cancelPosition 0 give 3. For a parent with no
        // children, the result is cancelPosition + 1. For the last row this equals the list size,
        // so the add appends at the end.
        int startIndex = cancelPosition + 1;
        while (startIndex < listDetailParam.size() && listDetailParam.get(startIndex).getParentID() != null)
            startIndex++;
        return startIndex;
    }

    @NonNull
    private static OrderDetail createCancelledCopy(CancelReason cancelReasonParam, double quantity, OrderDetail cancelSubjectParent) {
        OrderDetail newDetail = JsonMapper.getInstance().copyObject(cancelSubjectParent, OrderDetail.class);
        newDetail.setSendKitchenBarDate(DateUtils2.getCurrentGmtDate());
        // Cac thong tin khac
        newDetail.setCancelReasonID(cancelReasonParam.getCancelReasonID());
        newDetail.setCancelReasonName(cancelReasonParam.getCancelReasonName());
        newDetail.setOrderDetailID(CommonUtils.generateUuid());
        newDetail.setEEditMode(EditMode.ADD);
        // Set lai so luong moi
        newDetail.setQuantity(quantity);
        newDetail.setServedQuantity(0D);
        newDetail.setServedQuantityNotYet(quantity);
        newDetail.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
        newDetail.setPrintStatus(false);
        double dValueAmount = newDetail.getQuantity() * newDetail.getUnitPrice();
        newDetail.setAmount(dValueAmount);
        return newDetail;
    }

    /**
     * Each call makes a fresh reprint history with a new ID and the current time. Callers that
     * group rows overwrite the send group ID and date afterwards.
     */
    private void setReprintHistory(Order order, OrderDetail orderDetail) {
        orderDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(
                CommonUtils.generateUuid(),
                order,
                orderDetail,
                new Date()
        ));
    }

    /**
     * Moves lines from other orders onto this order. Each line whose order ID differs, ignoring
     * case, gets this order's ID, a new detail ID and ADD mode. Children are re-pointed to the
     * last moved parent's new ID and item type, and a moved parent's weigh item is retargeted. The
     * result is the merged list from mergeOrderDetailsForPrint, or null if anything throws,
     * possibly after some lines were already changed.
     */
    public static List<OrderDetail> copyDetailsToOrder(Order order, List<OrderDetail> orderDetails, List<WeighItem> listWeigh) {
        try {
            String parentId = "";
            int inventoryItemType = 0;
            for (OrderDetail orderDetail : orderDetails) {
                // Lines already on this order are left alone and do not update the tracked parent,
                // so a moved child takes the last moved parent above it.
                if (!order.getOrderID().equalsIgnoreCase(orderDetail.getOrderID())) {
                    String oldOrderDetailId = orderDetail.getOrderDetailID();
                    String newOrderDetailId = CommonUtils.generateUuid();
                    String newOrderID = order.getOrderID();
                    orderDetail.setOrderID(newOrderID);
                    orderDetail.setOrderDetailID(newOrderDetailId);
                    orderDetail.setEEditMode(EditMode.ADD);
                    if (!orderDetail.isParent()) {
                        orderDetail.setParentID(parentId);
                        orderDetail.setInventoryItemType(inventoryItemType);
                    } else {
                        // Only the first weigh item pointing at the old detail ID is moved. It
                        // takes this order's number and ID and the new detail ID.
                        if (listWeigh != null && !listWeigh.isEmpty()) {
                            for (WeighItem weighItem : listWeigh) {
                                if (StringUtils.equals(weighItem.getOrderDetailID(), oldOrderDetailId)) {
                                    weighItem.setOrderNo(order.getOrderNo());
                                    weighItem.setOrderID(newOrderID);
                                    weighItem.setOrderDetailID(newOrderDetailId);
                                    weighItem.setEEditMode(EditMode.EDIT);
                                    break;
                                }
                            }
                        }
                        inventoryItemType = orderDetail.getInventoryItemType();
                        parentId = orderDetail.getOrderDetailID();
                    }
                }
            }
            return OrderDetailGrouper.mergeOrderDetailsForPrint(orderDetails);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * The order and its full detail list are saved together through the order store's cancel save,
     * with null as the last argument.
     */
    private boolean saveOrderForCancel(Order order, List<OrderDetail> orderDetails, boolean isUpdate) {
        return SQLiteOrderBL.getInstance().saveOrderForCancelOrderDetail(order, orderDetails, isUpdate, null);
    }

    /**
     * Recomputes the order total from the wrapper rows, picks the updated event when the order is
     * in EDIT mode and the created event otherwise, then saves. Failures are only logged.
     */
    private void saveOrderWrapper(OrderWrapper orderWrapper, List<OrderDetailWrapper> orderDetails, boolean saveData) {
        try {
            Order order = orderWrapper.getOrder();
            double amount = CommonUtils.calculateWrapperTotal(orderDetails);
            order.setTotalAmount(amount);
            EnumOrderEventType eventType = EnumOrderEventType.OrderCreated_QS_Android;
            if (order.getEEditMode() == EditMode.EDIT) {
                eventType = EnumOrderEventType.OrderUpdated_QS_Android;
            }
            SQLiteOrderBL.getInstance().saveOrder(order, saveData, eventType);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Like saveOrderForCancel, but also passes the ID of the removed line; the whole-line delete
     * path uses it.
     */
    private boolean saveOrderForCancelWithChild(Order order, String orderDetailId, List<OrderDetail> orderDetails, boolean isUpdate) {
        return SQLiteOrderBL.getInstance().saveOrderForCancelOrderDetailWithChild(order, orderDetailId, orderDetails, isUpdate);
    }
}
