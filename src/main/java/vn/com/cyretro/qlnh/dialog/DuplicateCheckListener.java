/*
 * Handles the server's answer to the MIN code check that InvoiceContentSettingDialog.checkMinCode
 * starts. It holds the dialog, the filled-in InvoiceAutoID and the spinner shown for the request.
 * When the answer parses and reports the code as usable, the spinner stays up and the same
 * InvoiceAutoID goes straight into a save through a SaveResponseListener, which dismisses that
 * spinner later. Every other outcome, including thrown exceptions, shows a message dialog,
 * dismisses the spinner here and leaves the form open for another Accept.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import vn.com.cyretro.qlnh.object.MISAServiceOutputV3;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

    class DuplicateCheckListener implements CommunicateService {
        /**
         * These fields are package-visible because SaveResponseListener reads owner, invoiceId and
         * progress through its parent reference.
         */
        final InvoiceContentSettingDialog owner;
        final InvoiceAutoID invoiceId;
        final ProgressDialog progress;

        @Override
        public String getTag() {
            return null;
        }

        @Override
        public void onStartService() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Transport and service errors end the flow with a generic message and no retry
            // prompt, unlike failures of the later save step.
            new MessageDialog2(owner.getContext(), owner.getString(R.string.common_msg_error)).show();
            progress.dismiss();
        }

        @Override
        public void onErrorService(String s) {
            new MessageDialog2(owner.getContext(), owner.getString(R.string.common_msg_error)).show();
            progress.dismiss();
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response != null) {
                    MISAServiceOutputV3 misaServiceOutput = GsonHelper.getDefaultGson()
                            .fromJson(response.toString(), MISAServiceOutputV3.class);
                    // The server answers true when the MIN code may be used
                    if (misaServiceOutput != null && misaServiceOutput.isSuccess() && misaServiceOutput.getData()) {
                        // The spinner is not dismissed on this path because it stays up across
                        // both requests; SaveResponseListener closes it when the save answers.
                        CommonService.getInstance().saveInvoiceAutoID(invoiceId, new SaveResponseListener(DuplicateCheckListener.this));
                    } else {
                        // A null parsed output, an unsuccessful answer and false data all end here
                        // with the duplicate warning, so the MIN field can be edited and Accept
                        // pressed again.
                        new MessageDialog2(owner.getContext(), owner.getString(R.string.warning_MIN_Code_duplicate)).show();
                        progress.dismiss();
                    }
                } else {
                    new MessageDialog2(owner.getContext(), owner.getString(R.string.common_msg_error)).show();
                    progress.dismiss();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
                new MessageDialog2(owner.getContext(), owner.getString(R.string.common_msg_error)).show();
                progress.dismiss();
            }
        }

        DuplicateCheckListener(InvoiceContentSettingDialog owner, InvoiceAutoID invoiceId, ProgressDialog progress) {
            this.owner = owner;
            this.invoiceId = invoiceId;
            this.progress = progress;
        }
    }
