/*
 * Handles the answer to the save that DuplicateCheckListener sends once the server accepts a MIN
 * code. It reaches the dialog, the record and the still-showing spinner through that parent. A
 * success with a non-blank data string is parsed into an InvoiceAutoID and cached as JSON under
 * the device-info preference key. The dialog's resultListener is then told of the success and the
 * dialog is dismissed. Errors and unusable answers dismiss the spinner and open the retry prompt
 * with the MIN check flag set, so a retry re-runs the check before saving again.
 */
package vn.com.cyretro.qlnh.dialog;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import vn.com.cyretro.qlnh.object.MISAServiceOutputV2;

    class SaveResponseListener implements CommunicateService {
        /**
         * Holds no state of its own; everything it touches lives on the parent listener and its
         * dialog.
         */
        final DuplicateCheckListener parent;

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
            try {
                // The spinner has been showing since the MIN check began, and this listener is the
                // only one left to close it.
                parent.progress.dismiss();
                parent.owner.showRetryDialog(parent.invoiceId, true);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onErrorService(String s) {
            try {
                parent.progress.dismiss();
                parent.owner.showRetryDialog(parent.invoiceId, true);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                parent.progress.dismiss();
                // A null response only dismisses the spinner; no retry prompt or message follows.
                if (response != null) {
                    MISAServiceOutputV2 output = GsonHelper.getDefaultGson().fromJson(response.toString(),
                            MISAServiceOutputV2.class);
                    if (output != null && output.isSuccess() && !CommonUtils.isNullOrBlank(output.getData())) {
                        InvoiceAutoID data = GsonHelper.getDefaultGson().fromJson(output.getData(), InvoiceAutoID.class);
                        if (data != null) {
                            CachedPreferences.getInstance().putString(
                                    "CACHE_DEVICE_INFO_TAX_PHILIPPINES",
                                    GsonHelper.getDefaultGson().toJson(data));
                            if (parent.owner.resultListener != null) {
                                parent.owner.resultListener.saveSuccess();
                            }
                            parent.owner.dismiss();
                        } else {
                            // Passing true makes a retry go back through checkMinCode, and from
                            // there through a new SaveResponseListener.
                            parent.owner.showRetryDialog(parent.invoiceId, true);
                        }
                    } else {
                        parent.owner.showRetryDialog(parent.invoiceId, true);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        SaveResponseListener(DuplicateCheckListener parent) {
            this.parent = parent;
        }
    }
