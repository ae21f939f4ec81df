/*
 * Finishes the save that follows a successful print through the cashier PC and a local
 * transactional write. On finish it reloads booking info, updates the order's change history,
 * marks the order changed, writes the audit entry, completes the save on the fragment and tells
 * the caller's save callback.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class LocalUpdateSaveCallback implements AddOrderFragmentMobile.IUpdateAndSaveOrderCommonInLocal {
    final PrintResultSaveListener2 resultListener;
    
    @Override
    public void onFinish() {
        try {
            this.resultListener.fragment.loadBookingInfo();
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(this.resultListener.fragment.order);
            // Uses the fragment's own order, because onFinish brings no order back from the
            // transaction.
            this.resultListener.fragment.markOrderChanged(this.resultListener.fragment.order);
            AuditLogHelper.logOrderSave(this.resultListener.prepareData);
            this.resultListener.fragment.onSaveOrderCompleted(this.resultListener.sendToKitchen);
            this.resultListener.fragment.dismissProgressDialog();
            // The caller's callback is optional and is skipped when null.
            if (this.resultListener.saveCallback != null) {
                this.resultListener.saveCallback.onSaveOrderSuccess();
            }
        } catch (Exception e) {
            // A failure in any of these follow-up steps is reported to the user as a failed save.
            CommonUtils.logException(e);
            this.resultListener.fragment.dismissProgressDialog();
            new MessageDialog2(this.resultListener.fragment.getActivity(), this.resultListener.fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
        }
    }

    @Override
    public void onUpdateMoreData() {
    }

    LocalUpdateSaveCallback(PrintResultSaveListener2 printResultSaveListener2) {
        this.resultListener = printResultSaveListener2;
    }
}
