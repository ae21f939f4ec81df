/*
 * Saves the order being edited, either as a plain save or as a send to kitchen, as chosen by
 * sendToKitchen. onLocal writes to the local database, may count a guest check turn for kitchen
 * items, and then hands the selected details to the fragment's sendToKitchenAndPrint. It passes a
 * SaveOrderPrintListener that finishes the save after printing. onService checks network and
 * permission, then delegates to the fragment's service save paths with saveCallback and confirmed.
 * Both methods clear and refill the fragment's shared detailsToSave list, which the print listener
 * later posts and clears.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * One instance holds the flags for one save request; the print listener reads confirmed,
 * saveCallback and sendToKitchen back through it.
 */
class SaveCommonHandler implements AddOrderFragmentMobile.HandlerSaveCommon {
    final AddOrderFragmentMobile fragment;
    final boolean confirmed;
    final AddOrderFragmentMobile.ISaveOrder saveCallback;
    final boolean sendToKitchen;

    SaveCommonHandler(AddOrderFragmentMobile fragment, boolean confirmed,
                      AddOrderFragmentMobile.ISaveOrder saveCallback, boolean sendToKitchen) {
        this.fragment = fragment;
        this.confirmed = confirmed;
        this.saveCallback = saveCallback;
        this.sendToKitchen = sendToKitchen;
    }

    @Override
    public void onLocal() {
        try {
            // For a new order, the order date is set to the current time and updateAutoID runs
            // before details are collected or saved; an edited order keeps its stored date.
            if (fragment.order.getEEditMode() == EditMode.ADD) {
                fragment.order.setOrderDate(Calendar.getInstance().getTime());
                SQLiteOrderBL.getInstance().updateAutoID();
            }
            // A send to kitchen uses every detail from getOrderDetails; a plain save uses only the
            // list from collectOrderDetailsToSave.
            List<OrderDetail> orderDetailList = sendToKitchen ?
                    fragment.getOrderDetails() :
                    fragment.collectOrderDetailsToSave();
            PrepareOrderData data = new PrepareOrderData();
            // Audit data is gathered only for unrestricted users; for an existing order the stored
            // order and details are read before trySaveOrder runs, so they hold the state prior to
            // this save.
            if (PermissionManager.getInstance().isUnrestricted()) {
                data.setOrder(fragment.order);
                if (fragment.order.getEditMode() != EditMode.ADD.getValue()) {
                    Order orderBeforeChange = SQLiteOrderBL.getInstance().
                            getOrderForLogAuditingByOrderID(fragment.order.getOrderID());
                    List<OrderDetail> oldOrderDetailList = SQLiteOrderBL.getInstance().
                            getOrderDetailForLogAuditingByOrderID(fragment.order.getOrderID());
                    data.setOrderBeforeChange(orderBeforeChange);
                    data.setListOrderDetailBeforeChange(oldOrderDetailList);
                }
            }
            // Cleared on every call so a list left over from an earlier save is never posted or
            // used to adjust the guest check turn.
            fragment.detailsToSave.clear();
            // detailsToSave is filled only for a send to kitchen with a valid printer, an
            // at-restaurant order and a non-empty detail list; otherwise it stays empty and the
            // turn is unchanged.
            if (sendToKitchen
                    && CommonUtils.hasValidPrinter(false)
                    && fragment.order != null
                    && fragment.order.getEOrderType() == OrderType.AT_RESTAURANT
                    && !CommonUtils.isListEmpty(orderDetailList)) {
                fragment.detailsToSave = PrintOrderHelper.filterSendableDetails(orderDetailList);
                // a new guest check turn is counted only when something goes to the kitchen
                if (!fragment.detailsToSave.isEmpty()) {
                    fragment.order.setGuestCheckTurn(fragment.order.getGuestCheckTurn() + 1);
                }
            }

            // Same as passing sendToKitchen as trySaveOrder's last argument.
            boolean isSaved = sendToKitchen
                    ? fragment.trySaveOrder(fragment.order, orderDetailList, fragment.tables, true)
                    : fragment.trySaveOrder(fragment.order, orderDetailList, fragment.tables, false);
            if (isSaved) {
                fragment.loadBookingInfo();
                fragment.logTimeSlotChanged();

                // A failure to update the booking check-in history is only logged, so the print
                // step still runs for an order that is already saved.
                try {
                    SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(fragment.order);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                List<OrderDetail> selectedOrderDetails = fragment.getSelectedOrderDetails();
                // The audit list holds the selected details plus any the adapter removed, so
                // deletions are logged too.
                if (PermissionManager.getInstance().isUnrestricted()) {
                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = new PrepareOrderDetailDataResult();
                    List<OrderDetail> listOrderDetailToLog = new ArrayList<>(selectedOrderDetails);
                    if (fragment.adapter.getRemovedOrderDetails() != null && !fragment.adapter.getRemovedOrderDetails().isEmpty()) {
                        listOrderDetailToLog.addAll(fragment.adapter.getRemovedOrderDetails());
                    }
                    prepareOrderDetailDataResult.setOrderDetailLocalList(listOrderDetailToLog);
                    data.setPrepareOrderDetailDataResult(prepareOrderDetailDataResult);
                }

                // Canceled details are looked for only on a plain save; on a send to kitchen the
                // list stays empty and hasCanceledItems is false. Example: a plain save with one
                // canceled item gives true, which the listener receives as hasSentItems.
                List<OrderDetail> cancelOrderDetails = new ArrayList<>();
                if (!sendToKitchen)
                    cancelOrderDetails = KitchenPrintHelper.filterCanceledOrderDetails(selectedOrderDetails);

                boolean hasCanceledItems = !cancelOrderDetails.isEmpty();

                boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDishNow();
                fragment.sendToKitchenAndPrint(
                        sendToKitchen ? SaveActionType.SENT_KITCHEN : SaveActionType.SAVE,
                        selectedOrderDetails,
                        new SaveOrderPrintListener(this, data, hasCanceledItems, canServeMultiDish, selectedOrderDetails)
                );
            } else {
                // Undoes the turn added above; detailsToSave was cleared at the start and the turn
                // was added only when it became non-empty, so this check matches the increment
                // exactly.
                if (!fragment.detailsToSave.isEmpty()) {
                    fragment.order.setGuestCheckTurn(fragment.order.getGuestCheckTurn() - 1);
                }
                new MessageDialog2(fragment.getActivity(), fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
            }
        } catch (Exception ex) {
            // Any failure, checked or not, is rethrown unchecked and reaches the caller instead of
            // a dialog.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void onService() {
        try {
            // Without network, a no-network dialog is shown with a BackPressConfirmListener
            // wrapping this handler, and nothing is saved.
            if (!CommonUtils.isNetworkAvailable(fragment.getActivity())) {
                fragment.showNoNetworkDialog(new BackPressConfirmListener(this));
                return;
            }
            if (fragment.hasSendPermission()) {
                List<OrderDetail> selectedOrderDetails = fragment.getSelectedOrderDetails();
                List<OrderDetail> orderDetailList = new ArrayList<>();
                if (!sendToKitchen)
                    orderDetailList = KitchenPrintHelper.filterCanceledOrderDetails(selectedOrderDetails);
                // True for a send to kitchen, or for a plain save containing canceled details;
                // only then may a print dialog end this call before anything is saved.
                boolean hasSendableItems = sendToKitchen || !orderDetailList.isEmpty();

                if (hasSendableItems && fragment.showPrintDialogIfNeeded()) {
                    return;
                }

                fragment.showProgressDialog();
                // The kitchen path refreshes all items and the save path prepares details before
                // getChangedOrderDetails is read; both pass confirmed and saveCallback on.
                if (sendToKitchen) {
                    fragment.refreshAllItems();
                    List<OrderDetail> changedOrderDetails = fragment.getChangedOrderDetails();
                    fragment.prepareAndSaveOrder(changedOrderDetails, SaveActionType.SAVE,
                            saveCallback, confirmed, null, null);
                } else {
                    fragment.prepareOrderDetails();
                    List<OrderDetail> changedOrderDetails = fragment.getChangedOrderDetails();
                    fragment.saveOrderThenCallback(confirmed, changedOrderDetails, saveCallback);
                }
            } else {
                // Without send permission nothing is saved and no progress dialog is shown.
                fragment.showNoPermissionDialog();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
