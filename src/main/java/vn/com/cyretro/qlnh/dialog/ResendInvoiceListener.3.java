package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.object.SAInvoiceData;

/**
 * IConfirmResendInvoice5FoodListener (khong coupon): onNextAction -> lockCouponThenSave(data).
 */
class ResendInvoiceListener implements TakeMoneyDialogInternational.IConfirmResendInvoice5FoodListener {

    /**
     * Only saves. There is no coupon to commit because this path is reached only when the options
     * have no coupon.
     */
    @Override
    public void onNextAction() {
        saveListener.takeMoneyDialog.lockCouponThenSave(this.data);
    };

    final SaveInvoiceListener saveListener;
    final SAInvoiceData data;

    ResendInvoiceListener(SaveInvoiceListener saveListener,SAInvoiceData data) {
        super();
        this.saveListener = saveListener;
        this.data = data;
    }
}
