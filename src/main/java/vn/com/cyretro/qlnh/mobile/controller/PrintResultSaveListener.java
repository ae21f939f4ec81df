/*
 * Print-result listener for the payment flow. After no print, a failed print or a direct print, it
 * saves the prepared order through saveOrderSafely, each with its own result callback. After a
 * print via PC, it saves in a transaction with LocalSaveFinishListener. A retry instead reopens
 * the payment dialog with the stored details and payment callback. If one of the save paths
 * throws, the error is logged, the progress dialog is closed and the save-failed toast is shown.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;
import vn.com.cyretro.qlnh.view.CustomToast;

class PrintResultSaveListener implements IPrintOrderWithSaveOrderByManualHandleResultListener {
    final AddOrderFragmentMobile fragment;
    final PrepareOrderData prepareData;
    final AddOrderFragmentMobile.ISaveOrderPayment payment;
    /**
     * Raw detail list; in this class it is read only to reopen the payment dialog on retry.
     */
    final List detailsToPay;

    @Override
    public void onNoPrintActionAndContinue() {
        try {
            // No print happened, so the order is saved as prepared and SaveOrderResultCallbackAlt
            // handles the result.
            fragment.saveOrderSafely(prepareData, new SaveOrderResultCallbackAlt(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
            fragment.dismissProgressDialog();
            new CustomToast(fragment.getActivity(), fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
        }
    }

    @Override
    public void onPrintFailed() {
        try {
            // A failed print still saves the order, but with the retry callback instead of the one
            // used when nothing was printed.
            fragment.saveOrderSafely(prepareData, new SaveOrderResultCallbackRetry(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
            fragment.dismissProgressDialog();
            new CustomToast(fragment.getActivity(), fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
        }
    }

    @Override
    public void onRetryAction(int code) {
        try {
            fragment.dismissProgressDialog();
            fragment.showPaymentDialog(detailsToPay, payment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
        try {
            // Passes false where the kitchen-send listener passes true; completion is handled by
            // LocalSaveFinishListener.
            fragment.saveOrderDataInTransaction(false, prepareData, new LocalSaveFinishListener(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
            new CustomToast(fragment.getActivity(), fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
            fragment.dismissProgressDialog();
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        try {
            // The dialog is closed first, so the sync and save below run without a progress
            // dialog.
            fragment.dismissProgressDialog();
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareData.getPrepareOrderDetailDataResult();
            // Updated and deleted details are merged into a new list so addAll leaves the source
            // lists unchanged; e.g. 2 updates and 1 delete give 3 entries for the sync.
            List saleOrderDetails = new ArrayList<>(prepareOrderDetailDataResult.getDetailUpdateSyncList());
            saleOrderDetails.addAll(prepareOrderDetailDataResult.getDetailDeleteSyncList());
            OrderDetailBusiness.syncOrderData(false, prepareData.getOrderBaseToSync(), null, saleOrderDetails, null);
            // The local save follows the sync call, and its result goes to
            // SaveOrderResultCallback.
            fragment.saveOrderSafely(prepareData, new SaveOrderResultCallback(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
            new CustomToast(fragment.getActivity(), fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
            fragment.dismissProgressDialog();
        }
    }

    PrintResultSaveListener(AddOrderFragmentMobile fragment, PrepareOrderData data, AddOrderFragmentMobile.ISaveOrderPayment payment, List details) {
        this.fragment = fragment;
        this.prepareData = data;
        this.payment = payment;
        this.detailsToPay = details;
    }
}
