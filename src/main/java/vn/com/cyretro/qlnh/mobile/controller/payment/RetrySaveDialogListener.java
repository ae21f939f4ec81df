/*
 * Answers the connection-lost dialog raised by SaveSAInvoiceServerListener. The negative button
 * finishes the fragment's activity; the positive button shows the wait dialog and resubmits the
 * invoice, its details, the remain amount and the same save listener through savePaymentRemote.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class RetrySaveDialogListener implements OnClickDialogListener {

    final SaveSAInvoiceServerListener saveServerListener;

    @Override
    public void clickButtonNegative(int id) {
        try {
            saveServerListener.paymentFragment.getActivity().finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int id) {
        try {
            saveServerListener.paymentFragment.showWaitDialog();
            saveServerListener.paymentFragment.savePaymentRemote(
                    saveServerListener.invoice,
                    saveServerListener.invoiceDetails,
                    saveServerListener.remainAmount,
                    saveServerListener.listener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    RetrySaveDialogListener(SaveSAInvoiceServerListener saveServerListener) {
        this.saveServerListener = saveServerListener;
    }
}
