/*
 * Edits one table's name, shape and chair count in a dialog, then hands the edited map object back
 * through a listener. newInstance serializes the object to JSON in the arguments. initView parses
 * it back, finds the views and wires the click and selection listeners. onViewCreated then builds
 * the shape spinner, builds the chair spinner from the object's current shape, and only after that
 * preselects values in fillData, since those selections index into both adapters. Choosing another
 * shape reloads the chair choices, and accepting validates the name, writes the values onto the
 * same object, notifies the listener and dismisses.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.enums.TableShape;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.view.MISAEditText;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * <b>d√πng <code>newInstance</code> thay cho constructor<b/><br>
 **/
public class TableSettingDialog extends BaseDialogFragment {

    /**
     * Called from acceptListener with the edited object; when it is null, accepting only saves
     * onto the object and dismisses.
     */
    private ITableSettingListener listener;
    /**
     * Parsed from the arguments in initView; it stays null when newInstance received a null
     * object, and fillData then skips all prefilling.
     */
    private MapObject mapObject;

    private LinearLayout contentLayout;
    private Button cancelButton;
    private MISAEditText tableNameEdit;
    private Spinner tableTypeSpinner;
    private Spinner chairSpinner;
    private Button acceptButton;
    private ItemSpinnerAdapter2 tableTypeAdapter;
    private ItemSpinnerAdapter2 chairAdapter;
    private LinearLayout layoutClose;
    private TextView titleText;

    private void fillData() {
        try {
            if (mapObject != null) {
                titleText.setText(getString(R.string.common_content_table, mapObject.getMapObjectName()));
                tableNameEdit.setText(mapObject.getMapObjectName());
                tableNameEdit.setSelection(mapObject.getMapObjectName().length());

                // Table types are 1-based while spinner positions are 0-based; only positions 0
                // and 1 are kept, so type 2 selects position 1 while type 0 or 5 falls back to
                // position 0.
                int tableTypePosition = mapObject.getTableType() - 1;
                Log.d("Position", "" + tableTypePosition);
                if (tableTypePosition < 0 || tableTypePosition > 1) {
                    tableTypePosition = 0;
                }
                tableTypeSpinner.setSelection(tableTypePosition);

                // Capacity maps to a position by halving, e.g. capacity 6 gives 6/2 - 1 = 2; the
                // result is clamped to the chair adapter's range, so capacity 0 or 1 gives 0 and a
                // capacity beyond the list selects the last item.
                int chairPosition = (mapObject.getCapacity() / 2) - 1;
                if (chairPosition < 0) {
                    chairPosition = 0;
                } else if (chairPosition > chairAdapter.getCount() - 1) {
                    chairPosition = chairAdapter.getCount() - 1;
                }
                chairSpinner.setSelection(chairPosition);
            }
            acceptButton.setText(getString(R.string.common_dialog_btn_save));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void initChairSpinner() {
        try {
            List<ItemSpinner> itemSpinners = new ArrayList<>();
            // The adapter starts empty; loadChairOptions fills it from the table's current shape
            // before it is attached to the spinner.
            chairAdapter = new ItemSpinnerAdapter2(getContext(), itemSpinners);
            loadChairOptions(mapObject.getETableType());
            chairSpinner.setAdapter(chairAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void initTableTypeSpinner() {
        try {
            List<ItemSpinner> itemSpinners = OptionListFactory.getTableShapes(getContext());
            tableTypeAdapter = new ItemSpinnerAdapter2(getContext(), itemSpinners);
            tableTypeSpinner.setAdapter(tableTypeAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shared by the title close area and the cancel button; it dismisses without touching the map
     * object or calling the listener.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                TableSettingDialog.this.dismiss();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    private View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (validateInput()) {
                    mapObject.setMapObjectName(tableNameEdit.getText().toString().trim());
                    // Values come from the adapters' item ids, not from positions: the shape
                    // item's id becomes the table type, and the chair item's id, which
                    // loadChairOptions sets equal to the chair count, is stored as both the
                    // available chairs and the capacity.
                    int tableTypeId = tableTypeAdapter.getItem(tableTypeSpinner.getSelectedItemPosition()).getId();
                    int chairId = chairAdapter.getItem(chairSpinner.getSelectedItemPosition()).getId();
                    mapObject.setTableType(tableTypeId);
                    mapObject.setNumChairAvailable(chairId);
                    mapObject.setCapacity(chairId);

                    if (listener != null) {
                        listener.onAccept(mapObject);
                    }
                    TableSettingDialog.this.dismiss();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Tapping empty space in the content area closes the soft keyboard opened for the name field.
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoftKeyboardHelper.hideKeyboard(getContext(), v);
        }
    };

    public interface ITableSettingListener {
        void onAccept(MapObject mapObject);
    }

    public static TableSettingDialog newInstance(MapObject mapObj, ITableSettingListener listener) {
        Bundle bundle = new Bundle();
        // A null object is sent as an empty string, which initView treats the same as no object.
        String dataJson = mapObj != null ? GsonHelper.getDefaultGson().toJson(mapObj) : "";
        bundle.putString("MAP_OBJECT_DATA", dataJson);
        TableSettingDialog dialog = new TableSettingDialog();
        dialog.listener = listener;
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getDialogWidth() {
        // Half the screen width, e.g. 640 for a screen width of 1280.
        return (int) (AppConfig.screenWidth * 0.5);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_table_setting;
    }

    @Override
    protected void initView(View view) {
        try {
            String dataJson = getArguments().getString("MAP_OBJECT_DATA");
            // Both a missing key and the empty string from newInstance leave mapObject null.
            if (dataJson != null && !dataJson.isEmpty()) {
                mapObject = GsonHelper.getDefaultGson().fromJson(dataJson, MapObject.class);
            }

            layoutClose = view.findViewById(R.id.btn_title_dialog_close);
            titleText = view.findViewById(R.id.tv_dialog_title);
            contentLayout = view.findViewById(R.id.lnContent);
            tableNameEdit = view.findViewById(R.id.etNumberOfTable);
            tableTypeSpinner = view.findViewById(R.id.spnTableType);
            chairSpinner = view.findViewById(R.id.spnNumberOfChair);
            acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = view.findViewById(R.id.dialog_key_btnCancel);

            layoutClose.setOnClickListener(closeListener);
            cancelButton.setOnClickListener(closeListener);
            acceptButton.setOnClickListener(acceptListener);
            contentLayout.setOnClickListener(contentClickListener);
            // Each shape selection rebuilds the chair list through loadChairOptions.
            tableTypeSpinner.setOnItemSelectedListener(tableTypeSelectedListener);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // The order matters: the chair spinner reads the object's shape, and fillData selects
            // positions in both adapters, so both must be populated first.
            initTableTypeSpinner();
            initChairSpinner();
            fillData();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public String getTAG() {
        return TableSettingDialog.class.getSimpleName();
    }

    /**
     * The text is trimmed before the check, so a name made only of spaces is rejected with a
     * message and the dialog stays open.
     */
    private boolean validateInput() {
        try {
            if (TextUtils.isEmpty(tableNameEdit.getText().trim())) {
                new MessageDialog2(getContext(), getString(R.string.table_setting_dialog_msg_table_name_empty)).show();
                return false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return true;
    }

    private AdapterView.OnItemSelectedListener tableTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The selected item's id is turned into a TableShape, whose template values become
                // the new chair choices.
                loadChairOptions(TableShape.getTableType(tableTypeAdapter.getItem(position).getId()));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Each value i from the shape's template becomes an item whose id and both texts are i; the
     * adapter's items are replaced rather than appended, then the adapter is notified so the
     * spinner redraws.
     */
    private void loadChairOptions(TableShape tableShape) {
        try {
            List<ItemSpinner> itemSpinners = new ArrayList<>();
            for (int i : tableShape.getTableTemplateFollowType()) {
                itemSpinners.add(new ItemSpinner(i, String.valueOf(i), String.valueOf(i)));
            }
            chairAdapter.setItems(itemSpinners);
            chairAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
