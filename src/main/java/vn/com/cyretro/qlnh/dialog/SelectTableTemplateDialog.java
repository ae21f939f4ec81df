/*
 * Lets the user pick a table template from a spinner and previews the free, serving and booking
 * images for one table id in the given area shape under that template. initView binds the views
 * and listeners. onViewCreated then fills the spinner, draws the preview and sets the title and
 * warning. Accepting reports the template to ISelectTableTemplateDialog, stores the spinner
 * position plus one under "SelectTableTemplateID" in CachedPreferences, and dismisses.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.enums.TableShape;
import vn.com.cyretro.qlnh.enums.TableTemplate;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Table;

public class SelectTableTemplateDialog extends BaseDialogFragment {
    /**
     * Receives the template chosen when accept is pressed.
     */
    public interface ISelectTableTemplateDialog {
        void onAccept(TableTemplate tableTemplate);
    }
    private LinearLayout closeButton;
    private TextView titleView;
    private LinearLayout contentLayout;
    private Spinner templateSpinner;
    private ItemSpinnerAdapter2 templateAdapter;

    private ImageView freeImage;
    private ImageView servingImage;
    private ImageView bookingImage;
    private TextView warningView;

    private Button acceptButton;
    private Button cancelButton;

    /**
     * One-based template id; 0 means setupSpinner loads the last stored choice instead.
     */
    private int savedTemplateId;
    private TableShape areaType;
    private int tableId;
    /**
     * When true, updateHeader shows the apply-to-all warning with areaName.
     */
    private boolean applyToAll;
    /**
     * Chooses between the change title and the default title in updateHeader.
     */
    private boolean changeMode;
    private String areaName;

    private ISelectTableTemplateDialog listener;

    /**
     * A null or empty areaName is formatted as an empty string, and the warning string is rendered
     * as HTML.
     */
    private void updateHeader() {
        try {
            // Title
            String title;
            if (changeMode) {
                title = getString(R.string.table_template_map_change);
            } else {
                title = getString(R.string.table_template_title);
            }

            titleView.setText(title);

            // Warning
            if (applyToAll) {
                warningView.setText(Html.fromHtml(getString(R.string.area_fast_setting_label_warning_apply_all,
                        TextUtils.isEmpty(areaName) ? "" : areaName)));
                warningView.setVisibility(View.VISIBLE);
            } else {
                warningView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The saved one-based id is turned into a spinner position and limited to 0 or 1. For example,
     * id 1 gives position 0, id 2 gives position 1, and id 5 gives position 4, which is reset to
     * 1.
     */
    private void setupSpinner() {
        try {
            List<ItemSpinner> itemSpinnerList = OptionListFactory.getTableTemplates(getContext());
            templateAdapter = new ItemSpinnerAdapter2(getContext(), itemSpinnerList);
            templateSpinner.setAdapter(templateAdapter);

            if (savedTemplateId == 0) {
                // The default of 1 applies when nothing has been stored yet.
                savedTemplateId = CachedPreferences.getInstance().getInt("SelectTableTemplateID", 1);
            }
            int position = savedTemplateId - 1;
            if (position < 0 || position > 1) {
                position = 1;
            }

            templateSpinner.setSelection(position);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Leaves changeMode false and areaName null, so the default title is shown and the warning is
     * hidden.
     */
    public static SelectTableTemplateDialog newInstance(TableShape areaType, int tableId, ISelectTableTemplateDialog listener) {
        Bundle args = new Bundle();
        SelectTableTemplateDialog fragment = new SelectTableTemplateDialog();
        fragment.listener = listener;
        fragment.areaType = areaType;
        fragment.tableId = tableId;
        fragment.applyToAll = false;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets every option at once; areaName is used only when applyToAll is true.
     */
    public static SelectTableTemplateDialog newInstanceWithOptions(TableShape areaType, int tableId, boolean applyToAll, String areaName, boolean changeMode, ISelectTableTemplateDialog listener) {
        Bundle args = new Bundle();
        SelectTableTemplateDialog fragment = new SelectTableTemplateDialog();
        fragment.listener = listener;
        fragment.areaType = areaType;
        fragment.tableId = tableId;
        fragment.applyToAll = applyToAll;
        fragment.changeMode = changeMode;
        fragment.areaName = areaName;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also fires for the initial setSelection in setupSpinner, redrawing the preview for the
     * restored choice.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                updateTableImages();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Maps the selected spinner item id to a TableTemplate and then looks up that template's
     * tables for areaType.
     */
    private void updateTableImages() {
        try {
            TableTemplate tableTemplate = TableTemplate.getTableTemplate(templateAdapter.getItem(templateSpinner.getSelectedItemPosition()).getId());
            List<Table> tables = OptionListFactory.getTables(getContext(), tableTemplate, areaType);
            if (tables != null && tables.size() > 0) {
                // Walks the list from the end and sets the images on every match, so when several
                // entries share tableId, the one with the lowest index is shown last. With no
                // match, the images keep their previous resources.
                for (int i = tables.size() - 1; i >= 0; --i) {
                    if (tables.get(i).getTableId() == tableId) {
                        freeImage.setImageResource(tables.get(i).getTableFreeResourceId());
                        servingImage.setImageResource(tables.get(i).getTableServingResourceId());
                        bookingImage.setImageResource(tables.get(i).getTableBookingResourceId());
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shared by the title close button and the cancel button; it dismisses without calling the
     * listener.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismiss();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
    private View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (listener != null) {
                    // All of these steps run only when a listener is set. The stored value is the
                    // spinner position plus one, which setupSpinner turns back into a position by
                    // subtracting one.
                    TableTemplate tableTemplate = TableTemplate.getTableTemplate(templateAdapter.getItem(templateSpinner.getSelectedItemPosition()).getId());
                    listener.onAccept(tableTemplate);

                    // Lưu lại mẫu bàn lần chọn gần nhất
                    CachedPreferences.getInstance().putInt("SelectTableTemplateID", templateSpinner.getSelectedItemPosition() + 1);

                    dismiss();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
    /**
     * Tapping the content area hides the soft keyboard.
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoftKeyboardHelper.hideKeyboard(getContext(), v);
        }
    };

    @Override
    protected void initView(View view) {
        try {
            closeButton = view.findViewById(R.id.btn_title_dialog_close);
            titleView = view.findViewById(R.id.tv_dialog_title);
            contentLayout = view.findViewById(R.id.lnContent);
            templateSpinner = view.findViewById(R.id.spnTableTemplate);
            freeImage = view.findViewById(R.id.imgTableFree);
            servingImage = view.findViewById(R.id.imgTableServing);
            bookingImage = view.findViewById(R.id.imgTableBooking);
            warningView = view.findViewById(R.id.tvWarningApplyAll);
            acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = view.findViewById(R.id.dialog_key_btnCancel);

            closeButton.setOnClickListener(closeListener);
            cancelButton.setOnClickListener(closeListener);
            acceptButton.setOnClickListener(acceptListener);
            templateSpinner.setOnItemSelectedListener(itemSelectedListener);
            contentLayout.setOnClickListener(contentClickListener);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            // setupSpinner must come before updateTableImages, which reads templateAdapter and the
            // spinner's selected position.
            super.onViewCreated(view, savedInstanceState);
            // Adapter cho Spinner chọn loại bàn
            setupSpinner();
            // Cập nhật hình ảnh bàn theo mẫu đang chọn
            updateTableImages();
            // Load lại tiêu đề
            updateHeader();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getDialogWidth() {
        // Half of AppConfig.screenWidth, truncated; for example, 1000 gives 500.
        return (int) (AppConfig.screenWidth * 0.5);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_select_table_template;
    }

    @Override
    public String getTAG() {
        return SelectTableTemplateDialog.class.getSimpleName();
    }

    /**
     * Takes a one-based id; any non-zero value skips the preference lookup. It must be called
     * before the view is created.
     */
    public void setSavedTemplateId(int savedTemplateId) {
        this.savedTemplateId = savedTemplateId;
    }
}
