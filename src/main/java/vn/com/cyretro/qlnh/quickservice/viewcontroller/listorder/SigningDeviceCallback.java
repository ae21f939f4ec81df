/*
 * Runs once a signing device has been looked up. It hides the loading dialog, takes the device
 * name from the dialog's eSignResult, and starts e-invoice creation through CommonService. The
 * EInvoiceSendCallback it passes along carries this object forward into the signing step.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.service.CommonService;

class SigningDeviceCallback implements TakeMoneyDialogQS.IGetSigningDeviceCallback {
    @Override
    public void onGetSigningDeviceSuccess() {
        this.takeMoneyDialog.hideLoadingDialog();
        // Falls back to an empty name when the result, its device DTO or the name is null, so the
        // later steps never receive null.
        String deviceName = "";
        if (this.takeMoneyDialog.eSignResult != null &&
                this.takeMoneyDialog.eSignResult.getEsignDeviceGetDto() != null &&
                this.takeMoneyDialog.eSignResult.getEsignDeviceGetDto().getDeviceName() != null) {
            deviceName = this.takeMoneyDialog.eSignResult.getEsignDeviceGetDto().getDeviceName();
        }

        CommonService.getInstance().createEInvoice(this.takeMoneyDialog.invoice, vatInvoice,
                this.takeMoneyDialog.invoicePayments, this.takeMoneyDialog.invoiceDetails,
                new EInvoiceSendCallback(this, deviceName)
        );
    }

    SigningDeviceCallback(TakeMoneyDialogQS takeMoneyDialog, VATSAInvoice vatInvoice, TakeMoneyDialogQS.ISigningSuccessCallback successCallback) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.vatInvoice = vatInvoice;
        this.successCallback = successCallback;
    }

    /**
     * All three fields are read further down the chain by EInvoiceSendCallback and
     * SigningCallback.
     */
    final TakeMoneyDialogQS takeMoneyDialog;
    final VATSAInvoice vatInvoice;
    final TakeMoneyDialogQS.ISigningSuccessCallback successCallback;
}
