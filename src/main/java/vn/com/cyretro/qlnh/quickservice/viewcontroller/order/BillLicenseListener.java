/*
 * Handles the license check response for the quick-service order screen. When the response has a
 * non-empty accept URI, it waits one second and then shows the privacy-policy and terms dialog on
 * the fragment's child fragment manager, wired to a PrivacyTermClickListener. Request errors are
 * not acted on.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.os.Handler;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmPrivacyPolicyAndUseTermDialog;
import vn.com.cyretro.qlnh.object.service.checklicesenv2.CheckLicenseV2Response;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

class BillLicenseListener implements IRequestListener<CheckLicenseV2Response> {
    final QSAddOrderFragment fragment;

    BillLicenseListener(QSAddOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(CheckLicenseV2Response response) {
        try {
            if (response != null && response.getAcceptUri() != null && !response.getAcceptUri().isEmpty()) {
                // new Handler() binds to the looper of the calling thread, so onResponse must run
                // on a thread that has one; the dialog then opens 1000 ms later on that thread.
                new Handler().postDelayed(() -> showPrivacyDialog(response), 1000L);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onError(RequestError error, String message) {

    }

    private void showPrivacyDialog(CheckLicenseV2Response response) {
        try {
            ConfirmPrivacyPolicyAndUseTermDialog confirmPrivacyPolicyAndUseTermDialog = ConfirmPrivacyPolicyAndUseTermDialog.newInstance(new PrivacyTermClickListener(this, response), response);
            confirmPrivacyPolicyAndUseTermDialog.show(fragment.getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
