/*
 * Handles the buttons of the retry dialog shown after a full-payment save fails with a transport
 * error. The negative button finishes the hosting activity. The positive button shows progress and
 * submits the invoice again with the state captured by SaveInvoiceCallback.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class SaveInvoiceConfirmListener implements OnClickDialogListener
{
    final SaveInvoiceCallback parent;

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
            // Resubmits with invoiceDetails rather than the details inside data. It passes the
            // remainAmount from before the attempt and the same listener, so the original caller
            // is told the outcome.
            this.parent.fragment.submitInvoice(this.parent.invoice, this.parent.invoiceDetails,
                    this.parent.remainAmount, this.parent.listener);
        }
        catch (Exception e)
        {
            CommonUtils.logException(e);
        }
    }

    SaveInvoiceConfirmListener(SaveInvoiceCallback parent)
    {
        this.parent = parent;
    }
}
