/*
 * Handles the three actions of the privacy-policy and terms dialog for the license response it was
 * built with. Accept passes the response, the application context and the window manager to
 * CommonUtils.acceptLicense. The privacy and terms links are opened with an ACTION_VIEW intent.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.content.Intent;
import android.net.Uri;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmPrivacyPolicyAndUseTermDialog;
import vn.com.cyretro.qlnh.object.service.checklicesenv2.CheckLicenseV2Response;

class PrivacyDialogListener implements ConfirmPrivacyPolicyAndUseTermDialog.OnClickListener {

    private final MobileTabMainActivity activity;
    private final CheckLicenseV2Response response;

    PrivacyDialogListener(MobileTabMainActivity activity, CheckLicenseV2Response response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onClickAccept() {
        CommonUtils.acceptLicense(response, activity.getApplicationContext(), activity.getWindowManager());
    }
    @Override
    public void onClickPrivacy() {
        try {

            // If the response has no privacy section, the tap does nothing.
            if (response.getPrivacy() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(response.getPrivacy().getUri() != null ? response.getPrivacy().getUri() : ""));

                activity.startActivity(intent);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClickUseAgreement() {
        try {

            // Same as onClickPrivacy, but for the terms-of-service link.
            if (response.getTermOfService() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(response.getTermOfService().getUri() != null ? response.getTermOfService().getUri(): ""));

                activity.startActivity(intent);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


}
