/*
 * Handles the buttons of the privacy-policy and terms dialog that BillLicenseListener shows.
 * Accept passes the license response, context and window manager to CommonUtils.acceptLicense. The
 * privacy and terms links each open their URI from the response with an ACTION_VIEW intent started
 * from the host fragment. Any exception is logged and not rethrown.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.content.Intent;
import android.net.Uri;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmPrivacyPolicyAndUseTermDialog;
import vn.com.cyretro.qlnh.object.service.checklicesenv2.CheckLicenseV2Response;

class PrivacyTermClickListener implements ConfirmPrivacyPolicyAndUseTermDialog.OnClickListener {
    private final BillLicenseListener billLicenseListener;
    private final CheckLicenseV2Response response;

    PrivacyTermClickListener(BillLicenseListener billLicenseListener, CheckLicenseV2Response response) {
        this.billLicenseListener = billLicenseListener;
        this.response = response;
    }

    @Override
    public void onClickAccept() {
        try {
            CommonUtils.acceptLicense(response, billLicenseListener.fragment.getContext(), billLicenseListener.fragment.getActivity().getWindowManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClickPrivacy() {
        try {
            // Nothing happens when the response has no privacy section; a null URI inside the
            // section is replaced before Uri.parse, so parse never receives null.
            if (response.getPrivacy() != null) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(response.getPrivacy().getUri() != null ? response.getPrivacy().getUri() : ""));
                billLicenseListener.fragment.startActivity(browserIntent);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClickUseAgreement() {
        try {
            // Follows the same pattern as the privacy link, for the terms-of-service section.
            if (response.getTermOfService() != null) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(response.getTermOfService().getUri() != null ? response.getTermOfService().getUri() : ""));
                billLicenseListener.fragment.startActivity(browserIntent);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
