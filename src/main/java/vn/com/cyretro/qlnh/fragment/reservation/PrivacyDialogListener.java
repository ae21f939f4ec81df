/*
 * Handles the three buttons of the privacy and terms dialog for one license response. Accept
 * passes the response, the application context and the window manager to
 * CommonUtils.acceptLicense. The two link buttons open the term-of-service or privacy URI with an
 * ACTION_VIEW intent. The activity is reached through the owning LicenseResponseListener rather
 * than held directly.
 */
package vn.com.cyretro.qlnh.fragment.reservation;

import android.content.Intent;
import android.net.Uri;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmPrivacyPolicyAndUseTermDialog;
import vn.com.cyretro.qlnh.object.service.checklicesenv2.CheckLicenseV2Response;

class PrivacyDialogListener implements ConfirmPrivacyPolicyAndUseTermDialog.OnClickListener {
    final LicenseResponseListener listener;
    final CheckLicenseV2Response response;

    PrivacyDialogListener(LicenseResponseListener listener, CheckLicenseV2Response response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void onClickAccept() {
        CommonUtils.acceptLicense(response, listener.activity.getApplicationContext(), listener.activity.getWindowManager());
    }

    @Override
    public void onClickUseAgreement() {
        // Nothing opens when the response has no term-of-service object; a null URI inside it is
        // replaced by an empty string before parsing.
        if (response.getTermOfService() != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(response.getTermOfService().getUri() != null ? response.getTermOfService().getUri() : ""));
            listener.activity.startActivity(browserIntent);
        }
    }

    @Override
    public void onClickPrivacy() {
        if (response.getPrivacy() != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(response.getPrivacy().getUri() != null ? response.getPrivacy().getUri() : ""));
            listener.activity.startActivity(browserIntent);
        }
    }
}
