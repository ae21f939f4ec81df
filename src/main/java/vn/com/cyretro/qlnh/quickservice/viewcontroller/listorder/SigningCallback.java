/*
 * Handles the reply to the signing request made by EInvoiceSendCallback. The Base64-compressed
 * Data field is unpacked into an ESignResult and its sign-hash response is read. When session
 * signing is enabled, the success callback runs at once. Otherwise an ESigningDialog is shown in
 * the host fragment and given the same success callback. warnSigningFailed is the shared failure
 * path, which EInvoiceSendCallback also uses, and every error in this class goes through it.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.dialog.WarningCommonDialog;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.quickservice.entity.ESignResult;
import vn.com.cyretro.qlnh.quickservice.entity.SignHashRespone;

class SigningCallback implements CommunicateService {
    @Override
    public void onResponse(JSONObject jSONObject) {
        try {
            SignHashRespone signHashRespone = GsonHelper.getDefaultGson()
                    .fromJson(CommonUtils.decompressBase64(jSONObject.getString("Data")), ESignResult.class).getSignHashRespone();
            // With session signing on, the dialog is skipped and the flow continues straight
            // through the success callback.
            if (signHashRespone.isSessionSigningEnabled()) {
                this.eInvoiceSendCallback.signingDeviceCallback.successCallback.onSigningSuccess();
            } else {
                // The dialog receives the device name and the response's request code, user,
                // certificate, transaction ID, authorize timeout and XML documents. It also
                // receives the VAT invoice's RefID and the dialog's own invoice, payments and
                // details, and it is added to the child fragment manager of appConfigHolder.
                ESigningDialog.newInstanceFromFragment(
                        this.eInvoiceSendCallback.signingDeviceCallback.takeMoneyDialog.appConfigHolder,
                        this.eInvoiceSendCallback.deviceName, signHashRespone.getRequestCode(),
                        signHashRespone.getUserName(), signHashRespone.getCertificateName(),
                        signHashRespone.getTransactionId(), this.eInvoiceSendCallback.signingDeviceCallback.vatInvoice.getRefID(),
                        signHashRespone.getSigningAuthorizeTimeout(), this.eInvoiceSendCallback.signingDeviceCallback.takeMoneyDialog.invoice,
                        this.eInvoiceSendCallback.signingDeviceCallback.vatInvoice, this.eInvoiceSendCallback.signingDeviceCallback.takeMoneyDialog.invoicePayments,
                        this.eInvoiceSendCallback.signingDeviceCallback.takeMoneyDialog.invoiceDetails, signHashRespone.getXmlDocs(),
                        this.eInvoiceSendCallback.signingDeviceCallback.successCallback::onSigningSuccess
                ).show(this.eInvoiceSendCallback.signingDeviceCallback.takeMoneyDialog.appConfigHolder.getChildFragmentManager(), ESigningDialog.class.getSimpleName());
            }
        } catch (Exception e) {
            // A refused sign request (no sign response) or a detached fragment ends up here; it is
            // logged and warned of.
            CommonUtils.logException(e);
            warnSigningFailed(this.eInvoiceSendCallback.signingDeviceCallback.takeMoneyDialog);
        }
    }

    SigningCallback(EInvoiceSendCallback eInvoiceSendCallback) {
        this.eInvoiceSendCallback = eInvoiceSendCallback;
    }

    /**
     * Gives access to the device name and the signing device callback from the earlier step.
     */
    final EInvoiceSendCallback eInvoiceSendCallback;

    /**
     * Errors are warned of as a refused signature is; the success callback does not run, so the
     * flow does not go on.
     */
    @Override
    public void onErrorService(String s) {
        warnSigningFailed(this.eInvoiceSendCallback.signingDeviceCallback.takeMoneyDialog);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        warnSigningFailed(this.eInvoiceSendCallback.signingDeviceCallback.takeMoneyDialog);
    }

    /**
     * Static so that EInvoiceSendCallback can reuse it with only the dialog. An exception while
     * showing the warning, for example from a fragment that is no longer attached, is logged and
     * swallowed, so no caller sees it.
     */
    static void warnSigningFailed(TakeMoneyDialogQS takeMoneyDialog) {
        try {
            new WarningCommonDialog(takeMoneyDialog.appConfigHolder.getString(R.string.esign_connect_false))
                    .show(takeMoneyDialog.appConfigHolder.getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Start and finish need no UI for this request.
     */
    @Override
    public void onStartService() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public String getTag() {
        return "";
    }
}
