/*
 * Handles the buttons of the retry dialog shown after a partial-payment save fails with a
 * transport error. The negative button finishes the hosting activity. The positive button shows
 * progress and calls saveInvoiceWithRemainOrder again, using the arguments captured by
 * PartialPaymentSaveCallback.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class PartialPaymentConfirmListener implements OnClickDialogListener
{
    final PartialPaymentSaveCallback parent;

    @Override
    public void clickButtonNegative(int which)
    {
        try
        {
            this.parent.fragment.getActivity().finish();
        }
        catch (Exception e)
        {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int which)
    {
        try
        {
            this.parent.fragment.showProgressDialog();
            // Resubmits with the same remainAmount captured before the first attempt. The failed
            // attempt has already written that value back onto the invoice.
            this.parent.fragment.saveInvoiceWithRemainOrder(this.parent.particularData, this.parent.invoice,
                    this.parent.completed, this.parent.remainAmount, this.parent.listener);
        }
        catch (Exception e)
        {
            CommonUtils.logException(e);
        }
    }

    PartialPaymentConfirmListener(PartialPaymentSaveCallback parent)
    {
        this.parent = parent;
    }
}
