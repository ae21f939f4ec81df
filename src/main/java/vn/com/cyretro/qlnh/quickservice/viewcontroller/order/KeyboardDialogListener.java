/*
 * Reacts to the amount keyboard dialog on the order screen. Accept marks a promotion as applied,
 * recomputes the invoice's service charge from the entered amount and refreshes the detail list;
 * cancel clears the promotion flag.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.object.SAInvoice;

class KeyboardDialogListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {
    final QSAddOrderFragment fragment;

    KeyboardDialogListener(QSAddOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickAccept(final KeyboardGeneralDialog dialog, Double amount) {
        try {
            fragment.isPromotionApplied = true;
            final SAInvoice saInvoice = fragment.orderWrapper.getSaInvoice();
            PaymentBusiness.clearServiceCharges(saInvoice, fragment.invoiceDetails);
            // The coupon's invoice discount amount is passed only while a coupon is active;
            // otherwise null is passed.
            PaymentBusiness.applyServiceAmount(
                    amount,
                    saInvoice,
                    fragment.invoiceDetails,
                    fragment.isCouponActive() ? fragment.invoiceCoupon.getInvoiceDiscountAmount() : null
            );
            fragment.refreshDetailList();
            // The dialog is dismissed only after the refresh succeeds; if any earlier step throws,
            // the exception is logged and the dialog stays open.
            dialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClickCancel(KeyboardGeneralDialog dialog, Double amount) {
        try {
            fragment.isPromotionApplied = false;
            dialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
