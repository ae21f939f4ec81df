/*
 * Decides how an order is saved once the print step has reported its result. It also holds the
 * data that the save callbacks read back through their reference to this object. With no print
 * action it saves with a callback that can record kitchen history. After a direct print or a
 * failed print it saves with callbacks that skip that history, and after a PC print it writes the
 * order in a local transaction instead. A retry request reopens the save dialog with the original
 * arguments; every other failure here shows a save-failed message.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class PrintResultSaveListener2 implements IPrintOrderWithSaveOrderByManualHandleResultListener {
    final PrepareOrderData prepareData;
    final boolean sendToKitchen;
    final List orderDetails;
    /**
     * Details sent to the kitchen; read only when recordKitchenHistory is set, to build
     * send-kitchen history rows.
     */
    final List sentDetails;
    final boolean recordKitchenHistory;
    /**
     * Optional caller callback; the save callbacks check it for null before reporting success.
     */
    final AddOrderFragmentMobile.ISaveOrder saveCallback;
    final AddOrderFragmentMobile fragment;

    @Override
    public void onNoPrintActionAndContinue() {
        try {
            this.fragment.saveOrderSafely(this.prepareData, new SaveOrderCallbackWithKitchenHistory(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
            this.fragment.dismissProgressDialog();
            new MessageDialog2(this.fragment.getActivity(), this.fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        try {
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = this.prepareData.getPrepareOrderDetailDataResult();
            // The copy leaves the prepared update list unchanged while the deleted details are
            // appended, so the print data covers both changed and removed lines.
            ArrayList arrayList = new ArrayList(prepareOrderDetailDataResult.getDetailUpdateSyncList());
            arrayList.addAll(prepareOrderDetailDataResult.getDetailDeleteSyncList());
            KitchenPrintHelper.buildMobilePrintDataUpdatedDefault(false, this.prepareData.getOrderBaseToSync(), null, arrayList, null);
            this.fragment.saveOrderSafely(this.prepareData, new SaveOrderCallbackBasic(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
            this.fragment.dismissProgressDialog();
            new MessageDialog2(this.fragment.getActivity(), this.fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
        }
    }

    @Override
    public void onPrintFailed() {
        try {
            // A failed print still saves the order, but through the callback that writes no audit
            // entry or kitchen history.
            this.fragment.saveOrderSafely(this.prepareData, new SaveOrderCallbackNoHistory(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
            this.fragment.dismissProgressDialog();
            new MessageDialog2(this.fragment.getActivity(), this.fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
        try {
            // Uses the fragment's transactional local write instead of saveOrderSafely, and
            // finishes in LocalUpdateSaveCallback.
            this.fragment.saveOrderDataInTransaction(false, this.prepareData, new LocalUpdateSaveCallback(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
            this.fragment.dismissProgressDialog();
            new MessageDialog2(this.fragment.getActivity(), this.fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
        }
    }

    @Override
    public void onRetryAction(int errorType) {
        try {
            this.fragment.dismissProgressDialog();
            // Retry goes back to the save dialog with the same send flag, details and caller
            // callback, so the user starts the save again.
            this.fragment.showSaveDialog(this.sendToKitchen, this.orderDetails, this.saveCallback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PrintResultSaveListener2(AddOrderFragmentMobile addOrderFragmentMobile, PrepareOrderData prepareOrderData, boolean sendToKitchen, AddOrderFragmentMobile.ISaveOrder iSaveOrder, List orderDetails, boolean recordKitchenHistory, List sentDetails) {
        this.fragment = addOrderFragmentMobile;
        this.prepareData = prepareOrderData;
        this.sendToKitchen = sendToKitchen;
        this.saveCallback = iSaveOrder;
        this.orderDetails = orderDetails;
        this.recordKitchenHistory = recordKitchenHistory;
        this.sentDetails = sentDetails;
    }
}
