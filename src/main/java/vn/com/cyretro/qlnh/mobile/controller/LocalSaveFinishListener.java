/*
 * Completes a local order save: it reloads booking info, records check-in history, marks the order
 * changed, writes the audit log from the shared prepare data, closes the progress dialog and
 * refreshes the screen, then tells the optional payment callback; the fragment, audit data and
 * callback all come from the wrapped PrintResultSaveListener.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;

class LocalSaveFinishListener implements AddOrderFragmentMobile.IUpdateAndSaveOrderCommonInLocal {

    @Override
    public void onUpdateMoreData() {
        // Không sử dụng ở đây
    }
    /**
     * The steps run in this order; if one throws, the rest are skipped, the error is logged and
     * the progress dialog is still closed.
     */
    @Override
    public void onFinish() {
        try {
            listener.fragment.loadBookingInfo();
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(listener.fragment.order);
            listener.fragment.markOrderChanged(listener.fragment.order);
            AuditLogHelper.logOrderSave(listener.prepareData);
            listener.fragment.dismissProgressDialog();
            listener.fragment.refreshAfterSave(true);
            AddOrderFragmentMobile.ISaveOrderPayment payment = listener.payment;
            if (payment != null) {
                payment.onSaveOrderSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            listener.fragment.dismissProgressDialog();
        }
    }

    final PrintResultSaveListener listener;

    LocalSaveFinishListener (PrintResultSaveListener listener) {
        this.listener = listener;
    }
}
