/*
 * Handles the server's reply to an e-invoice creation request, the step that follows finding a
 * signing device. On success it unpacks the Base64-compressed Data field into an ESignResult and
 * takes the first result entry. It passes copies of the invoice, VAT invoice, payments and
 * details, along with the returned invoice data, to a QSAddOrderActivity host, then asks
 * CommonService to sign the invoice. The signing reply goes to a SigningCallback, which reads this
 * object's signingDeviceCallback and deviceName. A thrown exception, a service error and a network
 * error all show the shared signing warning, and none of them runs the success callback.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.util.Log;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.EInvoiceResultData;
import vn.com.cyretro.qlnh.quickservice.entity.ESignResult;
import vn.com.cyretro.qlnh.service.CommonService;

/**
 * SigningDeviceCallback creates this with the device name it resolved. Both fields are read later
 * by SigningCallback, so they stay package-visible and final.
 */
class EInvoiceSendCallback implements CommunicateService {
    @Override
    public void onResponse(JSONObject jSONObject) {
        try {
            // getString throws when the Data key is missing, and the chained calls throw when the
            // result list or its entry is missing; each of these cases goes to the catch below.
            EInvoiceResultData eInvoiceResultData = GsonHelper.getDefaultGson().fromJson(CommonUtils.decompressBase64(jSONObject.getString("Data")), ESignResult.class)
                    .getEInvoiceResultDatas().get(0);
            // Copies of the invoice data are handed to the activity before signing
            SAInvoice saInvoiceCopy = JsonMapper.getInstance().copyObject(this.signingDeviceCallback.takeMoneyDialog.invoice, SAInvoice.class);
            VATSAInvoice vatsaInvoiceCopy = JsonMapper.getInstance().copyObject(this.signingDeviceCallback.vatInvoice, VATSAInvoice.class);
            // The payments go through copyObject one by one, in list order, in the same way as the
            // invoice and the VAT invoice above.
            ArrayList arrayList = new ArrayList();
            Iterator it = this.signingDeviceCallback.takeMoneyDialog.invoicePayments.iterator();
            while (it.hasNext()) {
                arrayList.add(JsonMapper.getInstance().copyObject((SAInvoicePayment) it.next(), SAInvoicePayment.class));
            }
            ArrayList<SAInvoiceDetail> detailsCopy = new ArrayList<>();
            for (SAInvoiceDetail detail : this.signingDeviceCallback.takeMoneyDialog.invoiceDetails) {
                detailsCopy.add(JsonMapper.getInstance().copyObject(detail, SAInvoiceDetail.class));
            }
            String invoiceData = eInvoiceResultData.getInvoiceData();
            // InvoicePrintData bundles the device name, the copied objects and the returned
            // invoice data string for the host activity.
            InvoicePrintData invoicePrintData = new InvoicePrintData(this.deviceName, saInvoiceCopy, vatsaInvoiceCopy, arrayList, detailsCopy, invoiceData);
            // Only a QSAddOrderActivity host receives the print data. With any other host, or when
            // getActivity returns null, this step is skipped and signing still goes ahead.
            if (this.signingDeviceCallback.takeMoneyDialog.getActivity() instanceof QSAddOrderActivity) {
                ((QSAddOrderActivity) this.signingDeviceCallback.takeMoneyDialog.getActivity()).setInvoiceData(invoicePrintData);
            }
            // Signing is given the dialog's own objects, not the copies, together with the same
            // invoice data string.
            CommonService.getInstance().signEInvoice(this.signingDeviceCallback.takeMoneyDialog.invoice, this.signingDeviceCallback.vatInvoice,
                    this.signingDeviceCallback.takeMoneyDialog.invoicePayments, this.signingDeviceCallback.takeMoneyDialog.invoiceDetails,
                    eInvoiceResultData.getInvoiceData(), new SigningCallback(this));
        } catch (Exception e) {
            // A refused e-invoice (no result entry) ends here; it is warned of as a failed sign
            // request is.
            CommonUtils.logException(e);
            SigningCallback.warnSigningFailed(this.signingDeviceCallback.takeMoneyDialog);
        }
    }

    EInvoiceSendCallback(SigningDeviceCallback signingDeviceCallback, String deviceName) {
        this.signingDeviceCallback = signingDeviceCallback;
        this.deviceName = deviceName;
    }

    /**
     * Supplies the dialog, the VAT invoice and the success callback to this step and to
     * SigningCallback.
     */
    final SigningDeviceCallback signingDeviceCallback;
    /**
     * Device name from the device lookup; it is empty when the lookup reported none.
     */
    final String deviceName;

    @Override
    public void onErrorService(String s) {
        // A service-level error is logged and the user is warned; no retry is made.
        Log.e("error", s);
        SigningCallback.warnSigningFailed(this.signingDeviceCallback.takeMoneyDialog);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Log.e("error", volleyError.toString());
        SigningCallback.warnSigningFailed(this.signingDeviceCallback.takeMoneyDialog);
    }

    /**
     * No loading UI is tied to this request, so start and finish do nothing.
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
