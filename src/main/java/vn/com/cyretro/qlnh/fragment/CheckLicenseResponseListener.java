/*
 * Reacts to a license check result by showing, one second later, a dialog for accepting the
 * privacy policy and terms of use over the cashier fragment. The dialog's button clicks go to
 * LicenseDialogListener.
 */
package vn.com.cyretro.qlnh.fragment;

import android.os.Handler;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmPrivacyPolicyAndUseTermDialog;
import vn.com.cyretro.qlnh.object.service.checklicesenv2.CheckLicenseV2Response;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

class CheckLicenseResponseListener implements IRequestListener<CheckLicenseV2Response> {
    final AllOrderCashierFragment fragment;

    CheckLicenseResponseListener(AllOrderCashierFragment cashierFragment) {
        this.fragment = cashierFragment;
    }

    /**
     * Shows the dialog on the fragment's child fragment manager. Failures, such as the fragment no
     * longer being attached, are logged rather than thrown.
     */
    private void showLicenseDialog(CheckLicenseV2Response response) {
        try {
            ConfirmPrivacyPolicyAndUseTermDialog licenseDialog = ConfirmPrivacyPolicyAndUseTermDialog.newInstance(
                    new LicenseDialogListener(this, response), response);
            licenseDialog.show(fragment.getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onError(RequestError error, String token) {

    }

    @Override
    public void onResponse(CheckLicenseV2Response response) {
        try {
            // A missing response, or a null or empty accept URI, means there is nothing to accept,
            // so no dialog is shown.
            if (response == null || response.getAcceptUri() == null || response.getAcceptUri().isEmpty()) {
                return;
            }
            new Handler().postDelayed(() -> this.showLicenseDialog(response), 1000);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
