/*
 * Reacts to the license-check reply. When the reply carries a non-empty accept URI, the
 * privacy-policy and terms dialog is shown one second later, with a PrivacyDialogListener bound to
 * the same activity and response. Request errors are ignored.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Handler;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmPrivacyPolicyAndUseTermDialog;
import vn.com.cyretro.qlnh.object.service.checklicesenv2.CheckLicenseV2Response;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

class LicenseCheckListener implements IRequestListener<CheckLicenseV2Response> {
    final MobileTabMainActivity activity;

    LicenseCheckListener(MobileTabMainActivity activity) {
        this.activity = activity;
    }

    private void showPrivacyDialog(CheckLicenseV2Response response) {
        try {
            // If building or showing the dialog fails, the failure is only logged and no dialog
            // appears.
            ConfirmPrivacyPolicyAndUseTermDialog.newInstance(new PrivacyDialogListener(activity, response), response).show(activity.getSupportFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onError(RequestError error, String message) {
    }

    @Override
    public void onResponse(CheckLicenseV2Response response) {
        try {
            if (response != null) {
                if (response.getAcceptUri() != null && !response.getAcceptUri().isEmpty()) {
                    // The no-argument Handler posts to the calling thread's Looper. After 1000 ms
                    // it runs showPrivacyDialog with this same response.
                    new Handler().postDelayed(() -> showPrivacyDialog(response), 1000);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
