/*
 * Collects a new unit's name and description and sends it to the save-unit service. The save
 * button rejects a blank name and rejects a name the local SQLite store already holds. Otherwise
 * it builds a Unit and sends it as JSON through CommonService. The service callbacks share the
 * progressDialog field: onStartService creates and shows it, and onFinish dismisses it and hides
 * the keyboard. onResponse passes the unit to the IDialogListener only when the server reports
 * success, and each failure path shows a message instead. Cancel and the title close icon hide the
 * keyboard and dismiss without calling the listener.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Unit;
import vn.com.cyretro.qlnh.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnh.object.service.starter.SaveUnitParam;
import vn.com.cyretro.qlnh.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AddNewUnitDialog extends BaseDialogFragment {

    /**
     * Set by setDialogListener; the save handler neither builds nor sends a unit while this is
     * null.
     */
    private IDialogListener dialogListener;

    /**
     * Null until the first save request reaches onStartService, which replaces it with a new
     * dialog on each request.
     */
    ProgressDialog progressDialog;

    private EditText unitNameEditText, descriptionEditText;

    /**
     * Called only from onResponse, after the server reports a successful save.
     */
    public interface IDialogListener {
        void onAdded(AddNewUnitDialog dialog, Unit unit);
    }

    public void setDialogListener(IDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Runs its checks in order: blank name, then duplicate name, then the service call. Each
     * rejection shows a message and returns before anything is sent.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String unitName = unitNameEditText.getText().toString().trim();
                if (ImagePrintUtils.isNullOrBlank(unitName)) {
                    MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_dialog_add_new_unit_msg_unit_empty));
                    messageDialog2.show();
                    // A whitespace-only name trims to blank, so the field is cleared and refocused
                    // for a fresh entry.
                    unitNameEditText.setText("");
                    unitNameEditText.requestFocus();
                    return;
                }
                // The duplicate check uses the trimmed name against local data only; the message
                // formats that name into its text.
                if (isUnitExist(unitName)) {
                    MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), String.format(getString(R.string.add_inventory_item_msg_unit_exit), unitName));
                    messageDialog2.show();
                    return;
                }

                if (dialogListener != null) {
                    // newUnit is captured by the callbacks below, so the same instance, with the
                    // same generated ID, is later handed to onAdded.
                    Unit newUnit = createUnit(unitName, descriptionEditText.getText().toString().trim());
                    CommonInputStarter commonInputStarter = new CommonInputStarter();
                    SaveUnitParam saveUnitParam = new SaveUnitParam(newUnit);
                    // The unit is wrapped in SaveUnitParam and serialized with the default Gson;
                    // the resulting JSON string becomes the request data.
                    commonInputStarter.setData(GsonHelper.getDefaultGson().toJson(saveUnitParam));
                    CommonService.getInstance().saveUnit(commonInputStarter, new CommunicateService() {
                        @Override
                        public String getTag() {
                            return "SaveUnit";
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only HTTP status 408 gets the service-error message; every other
                            // failure falls through to the save-error message.
                            try {
                                // networkResponse can be null, for example when no response
                                // arrives; that case shows the generic save error message.
                                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 408) {
                                    MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_error_service));
                                    messageDialog2.show();
                                } else {
                                    MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_error_when_save));
                                    messageDialog2.show();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onErrorService(String errorCode) {
                            try {
                                // TextUtils.equals accepts a null errorCode without throwing; null
                                // and any code other than NO_NETWORK get the generic error
                                // message.
                                if (TextUtils.equals(errorCode, "NO_NETWORK")) {
                                    MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                                    messageDialog2.show();
                                } else {
                                    MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_error));
                                    messageDialog2.show();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onFinish() {
                            try {
                                // progressDialog is still null here if onStartService never
                                // assigned it, for example when creating it threw.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // Both fields are set only by initView, so they are checked before
                                // the keyboard is hidden from each.
                                if (unitNameEditText != null && descriptionEditText != null) {
                                    SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), unitNameEditText);
                                    SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), descriptionEditText);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onResponse(JSONObject jObject) {
                            try {
                                // The JSON is converted back to a string and parsed into
                                // StarterServiceOutput; isSuccess alone decides between the two
                                // messages.
                                StarterServiceOutput starterServiceOutput = GsonHelper.getDefaultGson().fromJson(jObject.toString(), StarterServiceOutput.class);
                                if (!starterServiceOutput.isSuccess()) {
                                    MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.add_inventory_item_msg_add_unit_not_success));
                                    messageDialog2.show();
                                } else {
                                    // The listener is told before the success message is shown,
                                    // and the dialog itself is not dismissed here.
                                    dialogListener.onAdded(AddNewUnitDialog.this, newUnit);
                                    MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.add_inventory_item_msg_add_unit_success));
                                    messageDialog2.show();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onStartService() {
                            try {
                                // Cancelable is false, so the user cannot close the progress
                                // dialog while the request is pending; it closes only through
                                // onFinish.
                                progressDialog = new ProgressDialog(getContext());
                                progressDialog.setMessage(getString(R.string.common_msg_processing));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });

                    // This runs as soon as the request is issued, without waiting for any
                    // callback.
                    SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), unitNameEditText);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Builds an ADD-mode unit with a fresh UUID and the cached user's full name as both creator
     * and modifier. Each date is read by its own call to getCurrentGmtDate.
     */
    private Unit createUnit(String unitName, String descr) {
        Unit unit = new Unit();
        unit.setUnitID(CommonUtils.generateUuid());
        unit.setUnitName(unitName);
        unit.setDescription(descr);
        unit.setCreatedBy(CommonUtils.getCachedUserFullName());
        unit.setModifiedBy(CommonUtils.getCachedUserFullName());
        unit.setCreatedDate(DateUtils2.getCurrentGmtDate());
        unit.setModifiedDate(DateUtils2.getCurrentGmtDate());
        unit.setEEditMode(EditMode.ADD);

        return unit;
    }

    /**
     * If the lookup throws, the exception is logged and false is returned, so saving continues as
     * if the name were new.
     */
    private boolean isUnitExist(String unitName) {
        boolean isUnitExist = false;
        try {
            isUnitExist = SQLiteInventoryItemBL.getInstance().checkExitUnit(unitName);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return isUnitExist;
    }

    /**
     * Hides the keyboard from both fields and then dismisses; the listener is not called.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), unitNameEditText);
                SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), descriptionEditText);
                dismiss();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    @Override
    protected void initView(View view) {

        // Both fields are kept for the save handler and the keyboard calls; the description comes
        // from the tvDescription id.
        unitNameEditText = view.findViewById(R.id.edUnitName);
        descriptionEditText = view.findViewById(R.id.tvDescription);

        TextView title = view.findViewById(R.id.tv_dialog_title);
        title.setText(R.string.add_inventory_item_dialog_add_new_unit_title);

        // The title close icon hides whichever keyboard is current, while the cancel button
        // targets the two fields by name.
        View cancelTitle = view.findViewById(R.id.btn_title_dialog_close);
        cancelTitle.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               try {
                                                   SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
                                                   dismiss();
                                               } catch (Exception e) {
                                                   CommonUtils.logException(e);
                                               }
                                           }
                                       }
        );

        View buttonCancel = view.findViewById(R.id.dialog_key_btnCancel);
        buttonCancel.setOnClickListener(cancelClickListener);

        Button buttonAccept = view.findViewById(R.id.dialog_key_btnAccept);
        buttonAccept.setText(getString(R.string.add_inventory_item_dialog_add_new_unit_btn_save));
        buttonAccept.setOnClickListener(saveClickListener);

        // A Handler created with no arguments posts to this thread's looper. The focus and
        // keyboard request runs 200 ms after initView has returned.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    unitNameEditText.requestFocus();
                    SoftKeyboardHelper.showKeyboard(getActivity(), unitNameEditText);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }, 200);
    }

    @Override
    protected int getDialogWidth() {
        // Uses 60% of the display width in pixels, truncated toward zero: for example, 1280
        // becomes 768.
        int width = getResources().getDisplayMetrics().widthPixels;
        int dialogWidth = (int) (width * .6);
        return dialogWidth;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_new_unit;
    }

    @Override
    public String getTAG() {
        return AddNewUnitDialog.class.getSimpleName();
    }

    /**
     * Left empty; all clicks are handled by the dedicated listeners set in initView.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
