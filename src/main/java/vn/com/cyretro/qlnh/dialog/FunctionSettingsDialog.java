/*
 * Lets the user choose which of three order-screen buttons to show: SendToKitchenBar, Save and
 * SaveAdd. The choice is stored as the "OrderDetailMenuSetting" DBOption. initView binds the
 * views, ticks the boxes from the current CommonUtils flags and wires four buttons. Accept needs
 * at least one ticked box and restore-default always uses all three. Both build a ";"-joined
 * string, pass it to saveSettings, which writes the database row and the in-memory list, then post
 * OnEventChangeSettingHideShowButtonAddOrder and dismiss. Cancel and close dismiss without saving.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseCommonDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.event.OnEventChangeSettingHideShowButtonAddOrder;
import vn.com.cyretro.qlnh.object.DBOption;

/**
 * Dialog Bố trí Các chức năng
 */
public class FunctionSettingsDialog extends BaseCommonDialogFragment {

    /**
     * View fields are assigned in initView and are null until it runs.
     */
    TextView titleView;

    CheckBox sendKitchenCheckBox;

    CheckBox saveCheckBox;

    CheckBox saveAndAddCheckBox;

    Button acceptButton;

    Button restoreDefaultButton;

    Button cancelButton;

    LinearLayout closeButton;

    public FunctionSettingsDialog() {
    }

    /**
     * Copies the three enabled flags from CommonUtils into the matching boxes. A failure is logged
     * and may leave later boxes in their layout state.
     */
    private void bindSettings() {
        try {
            if (CommonUtils.isSaveMenuEnabled()) {
                saveCheckBox.setChecked(true);
            } else {
                saveCheckBox.setChecked(false);
            }
            if (CommonUtils.isSendToKitchenBarMenuEnabled()) {
                sendKitchenCheckBox.setChecked(true);
            } else {
                sendKitchenCheckBox.setChecked(false);
            }
            if (CommonUtils.isSaveAddMenuEnabled()) {
                saveAndAddCheckBox.setChecked(true);
            } else {
                saveAndAddCheckBox.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Looks up the option without a branch filter. If none exists, a new one is built with a fresh
     * id, ADD edit mode and creator data. An existing one keeps its id and fields and is only
     * marked EDIT. Either way the value is replaced and saved, then the in-memory setting is
     * updated. Any failure is logged and rethrown as RuntimeException, so callers stop before
     * posting the event or dismissing.
     */
    private void saveSettings(List<String> detailMenuSettings, String settingStr) {
        try {
            DBOption option = SQLiteDBOptionBL.getInstance()
                    .getDBOptionByOptionIDNotBranch("OrderDetailMenuSetting");
            if (option == null) {
                option = new DBOption();
                option.setDBOptionID(CommonUtils.generateUuid());
                option.setOptionID("OrderDetailMenuSetting");
                option.setUserID(CommonUtils.getCachedUserId());
                option.setValueType(1);
                option.setIsDefault(false);
                option.setDescription(getString(R.string.custom_button_function_add_order_screen));
                option.setIsUserOption(true);
                option.setIsSynchronizeOption(true);
                option.setEditMode(EditMode.ADD.getValue());
                option.setCreatedDate(CommonUtils.getCurrentGmtDate());
                option.setCreatedBy(CommonUtils.getCachedUserFullName());
            } else {
                option.setEditMode(EditMode.EDIT.getValue());
            }
            option.setOptionValue(settingStr);
            SQLiteDBOptionBL.getInstance().saveDBOption(option);
            // The cache is updated only after saveDBOption returns, so it never holds a value that
            // failed to save.
            CommonUtils.dbOptionValues.setOrderDetailMenuSetting(detailMenuSettings);
        } catch (Exception e) {
            CommonUtils.logException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Tablets use 60% of AppConfig.screenWidth, e.g. 1000 gives 600; other devices fill the parent
     * width.
     */
    @Override
    protected int getDialogWidth() {
        // Tablets use 60% of AppConfig.screenWidth, e.g. 1000 gives 600; other devices fill
        // the parent width.
        if(getResources().getBoolean(R.bool.isTab))
            return (int) (AppConfig.screenWidth * 0.6);
        else
            return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_custom_button_function_add_order;
    }

    @Override
    public String getTAG() {
        return FunctionSettingsDialog.class.getName();
    }

    /**
     * All clicks go to the anonymous listeners set in initView, so this override does nothing.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    protected void initView(View view) {
        try {
            titleView = view.findViewById(R.id.tv_dialog_title);
            sendKitchenCheckBox = view.findViewById(R.id.cb_send_kitchen);
            saveCheckBox = view.findViewById(R.id.cb_save);
            saveAndAddCheckBox = view.findViewById(R.id.cb_save_and_add);
            acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
            restoreDefaultButton = view.findViewById(R.id.btn_restore_default);
            cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
            closeButton = view.findViewById(R.id.btn_title_dialog_close);

            titleView.setText(getString(R.string.function_display_settings));

            bindSettings();

            sendKitchenCheckBox.setChecked(CommonUtils.isSendToKitchenBarMenuEnabled());
            saveCheckBox.setChecked(CommonUtils.isSaveMenuEnabled());
            saveAndAddCheckBox.setChecked(CommonUtils.isSaveAddMenuEnabled());

            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With no box ticked, a toast is shown, nothing is saved and the dialog
                        // stays open.
                        if (sendKitchenCheckBox.isChecked() || saveCheckBox.isChecked() || saveAndAddCheckBox.isChecked()) {
                            boolean sendKitchenBarChecked = sendKitchenCheckBox.isChecked();
                            boolean saveChecked = saveCheckBox.isChecked();
                            boolean saveAndAddChecked = saveAndAddCheckBox.isChecked();
                            // Entries are always added in the order SendToKitchenBar, Save,
                            // SaveAdd, whatever order the boxes were ticked in.
                            List<String> detailMenuSettings = new ArrayList<>();
                            if (sendKitchenBarChecked) {
                                detailMenuSettings.add("SendToKitchenBar");
                            }
                            if (saveChecked) {
                                detailMenuSettings.add("Save");
                            }
                            if (saveAndAddChecked) {
                                detailMenuSettings.add("SaveAdd");
                            }
                            // A ";" follows every entry except the last. For example, Save and
                            // SaveAdd give "Save;SaveAdd", and a single entry gives no separator.
                            StringBuilder result = new StringBuilder();
                            if (!detailMenuSettings.isEmpty()) {
                                for (int i = 0; i < detailMenuSettings.size(); i++) {
                                    if (i < detailMenuSettings.size() - 1) {
                                        result.append(detailMenuSettings.get(i));
                                        result.append(";");
                                    } else {
                                        result.append(detailMenuSettings.get(i));
                                    }
                                }
                            }
                            // If saveSettings throws, the catch below logs it. The event is not
                            // posted and the dialog stays open.
                            saveSettings(detailMenuSettings, result.toString());
                            // Posted only after the save and cache update, so subscribers read the
                            // new setting.
                            EventBus.getDefault().post(new OnEventChangeSettingHideShowButtonAddOrder());
                            dismiss();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.require_least_one_function), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            // Restore needs no ticked-box check: it always saves "SendToKitchenBar;Save;SaveAdd".
            // The boxes are not re-ticked because the dialog closes straight away.
            restoreDefaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        List<String> detailMenuSettings = new ArrayList<>();
                        detailMenuSettings.add("SendToKitchenBar");
                        detailMenuSettings.add("Save");
                        detailMenuSettings.add("SaveAdd");
                        StringBuilder result = new StringBuilder();
                        if (!detailMenuSettings.isEmpty()) {
                            for (int i = 0; i < detailMenuSettings.size(); i++) {
                                if (i < detailMenuSettings.size() - 1) {
                                    result.append(detailMenuSettings.get(i));
                                    result.append(";");
                                } else {
                                    result.append(detailMenuSettings.get(i));
                                }
                            }
                        }
                        saveSettings(detailMenuSettings, result.toString());
                        EventBus.getDefault().post(new OnEventChangeSettingHideShowButtonAddOrder());
                        dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            // Cancel and close both dismiss without calling saveSettings, so any box changes are
            // dropped.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
