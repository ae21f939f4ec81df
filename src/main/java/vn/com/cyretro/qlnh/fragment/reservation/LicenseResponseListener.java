/*
 * Shows a privacy policy and terms-of-use dialog one second after a license check returns, but
 * only when the response carries a non-empty accept URI. The dialog's buttons go to a
 * PrivacyDialogListener, which reaches the activity through this listener's activity field.
 */
package vn.com.cyretro.qlnh.fragment.reservation;

import android.os.Handler;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmPrivacyPolicyAndUseTermDialog;
import vn.com.cyretro.qlnh.object.service.checklicesenv2.CheckLicenseV2Response;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

class LicenseResponseListener implements IRequestListener<CheckLicenseV2Response> {
    final ReservationActivity activity;

    LicenseResponseListener(ReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CheckLicenseV2Response response) {
        try {
            if (response != null && response.getAcceptUri() != null && !response.getAcceptUri().isEmpty()) {
                // The Handler is tied to the calling thread's Looper, so the dialog is shown on
                // that thread. Exceptions thrown inside the delayed runnable fall outside this try
                // block.
                new Handler().postDelayed(() -> showPrivacyDialog(response), 1000);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showPrivacyDialog(CheckLicenseV2Response response) {
        ConfirmPrivacyPolicyAndUseTermDialog.newInstance(new PrivacyDialogListener(this, response), response)
                .show(activity.getSupportFragmentManager());
    }

    @Override
    public void onError(RequestError error, String request) {

    }
}
