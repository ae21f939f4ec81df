/*
 * Collects quick-layout settings for an area (door position, table shape, chairs per table, number
 * of rows, tables per row and row or column ordering) and turns them into a list of MapObject.
 * newInstance resolves a MapQuickSettingParam, which is either passed in, read from the JSON cache
 * or newly created, and stamps the area on it. It keeps that param in a field and also stores it
 * as JSON in the arguments, and onViewCreated fills the spinners from it. Row and table counts are
 * entered through a numeric keypad that accepts only 1 to 10. Accept checks the counts, asks for a
 * table template in a second dialog, writes every choice back into the param, caches it and passes
 * the built objects to the listener.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.business.MapObjectFactory;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.enums.TableShape;
import vn.com.cyretro.qlnh.enums.TableTemplate;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.map.MapQuickSettingParam;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Popup màn hình thiết lập nhanh sơ đồ
 */
public class DiagramFastSettingDialog extends BaseDialogFragment {

    /**
     * Receives the built map objects on accept; it is set only through newInstance.
     */
    private IDiagramFastSettingDialog acceptListener;
    private LinearLayout closeButton;
    private Spinner doorSpinner;
    private Spinner tableTypeSpinner;
    private Spinner chairSpinner;
    private EditText rowInput;
    private EditText tableInput;
    private RadioButton sortColumnRadio;
    private RadioButton sortRowRadio;
    private LinearLayout contentLayout;
    private Button acceptButton;
    private Button cancelButton;
    private TextView titleView;
    /**
     * Shared state for the whole dialog: newInstance sets it, the setup methods read it to
     * preselect the spinners, and the template callback overwrites its fields before caching it.
     */
    private MapQuickSettingParam settingParam;
    private ItemSpinnerAdapter2 doorAdapter;
    private ItemSpinnerAdapter2 tableTypeAdapter;
    private ItemSpinnerAdapter2 chairAdapter;
    private int defaultLimit = 20;

    /**
     * Sets the title and changes the accept button text to the "continue" label, since accepting
     * opens the template dialog next rather than finishing at once.
     */
    private void applyLabels() {
        try {
            titleView.setText(getString(R.string.diagram_fast_setting_title_diagram_fast_setting));
            acceptButton.setText(getString(R.string.diagram_fast_setting_starter_continue));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rebuilds the param from the JSON in the arguments only when the field is still null, for
     * example on an instance that was not built through newInstance. The key is the same one used
     * for the preference cache.
     */
    private void loadSettingParam() {
        try {
            if (settingParam == null) {
                String settingStr = getArguments().getString("DiagramFastSettingDialogParam");
                settingParam = GsonHelper.getDefaultGson().fromJson(settingStr, MapQuickSettingParam.class);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fills the door spinner and selects the saved door position when it lies in 0 to 3; otherwise
     * it uses index 2. The saved value is taken as a spinner index, matching how accept stores
     * doorSpinner's position.
     */
    private void setupDoorSpinner() {
        try {
            List<ItemSpinner> doorOptions = OptionListFactory.getDoorPositions(getContext());
            doorAdapter = new ItemSpinnerAdapter2(getContext(), doorOptions);
            doorSpinner.setAdapter(doorAdapter);
            int defaultDoorPosition = 2;
            if (settingParam != null) {
                int SavedDoorPosition = settingParam.getDoorPosition();
                if (SavedDoorPosition <= 3 && SavedDoorPosition >= 0) {
                    defaultDoorPosition = SavedDoorPosition;
                }
            }
            doorSpinner.setSelection(defaultDoorPosition);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Must run after setupTableTypeSpinner, because it reads tableTypeAdapter and the table-type
     * selection to build the chair options for the current shape.
     */
    private void setupChairSpinner() {
        try {
            List<ItemSpinner> chairOptions = new ArrayList<>();
            chairAdapter = new ItemSpinnerAdapter2(getContext(), chairOptions);
            chairAdapter.setNoPadding(true);
            // Fills the adapter before it is attached, so the chair list already matches the
            // selected table shape.
            refreshChairOptions(TableShape.getTableType(this.tableTypeAdapter.getItem(tableTypeSpinner.getSelectedItemPosition()).getId()));
            chairSpinner.setAdapter(chairAdapter);
            // Capacity maps to an index as capacity / 2 - 1, the inverse of the position * 2 + 2
            // used on accept. For example, a capacity of 6 gives index 2, and a capacity of 14
            // gives index 6, which is out of the 0 to 5 range and falls back to index 2.
            int defaultChairCountIndex = 2;
            if (settingParam != null) {
                int chairCount = settingParam.getCapacity();
                int SavedNumberChair = chairCount / 2 - 1;
                if (SavedNumberChair <= 5 && SavedNumberChair >= 0) {
                    defaultChairCountIndex = SavedNumberChair;
                }
            }
            chairSpinner.setSelection(defaultChairCountIndex);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The saved table type is 1-based and the spinner is 0-based, so 1 or 2 map to index 0 or 1.
     * Any other value keeps index 1.
     */
    private void setupTableTypeSpinner() {
        try {
            List<ItemSpinner> tableTypes = OptionListFactory.getTableShapes(getContext());
            tableTypeAdapter = new ItemSpinnerAdapter2(getContext(), tableTypes);
            tableTypeSpinner.setAdapter(tableTypeAdapter);
            int defaultTableTypeIndex = 1;
            if (settingParam != null) {
                int tableType = settingParam.getTableType() - 1;
                if (tableType <= 1 && tableType >= 0) {
                    defaultTableTypeIndex = tableType;
                }
            }
            tableTypeSpinner.setSelection(defaultTableTypeIndex);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Replaces the chair items with the values the shape's getTableTemplateFollowType returns.
     * Each value serves as the item id and as both text fields, so the id read on accept is the
     * value itself.
     */
    private void refreshChairOptions(TableShape tableShape) {
        try {
            List<ItemSpinner> chairCounts = new ArrayList<>();
            for (int chairTableValue : tableShape.getTableTemplateFollowType()) {
                chairCounts.add(new ItemSpinner(chairTableValue, String.valueOf(chairTableValue),
                        String.valueOf(chairTableValue)));
            }
            chairAdapter.setItems(chairCounts);
            chairAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // initial data pass to this dialog
    public static DiagramFastSettingDialog newInstance(Area area, MapQuickSettingParam settingParam, boolean setupOption, IDiagramFastSettingDialog listener) {
        Bundle bundle = new Bundle();
        if (settingParam == null) {
            String cache = "";
            if (setupOption) {
                cache = CachedPreferences.getInstance().getStringOrNull("DiagramFastSettingDialogParam");
            }
            if (TextUtils.isEmpty(cache)) {
                settingParam = new MapQuickSettingParam();
            } else {
                settingParam = GsonHelper.getDefaultGson().fromJson(cache, MapQuickSettingParam.class);
            }
        }
        if (area != null && settingParam != null) {
            settingParam.setAreaID(area.getAreaID());
            settingParam.setAreaName(area.getAreaName());
        }
        bundle.putString("DiagramFastSettingDialogParam", GsonHelper.getDefaultGson().toJson(settingParam));
        DiagramFastSettingDialog dialog = new DiagramFastSettingDialog();
        // The same object is kept in the field as well as serialized into the bundle, so
        // loadSettingParam skips parsing when it is already set.
        dialog.settingParam = settingParam;
        dialog.acceptListener = listener;
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Opens an integer-only keypad for the given field. A value of 0 or less, or more than 10,
     * shows the min or max message that matches the field's id and leaves the keypad open. A value
     * from 1 to 10 is written as an integer, so 3.0 becomes "3", and the keypad closes.
     */
    private void showNumberKeyboard(String title, double amount, TextView textView) {
        try {
            KeyboardNumberPersonDialog numberPersonDialog = new KeyboardNumberPersonDialog(getActivity(), title,
                    amount, null);
            numberPersonDialog.setAllowDecimal(false);
            numberPersonDialog.setOnClickKeyBoardListener(new KeyboardNumberPersonDialog.OnClickKeyBoardListener() {

                @Override
                public void onClickAccept(KeyboardNumberPersonDialog dialogCaller, Double amount) {
                    try {
                        if (amount <= 0) {
                            switch (textView.getId()) {
                                case R.id.etNumberTable:
                                    new MessageDialog2(getContext(), getString(R.string.diagram_fast_setting_require_number_table_min))
                                            .show();
                                    break;
                                case R.id.etNumberRowTable:
                                    new MessageDialog2(getContext(), getString(R.string.diagram_fast_setting_require_row_table_min))
                                            .show();
                                    break;
                            }
                        } else if (amount > 10) {
                            switch (textView.getId()) {
                                case R.id.etNumberTable:
                                    new MessageDialog2(getContext(), getString(R.string.diagram_fast_setting_require_number_table_max))
                                            .show();
                                    break;
                                case R.id.etNumberRowTable:
                                    new MessageDialog2(getContext(), getString(R.string.diagram_fast_setting_require_row_table_max))
                                            .show();
                                    break;
                            }
                        } else {
                            textView.setText(String.valueOf(amount.intValue()));
                            dialogCaller.dismiss();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardNumberPersonDialog thisDialog, Double amount) {
                    thisDialog.dismiss();
                }
            });
            numberPersonDialog.setRepeatClickEnabled(false);
            numberPersonDialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Checks the row count first and then the table count, so only the first failing field's
     * message is shown. It returns false when a check fails or throws.
     */
    private boolean validateInputs() {
        boolean isValid = false;
        try {
            if (CommonUtils.parseDouble(rowInput.getText().toString()) > 0) {
                if (CommonUtils.parseDouble(tableInput.getText().toString()) > 0) {
                    isValid = true;
                } else {
                    new MessageDialog2(getContext(), getContext().getString(R.string.diagram_fast_setting_require_number_table_min))
                            .show();
                }
            } else {
                new MessageDialog2(getContext(), getContext()
                        .getString(R.string.diagram_fast_setting_require_row_table_min))
                        .show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return isValid;
    }

    /**
     * Shared by the title close button and the cancel button; it dismisses without saving
     * anything.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                dismiss();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    /**
     * Briefly disables the button against double taps, validates, then opens
     * SelectTableTemplateDialog for the selected shape. The chair item's id, which is the chair
     * value, is passed as the current template value. Settings are written only when that dialog
     * accepts.
     */
    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                ViewClickThrottle.disableViewBriefly(view);
                if (!validateInputs()) {
                    return;
                }
                int tableTemplate = chairAdapter.getItem(chairSpinner.getSelectedItemPosition()).getId();
                SelectTableTemplateDialog selectTableTemplateDialog = SelectTableTemplateDialog
                        .newInstance(TableShape.getTableType(tableTypeAdapter.getItem(tableTypeSpinner.getSelectedItemPosition())
                                .getId()), tableTemplate, new SelectTableTemplateDialog.ISelectTableTemplateDialog() {
                            @Override
                            public void onAccept(TableTemplate tableTemplate) {
                                try {
                                    if (tableTemplate != null) {
                                        // A null template leaves the previously saved template id
                                        // in place.
                                        settingParam.setTemplateID(tableTemplate.getValue());
                                    }

                                    // Fill settings to setting param.
                                    settingParam.setCapacity(chairSpinner.getSelectedItemPosition()
                                            * 2 + 2);
                                    // Every value is stored in the form the setup methods read
                                    // back: the door as an index, the table type as index + 1, and
                                    // the capacity as index * 2 + 2 (index 2 gives 6).
                                    settingParam.setDoorPosition(doorSpinner.getSelectedItemPosition());
                                    settingParam.setTableType(tableTypeSpinner.getSelectedItemPosition()
                                            + 1);
                                    settingParam.setHorizontal(sortRowRadio.isChecked());
                                    // The text parsed here is the integer the keypad wrote after
                                    // checking 1 to 10, and validateInputs has already required it
                                    // to be greater than 0.
                                    settingParam.setNumberRow(Integer.parseInt(rowInput
                                            .getText().toString()));
                                    settingParam.setNumberTableInRow(Integer.parseInt(tableInput
                                            .getText().toString()));

                                    // Saving under this key is what lets a later newInstance with
                                    // setupOption true restore these choices.
                                    CachedPreferences.getInstance().putString("DiagramFastSettingDialogParam",
                                            GsonHelper.getDefaultGson().toJson(settingParam));
                                    // Build map objects from the settings
                                    List<MapObject> mapObjects = MapObjectFactory.createQuickSetupObjects(settingParam);

                                    // The dialog closes only inside this check, so with no
                                    // listener it stays open after the objects are built.
                                    if (acceptListener != null) {
                                        acceptListener.onAccept(mapObjects);
                                        dismiss();
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                // Preselects the template saved from the last accepted run.
                selectTableTemplateDialog.setSavedTemplateId(settingParam.getTemplateID());
                selectTableTemplateDialog.show(getChildFragmentManager());

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    /**
     * A tap on the content background hides the soft keyboard.
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SoftKeyboardHelper.hideKeyboard(getContext(), view);
        }
    };

    // Change chair count when user changes table type
    private AdapterView.OnItemSelectedListener tableTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        // Keeps the chair options in line with the table shape whenever the user picks another
        // one. The chair selection index is not reset here.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                refreshChairOptions(TableShape.getTableType(tableTypeAdapter.getItem(position).getId()));
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * The row field opens the numeric keypad, seeded with the current value parsed from its text.
     */
    private View.OnClickListener rowInputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                double amount = CommonUtils.parseDouble(rowInput.getText().toString());
                showNumberKeyboard(getString(R.string.diagram_fast_setting_label_enter_number_row_of_table),
                        amount, rowInput);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    private View.OnClickListener tableInputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                double amount = CommonUtils.parseDouble(tableInput.getText().toString());
                showNumberKeyboard(getString(R.string.diagram_fast_setting_label_enter_number_table),
                        amount, tableInput);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Binds the layout views and attaches every listener. The row and table fields open the keypad
     * on click instead of taking typed text directly.
     */
    @Override
    protected void initView(View view) {
        try {
            closeButton = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
            titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
            doorSpinner = (Spinner) view.findViewById(R.id.spnDoorPosition);
            tableTypeSpinner = (Spinner) view.findViewById(R.id.spnTableType);
            chairSpinner = (Spinner) view.findViewById(R.id.spnNumberChair);
            rowInput = (EditText) view.findViewById(R.id.etNumberRowTable);
            tableInput = (EditText) view.findViewById(R.id.etNumberTable);
            sortColumnRadio = (RadioButton) view.findViewById(R.id.rbSortColumn);
            sortRowRadio = (RadioButton) view.findViewById(R.id.rbSortRow);
            contentLayout = (LinearLayout) view.findViewById(R.id.lnContent);
            acceptButton = (Button) view.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = (Button) view.findViewById(R.id.dialog_key_btnCancel);

            closeButton.setOnClickListener(closeClickListener);
            cancelButton.setOnClickListener(closeClickListener);
            acceptButton.setOnClickListener(acceptClickListener);
            contentLayout.setOnClickListener(contentClickListener);

            tableTypeSpinner.setOnItemSelectedListener(tableTypeSelectedListener);
            rowInput.setOnClickListener(rowInputClickListener);
            tableInput.setOnClickListener(tableInputClickListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // Load setting param
            loadSettingParam();
            setupDoorSpinner();
            setupTableTypeSpinner();
            setupChairSpinner();
            applyLabels();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Dialog width is 55% of AppConfig.screenWidth.
        return (int) (AppConfig.screenWidth * 0.55);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_diagram_fast_setting;
    }

    @Override
    public String getTAG() {
        return DiagramFastSettingDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Callback that receives the map objects built from the accepted settings.
     */
    public interface IDiagramFastSettingDialog {
        void onAccept(List<MapObject> mapObjects);
    }
}
