/*
 * Handles the server's reply when the map-setting screen asks whether an area is in use before
 * deleting it. It holds the owning MapSettingLeftFragment and the area being checked, and it
 * shares the fragment's progressDialog field: onStartService creates the dialog if needed and
 * shows it, and the error and response handlers dismiss it. A successful reply with
 * confirmRequired set opens a ConfirmDialog, and accepting it runs ConfirmUsedAreaListener, which
 * calls deleteAreaIfNoChildren. A successful reply without that flag goes straight to
 * confirmDeleteArea. Failed calls and unsuccessful replies show a connection or generic error
 * message.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class CheckAreaUsedCallback implements CommunicateService {
    /**
     * Package-visible so ConfirmUsedAreaListener can reach the fragment and the checked area after
     * the user accepts the warning.
     */
    final MapSettingLeftFragment fragment;
    final Area area;

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (error != null) {
                CommonUtils.logException(error);
                NetworkResponse networkResponse = error.networkResponse;
                // A 408 status (request timeout) gets the internet-connection message. Any other
                // status, or a missing network response, gets the generic error.
                if (networkResponse != null && networkResponse.statusCode == 408) {
                    new MessageDialog2(fragment.getActivity(), fragment.getString(R.string.common_msg_error_connection_internet)).show();
                } else {
                    new MessageDialog2(fragment.getActivity(), fragment.getString(R.string.common_msg_error)).show();
                }
            } else {
                new MessageDialog2(fragment.getActivity(), fragment.getString(R.string.common_msg_error)).show();
            }
            // The spinner from onStartService is closed only after the message dialog has been
            // created.
            if (fragment.progressDialog != null)
                fragment.progressDialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onErrorService(String message) {
        try {
            // The service reports a missing connection with the literal message NO_NETWORK.
            // TextUtils.equals accepts a null message, and a null message falls through to the
            // generic error.
            if (TextUtils.equals(message, "NO_NETWORK")) {
                new MessageDialog2(fragment.getActivity(), fragment.getString(R.string.common_msg_not_allow_no_internet)).show();
            } else {
                new MessageDialog2(fragment.getActivity(), fragment.getString(R.string.common_msg_error)).show();
            }
            if (fragment.progressDialog != null)
                fragment.progressDialog.dismiss();
            CommonUtils.logError(message);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // Dismissed before parsing, so the spinner closes even if the parsing below throws.
        if (fragment.progressDialog != null)
            fragment.progressDialog.dismiss();
        try {
            if (response.toString() != null) {
                // Parsed into MapObjectConfirmOutput, which adds the confirmRequired flag to the
                // usual success fields.
                MapSettingLeftFragment.MapObjectConfirmOutput output = GsonHelper.getDefaultGson().fromJson(response.toString(), MapSettingLeftFragment.MapObjectConfirmOutput.class);
                boolean isSuccess = output.isSuccess();
                boolean confirmRequired = output.getConfirmRequired();
                if (isSuccess) {
                    // When the server asks for confirmation, the user must accept a warning naming
                    // the area's description before the delete flow continues.
                    if (confirmRequired) {
                        ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity(),
                                fragment.getActivity().getString(R.string.map_setting_msg_confirm_alert, area.getDescription()),
                                false, new ConfirmUsedAreaListener(this));
                        dialog.setTitleText(fragment.getActivity().getString(R.string.map_setting_title_common_dialog));
                        dialog.show(fragment.getFragmentManager(), "OpenConfirm");
                    } else {
                        // No confirmation is needed, so the fragment's normal delete prompt opens
                        // directly.
                        fragment.confirmDeleteArea(area);
                    }
                } else {
                    new MessageDialog2(fragment.getActivity(), fragment.getString(R.string.common_msg_error)).show();
                }
            } else {
                new MessageDialog2(fragment.getActivity(), fragment.getString(R.string.common_msg_error)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public String getTag() {
        return "CheckAreaIsUsed";
    }

    @Override
    public void onStartService() {
        try {
            // Reuses the fragment's existing dialog, so the same instance is later dismissed by
            // the result handlers.
            if (fragment.progressDialog == null) {
                fragment.progressDialog = new ProgressDialog(fragment.getActivity());
            }
            fragment.progressDialog.setMessage(fragment.getActivity().getString(R.string.common_msg_processing));
            fragment.progressDialog.setCanceledOnTouchOutside(false);
            fragment.progressDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onFinish() {

    }

    CheckAreaUsedCallback(MapSettingLeftFragment fragment, Area area) {
        this.fragment = fragment;
        this.area = area;
    }
}
