/*
 * Shows a dialog for choosing a table template, a square or round shape and a seat count from a
 * grid, and reports the choice as a MapAddTableParam. newInstance serialises the starting choice
 * to JSON in the arguments, taken from the given param or from the last choice saved in
 * CachedPreferences. onViewCreated parses it, fills the spinner and grid, and selects the matching
 * cell. Changing the spinner selection or the square radio rebuilds the grid through
 * refreshTemplates. On accept the selected grid position is turned into a capacity, and the choice
 * is saved back under the same key and passed to the listener.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.TableAdapter;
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
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.map.MapAddTableParam;

public class AddNewTableDialog extends BaseDialogFragment {

    public interface IAddNewTableDialogListener {
        void onAccept(MapAddTableParam param);
    }

    @Override
    protected int getDialogWidth() {
        // The width comes from AppConfig.screenWidth multiplied by 0.85.
        return (int) (AppConfig.screenWidth * 0.85);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_new_table;
    }

    @Override
    public String getTAG() {
        return AddNewTableDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {

    }

    private LinearLayout closeButton;
    private TextView titleView;
    private LinearLayout contentLayout;
    private Spinner tableTypeSpinner;
    private RadioButton squareRadio;
    private RadioButton roundRadio;
    private GridView templateGrid;
    private Button acceptButton;
    private Button cancelButton;
    /**
     * Its selected position encodes the seat count: position p means (p + 1) * 2 seats.
     */
    private TableAdapter tableAdapter;
    private ItemSpinnerAdapter2 spinnerAdapter;
    /**
     * Starting choice parsed from the arguments; accept writes the chosen values into this same
     * object before passing it on.
     */
    private MapAddTableParam tableParam;

    private IAddNewTableDialogListener listener;
    /**
     * Attached only to squareRadio, so a change of roundRadio reaches it only when squareRadio's
     * checked state changes with it.
     */
    private RadioButton.OnCheckedChangeListener shapeCheckedListener = new RadioButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                refreshTemplates();
                tableAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismiss();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                ViewClickThrottle.disableViewBriefly(v);
                // Without a listener nothing is saved and the dialog stays open.
                if (listener != null) {
                    int position = tableAdapter.getSelectedPosition();
                    // Position 0 gives 2 seats and position 4 gives 10; round tables allow 2 to 10
                    // and square 2 to 12, and anything outside falls back to 2, e.g. position 5
                    // with round checked gives 2, not 12.
                    int capacity = (position + 1) * 2;
                    if (roundRadio.isChecked()) {
                        tableParam.setTableType(TableShape.CIRCLE.getValue());
                        if (capacity > 10 || capacity < 2) {
                            capacity = 2;
                        }
                    } else {
                        tableParam.setTableType(TableShape.SQUARE.getValue());
                        if (capacity > 12 || capacity < 2) {
                            capacity = 2;
                        }
                    }
                    // Spinner position 1 maps to TEMPLATE_TWO and every other position to
                    // TEMPLATE_ONE, the same mapping bindParamToViews uses in reverse.
                    if (tableTypeSpinner.getSelectedItemPosition() == 1) {
                        tableParam.setTemplateID(TableTemplate.TEMPLATE_TWO.getValue());
                    } else {
                        tableParam.setTemplateID(TableTemplate.TEMPLATE_ONE.getValue());
                    }
                    tableParam.setCapacity(capacity);
                    // Saving under "Selected_Table" lets a later newInstance with no param and
                    // getFromCachedPreferences true start from this choice.
                    CachedPreferences.getInstance().putString("Selected_Table", GsonHelper.getDefaultGson().toJson(tableParam));
                    listener.onAccept(tableParam);
                    dismiss();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    private View.OnClickListener keyboardHideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the content area hides the soft keyboard.
            SoftKeyboardHelper.hideKeyboard(getContext(), v);
        }
    };
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Runs for programmatic selections too, such as the setSelection calls in
                // bindParamToViews, so the grid always matches the spinner's template.
                refreshTemplates();
                tableAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void bindParamToViews() {
        try {
            titleView.setText(getString(R.string.add_table_title_add_new_table));
            if (tableParam != null) {
                // Reverses the accept mapping: capacity 6 gives position 2, and an odd capacity
                // rounds down, so 7 also gives 2. A result outside the shape's range, such as -1
                // from capacity 0, resets to the first cell.
                int position = (tableParam.getCapacity() / 2) - 1;
                if (tableParam.getTableType() == TableShape.CIRCLE.getValue()) {
                    squareRadio.setChecked(false);
                    roundRadio.setChecked(true);
                    if (position < 0 || position > 4) {
                        position = 0;
                    }
                } else {
                    squareRadio.setChecked(true);
                    roundRadio.setChecked(false);
                    if (position < 0 || position > 5) {
                        position = 0;
                    }
                }
                if (tableParam.getTemplateID() == TableTemplate.TEMPLATE_TWO.getValue()) {
                    tableTypeSpinner.setSelection(1);
                } else {
                    tableTypeSpinner.setSelection(0);
                }

                tableAdapter.setSelectedPosition(position);
                tableAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadArguments() {
        try {
            // Reads the JSON written by newInstance; when it is missing, empty or parses to null,
            // a square TEMPLATE_ONE param is used instead.
            String param = getArguments().getString("Selected_Table");
            if (param != null && !param.isEmpty()) {
                tableParam = GsonHelper.getDefaultGson().fromJson(param, MapAddTableParam.class);
            }
            if (tableParam == null) {
                tableParam = new MapAddTableParam();
                tableParam.setTableType(TableShape.SQUARE.getValue());
                tableParam.setTemplateID(TableTemplate.TEMPLATE_ONE.getValue());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void setupGrid() {
        try {
            tableAdapter = new TableAdapter(getContext());
            // refreshTemplates runs before the adapter is attached so the grid starts with a table
            // list; it reads spinnerAdapter, so setupSpinner must run first.
            refreshTemplates();
            templateGrid.setAdapter(tableAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupSpinner() {
        try {
            // The ids of these entries are what refreshTemplates turns into a TableTemplate.
            List<ItemSpinner> spinnerList = OptionListFactory.getTableTemplates(getContext());
            spinnerAdapter  = new ItemSpinnerAdapter2(getContext(), spinnerList);
            tableTypeSpinner.setAdapter(spinnerAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static AddNewTableDialog newInstance(
            MapAddTableParam param,
            boolean getFromCachedPreferences,
            IAddNewTableDialogListener listener)
    {
        // A given param takes priority. Otherwise the cached JSON is used when
        // getFromCachedPreferences is true and it is non-empty, and in all other cases an empty
        // MapAddTableParam is used. The listener goes into a field, not into the arguments.
        AddNewTableDialog dialog = new AddNewTableDialog();
        try {
            Bundle args = new Bundle();
            String cachedStoredParamJson = "";
            if (param == null) {
                if (getFromCachedPreferences) {
                    cachedStoredParamJson = CachedPreferences.getInstance().getStringOrNull("Selected_Table");
                }
                if (TextUtils.isEmpty(cachedStoredParamJson)) {
                    param = new MapAddTableParam();
                }
            }
            args.putString("Selected_Table",
                    TextUtils.isEmpty(cachedStoredParamJson) ? GsonHelper.getDefaultGson().toJson(param) : cachedStoredParamJson);
            dialog.setArguments(args);
            dialog.listener = listener;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return dialog;
    }


    private void refreshTemplates() {
        try {
            // The template comes from the selected spinner item's id, not from its position.
            TableTemplate tableTemplate = TableTemplate
                    .getTableTemplate(spinnerAdapter.getItem(tableTypeSpinner.getSelectedItemPosition()).getId());
            TableShape tableShape;
            if (this.squareRadio.isChecked()) {
                tableShape = TableShape.SQUARE;
            } else {
                tableShape = TableShape.CIRCLE;
            }

            // In this code's bounds round tables stop at position 4, so a selected position 5
            // moves to 4 when round is checked; e.g. a 12-seat square choice becomes 10 seats
            // round.
            if (tableAdapter.getSelectedPosition() == 5) {
                if (tableShape == TableShape.CIRCLE) {
                    tableAdapter.setSelectedPosition(4);
                }
            }
            tableAdapter.setTables(OptionListFactory.getTables(getContext(), tableTemplate, tableShape));
            // The grid gets one column per entry in the shape's getTableTemplateFollowType array.
            setColumnCount(tableShape.getTableTemplateFollowType().length);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            // Only finds the views and attaches listeners; no data is bound here.
            closeButton = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
            titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
            contentLayout = (LinearLayout) view.findViewById(R.id.lnContent);
            tableTypeSpinner = (Spinner) view.findViewById(R.id.spnTableType);
            squareRadio = (RadioButton) view.findViewById(R.id.rbSquareTable);
            roundRadio = (RadioButton) view.findViewById(R.id.rbRoundTable);
            templateGrid = (GridView) view.findViewById(R.id.gvTableTemplate);
            acceptButton = (Button) view.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = (Button) view.findViewById(R.id.dialog_key_btnCancel);

            closeButton.setOnClickListener(dismissListener);
            cancelButton.setOnClickListener(dismissListener);
            acceptButton.setOnClickListener(acceptClickListener);
            tableTypeSpinner.setOnItemSelectedListener(spinnerListener);
            contentLayout.setOnClickListener(keyboardHideListener);
            squareRadio.setOnCheckedChangeListener(shapeCheckedListener);

        }  catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // Order matters: loadArguments provides tableParam, setupSpinner provides the
            // spinnerAdapter that refreshTemplates in setupGrid reads, and bindParamToViews needs
            // the tableAdapter created by setupGrid.
            loadArguments();
            setupSpinner();
            setupGrid();
            bindParamToViews();
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setColumnCount(int count) {
        this.templateGrid.setNumColumns(count);
    }
}
