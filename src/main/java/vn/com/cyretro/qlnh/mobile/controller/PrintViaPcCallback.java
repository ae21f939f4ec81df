/*
 * Handles the cashier PC's answer to a kitchen print request, using values fixed in final fields
 * by the constructor. On completion it updates each order detail's send and print state and saves
 * the order with its details. If that save succeeds, it also stores reprint history, records
 * kitchen send data and starts a full sync; in either case it then closes the progress dialog and
 * tells the listener. On error it closes the dialog and, while the order list fragment is
 * attached, offers a retry through a PrintRetryDialogListener that reads this object's fields. An
 * exception in either path closes the dialog and reports onPrintFailed to a non-null listener.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

class PrintViaPcCallback implements IPrintOrderViaCashierPCListener {
    final SaveActionType val$actionType;
    final boolean val$changeHistoryOnly;
    final AddOrderFragmentMobile val$controller;
    final List val$detailList;
    final OrderListFragment val$fragment;
    final PrintProgressDialog val$loadingDialog;
    final IPrintOrderResultListener val$listener;
    final List<OrderDetail> val$orderDetails;
    final boolean val$sendKitchenBar;
    final Date val$sendTime;

    /**
     * Parameters map in order to the fields: list is the details that are saved and marked, z is
     * sendKitchenBar, z2 is changeHistoryOnly, and list2 is only passed back to printKitchenOrder
     * on a retry.
     */
    PrintViaPcCallback(AddOrderFragmentMobile addOrderFragmentMobile, List list, SaveActionType saveActionType, Date date, boolean z, boolean z2, PrintProgressDialog loadingDialog, IPrintOrderResultListener iPrintOrderResultListener, OrderListFragment orderListFragment, List list2) {
        this.val$controller = addOrderFragmentMobile;
        this.val$orderDetails = list;
        this.val$actionType = saveActionType;
        this.val$sendTime = date;
        this.val$sendKitchenBar = z;
        this.val$changeHistoryOnly = z2;
        this.val$loadingDialog = loadingDialog;
        this.val$listener = iPrintOrderResultListener;
        this.val$fragment = orderListFragment;
        this.val$detailList = list2;
    }

    @Override // vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        try {
            // One UUID per response, shared as the send group ID and history key of every detail
            // newly printed here.
            String freeUUID = CommonUtils.generateUuid();
            List<ReprintHistoryBase> arrayList = new ArrayList<>();
            for (OrderDetail orderDetail : this.val$orderDetails) {
                // Only a SENT_KITCHEN action with a kitchen-and-bar setup marks details sent. An
                // OTHER_DIFFERENT item takes part only when it has a print kitchen/bar ID, while
                // every other item type takes part. For example, an OTHER_DIFFERENT detail with an
                // empty print ID stays NOT_SEND, and any other NOT_SEND detail becomes SENT with
                // the send time.
                if (this.val$actionType == SaveActionType.SENT_KITCHEN && MobileTabMainActivity.checkKitchenAndBar()) {
                    boolean isBar = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                    if (!(orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isBar) && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        orderDetail.setSendKitchenBarDate(this.val$sendTime);
                    }
                }
                // Details already printed are skipped. The rest become printed and move to EDIT
                // mode; only when sending to kitchen/bar without changeHistoryOnly do they also
                // get the shared group ID and a reprint history entry.
                if (!orderDetail.getPrintStatus()) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                    orderDetail.setPrintStatus(true);
                    if (this.val$sendKitchenBar && !this.val$changeHistoryOnly) {
                        orderDetail.setSendKitchenBarGroupID(freeUUID);
                        arrayList.add(ReprintHistoryUtils.buildOrderReprintHistory(freeUUID, this.val$controller.order, orderDetail, this.val$sendTime));
                    }
                }
            }
            SendKitchenHistoryHelper.markMergeLastChangesPrinted(this.val$orderDetails);
            this.val$controller.order.setEditMode(EditMode.EDIT.getValue());
            // If saveOrder returns false, history, kitchen data and sync are skipped, yet the
            // dialog still closes and the listener still gets onPrintViaPCCompleted.
            if (SQLiteOrderBL.getInstance().saveOrder(this.val$controller.order, this.val$orderDetails)) {
                if (!arrayList.isEmpty()) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(arrayList);
                }
                if (this.val$actionType == SaveActionType.SENT_KITCHEN) {
                    // changeHistoryOnly chooses between saving the changed history and updating
                    // the order's change flag.
                    if (this.val$changeHistoryOnly) {
                        OrderChangeFormatter.saveChangedHistory(false, this.val$controller.order.getOrderID(), true);
                    } else {
                        SQLiteOrderBL.getInstance().updateChangeInforOrder(this.val$controller.order.getOrderID(), true);
                    }
                    KitchenDateManager.saveOrderKitchenData(this.val$controller.order, this.val$orderDetails, KitchenItemStatus.SENT_KITCHEN);
                }
                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            }
            this.val$loadingDialog.dismiss();
            if (this.val$listener != null) {
                this.val$listener.onPrintViaPCCompleted();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            this.val$loadingDialog.dismiss();
            if (this.val$listener != null) {
                this.val$listener.onPrintFailed();
            }
        }
    }

    @Override // vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener
    public void onResponsePrintError(int i) {
        try {
            this.val$loadingDialog.dismiss();
            if (this.val$fragment != null && this.val$fragment.getActivity() != null) {
                KitchenPrintHelper.showRetryPrintDialog(this.val$controller.getContext(), this.val$controller.getChildFragmentManager(), new PrintRetryDialogListener(this));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            this.val$loadingDialog.dismiss();
            if (this.val$listener != null) {
                this.val$listener.onPrintFailed();
            }
        }
    }
}
