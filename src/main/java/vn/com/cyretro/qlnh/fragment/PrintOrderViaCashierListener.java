/*
 * Runs after the cashier PC answers a print request for order details. On success it updates each
 * detail's send status, edit mode and print flags, saves the order and details through
 * SQLiteOrderBL, and stores reprint history and kitchen change data. It then starts a full sync
 * and notifies the listener. On a print error it shows a retry dialog; that dialog's listener
 * reads pendingDetails, saveActionType and resultListener from this instance to resend through the
 * fragment. The given progress dialog is dismissed both on normal completion and in every catch
 * block.
 */
package vn.com.cyretro.qlnh.fragment;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

class PrintOrderViaCashierListener implements IPrintOrderViaCashierPCListener {
    final AddOrderFragment fragment;
    final List orderDetails;
    final SaveActionType saveActionType;
    final Date sendKitchenDate;
    final boolean recordReprint;
    final boolean isUpdate;
    final IPrintOrderResultListener resultListener;
    final PrintProgressDialog progressDialog;
    final List pendingDetails;

    @Override
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        try {
            this.fragment.isCheckingDuplicate = true;
            // One new UUID per response serves as the group id for every detail printed in this
            // batch and for their history entries.
            final String generateUuid = CommonUtils.generateUuid();
            final List<ReprintHistoryBase> list = new ArrayList<ReprintHistoryBase>();
            // Gathers the newly printed details whose status is SENT at the end of their loop
            // iteration.
            final List list2 = new ArrayList();
            for (OrderDetail orderDetail : (List<OrderDetail>) this.orderDetails) {
                if (this.saveActionType == SaveActionType.SENT_KITCHEN) {
                    // Send-status changes happen only for SENT_KITCHEN actions, and only when
                    // MainActivity.checkKitchenAndBar() is true.
                    if (MainActivity.checkKitchenAndBar()) {
                        // OTHER_DIFFERENT items count as sent only when a kitchen/bar is assigned
                        final boolean isEmpty = TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                        boolean b = false;
                        if (!isEmpty && orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                            b = true;
                        }
                        // Example: a regular item in NOT_SEND becomes SENT and gets
                        // sendKitchenDate. An item that is already SENT keeps its old date and
                        // status.
                        if ((orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || b) && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            orderDetail.setSendKitchenBarDate(this.sendKitchenDate);
                        }
                    }
                }
                // For an order with a booking id that is itself in ADD mode, details still in ADD
                // mode switch to EDIT.
                if (this.fragment.order.getBookingID() != null && this.fragment.order.getEEditMode() == EditMode.ADD && orderDetail.getEEditMode() == EditMode.ADD) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
                // Unprinted details switch to EDIT even when the booking check above did not
                // apply, and then take the print flag and this batch's group id.
                if (!orderDetail.getPrintStatus()) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                    orderDetail.setPrintStatus(true);
                    orderDetail.setSendKitchenBarGroupID(generateUuid);
                    // History entries are built only when recordReprint is set and this is not an
                    // update.
                    if (this.recordReprint && !this.isUpdate) {
                        list.add(ReprintHistoryUtils.buildOrderReprintHistory(generateUuid, this.fragment.order, orderDetail, this.sendKitchenDate));
                    }
                    // Compares the raw int status with SENT's value, so a detail changed to SENT
                    // in the first block of the same iteration still qualifies.
                    if (orderDetail.getOrderDetailStatus() != OrderDetailStatus.SENT.getValue()) {
                        continue;
                    }
                    list2.add(orderDetail);
                }
            }
            // Runs after the loop, so every flag change is in place before the changes are marked
            // and the order is saved.
            SendKitchenHistoryHelper.markMergeLastChangesPrinted(this.orderDetails);
            this.fragment.order.setEditMode(EditMode.EDIT.getValue());
            // Everything that follows depends on this save. If it returns false, no history,
            // kitchen data or sync is written, and the listener gets onPrintFailed.
            if (SQLiteOrderBL.getInstance().saveOrder(this.fragment.order, this.orderDetails)) {
                if (!list.isEmpty()) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(list);
                }
                if (this.saveActionType == SaveActionType.SENT_KITCHEN) {
                    // Update sends save the order's changed history; new sends mark change info on
                    // the order instead.
                    if (this.isUpdate) {
                        OrderChangeFormatter.saveChangedHistory(false, this.fragment.order.getOrderID(), true);
                    } else {
                        SQLiteOrderBL.getInstance().updateChangeInforOrder(this.fragment.order.getOrderID(), true);
                    }
                    // A failure while saving kitchen data is caught here so it does not block the
                    // sync or the success callback.
                    try {
                        KitchenDateManager.saveOrderKitchenData(this.fragment.order, this.orderDetails, KitchenItemStatus.SENT_KITCHEN);
                    }
                    catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
                // The sync starts only after the local save has succeeded.
                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                if (this.resultListener != null) {
                    this.resultListener.onPrintViaPCCompleted();
                }
            }
            else if (this.resultListener != null) {
                this.resultListener.onPrintFailed();
            }
            this.progressDialog.dismiss();
        }
        catch (Exception ex2) {
            CommonUtils.logException(ex2);
            this.progressDialog.dismiss();
            if (this.resultListener != null) {
                this.resultListener.onPrintFailed();
            }
        }
    }

    @Override
    public void onResponsePrintError(int n) {
        try {
            this.progressDialog.dismiss();
            this.fragment.isCheckingDuplicate = true;
            // The retry dialog keeps a reference to this instance, so a retry reuses the same
            // action type, pending details and listener.
            KitchenPrintHelper.showRetryPrintDialog(this.fragment.getContext(), this.fragment.getChildFragmentManager(), new RetryPrintDialogListener(this));
        }
        catch (Exception ex) {
            CommonUtils.logException(ex);
            this.progressDialog.dismiss();
            if (this.resultListener != null) {
                this.resultListener.onPrintFailed();
            }
        }
    }

    PrintOrderViaCashierListener(AddOrderFragment addOrderFragment, List list, SaveActionType saveActionType, Date sendKitchenDate, boolean recordReprint, boolean isUpdate, IPrintOrderResultListener iPrintOrderResultListener, PrintProgressDialog progressDialog, List pendingDetails) {
        this.fragment = addOrderFragment;
        this.orderDetails = list;
        this.saveActionType = saveActionType;
        this.sendKitchenDate = sendKitchenDate;
        this.recordReprint = recordReprint;
        this.isUpdate = isUpdate;
        this.resultListener = iPrintOrderResultListener;
        this.progressDialog = progressDialog;
        this.pendingDetails = pendingDetails;
    }
}
