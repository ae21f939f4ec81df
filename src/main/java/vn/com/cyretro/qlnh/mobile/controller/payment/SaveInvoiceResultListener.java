/*
 * Handles the result of saving the invoice during a membership-checked payment. On success it runs
 * the follow-up for the order's kind (delivery, online, or coupon), remembers the bank account,
 * reloads the floor plan and pays the self order. It then sends the food invoice for members when
 * no earlier branch did, and finally either loads the invoice data or prints and closes the
 * activity. On failure it only hides the progress dialog.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.text.TextUtils;

import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.controller.FloorPlanFragment;
import vn.com.cyretro.qlnh.object.SAInvoiceData;

class SaveInvoiceResultListener implements SaveSAInvoiceListener {
    final MembershipPaymentListener this$0;

    SaveInvoiceResultListener(MembershipPaymentListener paymentListener) {
        this.this$0 = paymentListener;
    }

    @Override
    public void onSuccess(SAInvoiceData data) {
        try {
            // Records whether a food invoice request has already been sent, so that a member's
            // invoice is not sent a second time further down.
            boolean handledOnline = false;
            // The branches are exclusive and checked in order: a booking delivery ID wins over an
            // online order ID, which wins over a plain coupon. For example, an online order
            // without a coupon only has its status updated, leaving the membership send below free
            // to run.
            if (!TextUtils.isEmpty(this.this$0.fragment.order.getBookingDeliveryID())) {
                this.this$0.fragment.finishDeliveryPayment(data);
            } else if (!TextUtils.isEmpty(this.this$0.fragment.order.getOrderOnlineID())) {
                this.this$0.fragment.updateOnlineOrderStatus(this.this$0.fragment.order.getOrderOnlineID(), DeliveryConfirmStatus.DoneDelivery);
                if (this.this$0.fragment.invoiceCoupon != null) {
                    handledOnline = true;
                    this.this$0.fragment.sendFoodInvoice(data, new OnlineOrderRefreshListener(this, data));
                }
            } else if (this.this$0.fragment.invoiceCoupon != null) {
                handledOnline = true;
                this.this$0.fragment.sendFoodInvoice(data, new InvoiceRefreshListener(this, data));
            }
            if (!CommonUtils.isNullOrBlank(this.this$0.fragment.bankAccountId)) {
                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", this.this$0.fragment.bankAccountId);
            }
            this.this$0.fragment.dismissProgressDialog();
            // The floor plan reload and the self-order steps each have their own try, so a failure
            // there is logged without skipping the print or load step.
            try {
                if (FloorPlanFragment.instance != null) {
                    FloorPlanFragment.instance.reloadCurrentMap();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            try {
                SelfOrderHelper.paySelfOrder(this.this$0.fragment.order);
                if (!handledOnline && this.this$0.fragment.order.getMemberShipID() > 0 && PermissionManager.getInstance().isMemberShipAllowed()) {
                    this.this$0.fragment.sendFoodInvoice(data, new MembershipRefreshListener(this, data));
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            if (this.this$0.skipPrint) {
                this.this$0.fragment.loadInvoiceData(data);
            } else {
                this.this$0.fragment.printAfterPayment(data.getSaInvoice(), new CloseAfterDoneListener(this));
            }
        } catch (Exception e2) {
            CommonUtils.logException(e2);
        }
    }

    @Override
    public void onFailed() {
        try {
            this.this$0.fragment.dismissProgressDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
