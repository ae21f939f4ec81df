/*
 * Handles the license dialog's buttons. The privacy and terms buttons open their URIs in an
 * outside viewer through the cashier fragment, and accept hands the response to
 * CommonUtils.acceptLicense. It reaches the fragment through the CheckLicenseResponseListener that
 * created it.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Intent;
import android.net.Uri;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmPrivacyPolicyAndUseTermDialog;
import vn.com.cyretro.qlnh.object.service.checklicesenv2.CheckLicenseV2Response;

class LicenseDialogListener implements ConfirmPrivacyPolicyAndUseTermDialog.OnClickListener {
    final CheckLicenseV2Response response;
    final CheckLicenseResponseListener checkLicenseListener;

    LicenseDialogListener(CheckLicenseResponseListener checkLicenseResponseListener, CheckLicenseV2Response checkLicenseResponse) {
        this.checkLicenseListener = checkLicenseResponseListener;
        this.response = checkLicenseResponse;
    }

    @Override
    public void onClickPrivacy() {
        try {
            if (response.getPrivacy() != null) {
                // A null URI becomes an empty Uri. If no app can handle the intent, startActivity
                // throws and the catch only logs it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(response.getPrivacy().getUri() != null ? response.getPrivacy().getUri() : ""));
                checkLicenseListener.fragment.startActivity(intent);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClickUseAgreement() {
        try {
            if (response.getTermOfService() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(response.getTermOfService().getUri() != null ? response.getTermOfService().getUri() : ""));
                checkLicenseListener.fragment.startActivity(intent);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Needs the fragment attached to its activity when the button is pressed, since the window
     * manager is read through getActivity() and no exception is caught here.
     */
    @Override
    public void onClickAccept() {
        CommonUtils.acceptLicense(response, checkLicenseListener.fragment.getContext(),
                checkLicenseListener.fragment.getActivity().getWindowManager());
    }
}
