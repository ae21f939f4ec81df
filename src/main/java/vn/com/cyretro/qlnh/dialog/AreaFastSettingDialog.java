/*
 * Runs a two-step dialog that creates several areas at once. In step 1 the user sets a count and
 * presses Init, which fills areaTempList with numbered rows shown in the recycler view. Continue
 * then checks those rows locally and sends them to CommonService.checkAreaNameExists. Only a
 * successful server reply calls onAreaCheckPassed, which rebinds the shared Accept and Cancel
 * buttons for step 2, where a spinner picks a table template and three images preview it. Confirm
 * writes the template id into every row, passes the list to the listener set through
 * setAreaTempListener and closes the dialog, while Back returns to step 1 with the generated rows
 * kept.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.AreaQuickSettingAdapter;
import vn.com.cyretro.qlnh.adapter.SpinnerUnitAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ErrorCode;
import vn.com.cyretro.qlnh.enums.TableShape;
import vn.com.cyretro.qlnh.enums.TableTemplate;
import vn.com.cyretro.qlnh.fragment.MapSettingLeftFragment;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Table;
import vn.com.cyretro.qlnh.object.service.map.AreaQuickSetting;
import vn.com.cyretro.qlnh.object.service.map.CheckAreaSymbolParam;
import vn.com.cyretro.qlnh.object.service.map.MapObjectOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Supplies the layout, width, tag and view binding to BaseDialogFragment through the overridden
 * getLayout, getDialogWidth, getTAG and initView.
 */
public class AreaFastSettingDialog extends BaseDialogFragment {
    /**
     * btnTitleClose is a LinearLayout used as a clickable close control; lnStep1 and lnStep2 are
     * the two step containers, and the step methods make exactly one of them visible.
     */
    private LinearLayout btnTitleClose, lnStep1, lnStep2;
    private TextView tvDialogTitle;
    /**
     * Preview images for the free, serving and booking states of the selected template, filled by
     * refreshTableImages.
     */
    private ImageView imgTableFree, imgTableServing, imgTableBooking;
    /**
     * btnAccept and btnCancel are shared by both steps; showAreaInputStep and
     * showTableTemplateStep swap their text, style and click listener, so what a press does
     * depends on which step was shown last.
     */
    private Button btnAccept, btnCancel, btnInitArea;
    private EditText etNumberArea;
    private RecyclerView rcvTableOfEachArea;
    private Spinner spnTableTemplate;
    private List<Area> areas;
    /**
     * Sự kiện xử lý khi click vào close
     */
    private View.OnClickListener onCloseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Used by the title close control and, in step 1, by the Cancel button; a failure
                // in dismiss is logged instead of propagating.
                dismiss();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
    /**
     * Thanh sự kiện khi click vào nút quay lại ở bước chọn mẫu bàn.
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Only switches the visible step and rebinds the buttons, so areaTempList and the
                // rows in the recycler view stay as they were.
                showAreaInputStep();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }
    };
    /**
     * Xử lý sự kiện nút xác nhận mẫu bàn và các giá trị khác.
     */
    private View.OnClickListener onConfirmTemplateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Uses the id of the selected spinner item rather than its position, so the value
                // passed on is the template id from OptionListFactory.
                int tableTemplateType = tableTemplateAdapter.getItem(spnTableTemplate.getSelectedItemPosition()).getId();

                // Every row gets the same template id as a string; with a null or empty list the
                // loop is skipped and the listener is still called.
                if (!(areaTempList == null || areaTempList.size() <= 0)) {
                    for (int i = 0; i < areaTempList.size(); i++)
                        areaTempList.get(i).setTemplateID(String.valueOf(tableTemplateType));
                }

                // The listener receives the rows and the numeric template id; dismiss runs only if
                // this call returns without throwing, otherwise the exception is logged and the
                // dialog stays open.
                areaTempListener.onAreaTempList(areaTempList, tableTemplateType);
                dismiss();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    /**
     * Xử lý sự kiện khi click vào nút tiếp tục
     */
    private View.OnClickListener onContinueClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Shows the at-least-one-area message when the field reads 0 or Init has not
                // produced rows; the rows checked are those from the last Init press, even if the
                // count was edited afterwards.
                if (Integer.parseInt(etNumberArea.getText().toString()) == 0 || areaTempList == null
                        || areaTempList.size() == 0) {
                    new MessageDialog2(getActivity(), getString(R.string.area_fast_setting_msg_least_1_area_init)).show();
                } else {

                    List<AreaQuickSetting> areaQuickSettingList = new ArrayList<>();

                    // kiểm tra mã vùng và tên vùng có bị bỏ trống k
                    boolean checkAreaCodeEmpty = false;
                    boolean checkAreaNameEmpty = false;

                    // kiểm tra trùng nhau.
                    if (!(areaTempList == null || areaTempList.size() <= 0)) {
                        for (int i = 0; i < areaTempList.size(); i++) {
                            AreaQuickSetting areaTemp = areaTempList.get(i);
                            if (TextUtils.equals(areaTemp.getAreaName(), "") || TextUtils.equals(areaTemp.getAreaName(), null)) {
                                checkAreaCodeEmpty = true;
                                break;
                            }

                            if (TextUtils.equals(areaTemp.getDescription(), null) || TextUtils.equals(areaTemp.getDescription(), "")) {
                                checkAreaNameEmpty = true;
                                break;
                            }

                            // Compares each row with every row of a different id, ignoring case,
                            // and adds the outer row on its first match; rows named "A1" and "a1"
                            // would both be added, giving a list of size 2.
                            for (int x = 0; x < areaTempList.size(); x++) {
                                AreaQuickSetting areaTemp2 = areaTempList.get(x);
                                if (!areaTemp.getId().equalsIgnoreCase(areaTemp2.getId())) {
                                    if (areaTemp.getAreaName().equalsIgnoreCase(areaTemp2.getAreaName())) {
                                        areaQuickSettingList.add(areaTemp);
                                        break;
                                    }
                                }
                            }

                        }
                    }

                    // An empty description is reported before an empty name, and both are reported
                    // before duplicates, so only one message is shown per press.
                    if (checkAreaNameEmpty) {
                        new MessageDialog2(getActivity(), getString(R.string.area_fast_setting_msg_area_name_empty)).show();
                    } else if (checkAreaCodeEmpty) {
                        new MessageDialog2(getActivity(), getString(R.string.area_fast_setting_msg_area_code_empty)).show();
                    } else {
                        //Nếu có trùng nhau. Thì hiển thị lỗi.
                        if (areaQuickSettingList.size() > 0) {
                            new MessageDialog2(getActivity(),
                                    getString(R.string.area_fast_setting_msg_area_code_exist)).show();
                        } else {
                            // lấy danh sách các area cần tạo nhanh để kiểm tra mã vùng đã tồn tại hay chưa
                            List<Area> list = new ArrayList<>();
                            if (!(areaTempList == null || areaTempList.size() <= 0)) {
                                for (int i = 0; i < areaTempList.size(); i++) {
                                    // Each row becomes a new Area with a fresh random UUID, the
                                    // cached branch id, an empty code and parent id, grade 1 and
                                    // isLeaf true; only name and description come from the row.
                                    final Area temp = new Area();
                                    temp.setAreaID(UUID.randomUUID().toString());
                                    temp.setAreaName(areaTempList.get(i).getAreaName());
                                    temp.setDescription(areaTempList.get(i).getDescription());
                                    temp.setBranchID(CommonUtils.getCachedBranchId());
                                    temp.setAreaCode("");
                                    temp.setParentID("");
                                    temp.setGrade(1);
                                    temp.setIsLeaf(true);
                                    list.add(temp);
                                }
                            }
                            // The list has one entry per row and is not empty here, because an
                            // empty areaTempList was rejected at the first check.
                            checkAreaSymbols(list);
                        }
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Thực hiện tạo vùng nhanh với số lượng và tên vùng mặc định.
     */
    private View.OnClickListener onInitAreaClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Replaces the list instead of appending, so edits to earlier rows are discarded;
                // a count of 3 gives rows with ids "1", "2" and "3", names from the format string
                // with 1, 2 and 3, and a random UUID each.
                areaTempList = new ArrayList<>();
                // The count comes straight from the field; text that does not parse as an int
                // throws, is logged, and leaves the previous rows in place.
                int numberOfArea = Integer.parseInt(etNumberArea.getText().toString());
                for (int i = 1; i <= numberOfArea; i++) {
                    areaTempList.add(new AreaQuickSetting(String.valueOf(i),
                            getString(R.string.area_fast_setting_item_area_name_init, i), 1, UUID.randomUUID().toString(),
                            EditMode.ADD.getValue(), "2", 1));
                }

                // Recycler changes become visible only after notifyDataSetChanged.
                areaTableAdapter.setData(areaTempList);
                areaTableAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Khi click vào nội dung hidden bàn phím.
     */
    private View.OnClickListener onHideKeyboardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SoftKeyboardHelper.hideKeyboard(getContext(), v);
        }
    };

    /**
     * Sự kiện khi thay đổi số lượng trong nhập số lượng khu vực cần thêm.
     */
    private TextWatcher numberTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Blank input is replaced by "0" while this watcher is still attached, so it fires
                // again; that nested call sees "0", takes the else branch and returns.
                if (CommonUtils.isNullOrBlank(s.toString())) {
                    etNumberArea.setText("0");
                    etNumberArea.setSelection(etNumberArea.length());
                } else {
                    // The watcher is detached while the text is rewritten to avoid endless
                    // re-entry; parsing and printing drops leading zeros, so "007" becomes "7",
                    // and the cursor is moved to the end.
                    etNumberArea.removeTextChangedListener(this);
                    etNumberArea.setText(String.valueOf(Integer.parseInt(s.toString())));
                    etNumberArea.setSelection(etNumberArea.length());
                    etNumberArea.addTextChangedListener(this);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Sự kiện khi click vào item trong spinner mẫu bàn.
     */
    private AdapterView.OnItemSelectedListener tableTemplateSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                refreshTableImages();
                // Stores the spinner position, not the template id, under "TableTempleType";
                // loadTableTemplates reads it back as a position when the dialog is next built.
                CachedPreferences.getInstance().putInt("TableTempleType", position);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Id bàn đang được sử dụng, dùng để hiển thị màu bàn trong mẫu bàn.
     */
    private int selectedTableId;

    /**
     * Hình dáng bàn đang được sử dụng. dùng để hiển thị màu bàn trong mẫu bàn.
     */
    private TableShape tableShape;

    /**
     * Cập nhật lại image theo mẫu bàn.
     */
    private void refreshTableImages() {
        try {
            TableTemplate tableTemplate = TableTemplate
                    .getTableTemplate(tableTemplateAdapter.getItem(spnTableTemplate.getSelectedItemPosition()).getId());
            // Tables are fetched for the selected template id and the current tableShape; the loop
            // scans from last to first and sets images on every id match, so when several match,
            // the earliest in the list wins because it is applied last, and with no match the
            // images are left unchanged.
            List<Table> ts = OptionListFactory.getTables(getContext(), tableTemplate, tableShape);

            if (ts != null && ts.size() > 0) {
                for (int i = ts.size() - 1; i >= 0; i--) {
                    if (ts.get(i).getTableId() == selectedTableId) {
                        imgTableFree.setImageResource(ts.get(i).getTableFreeResourceId());
                        imgTableServing.setImageResource(ts.get(i).getTableServingResourceId());
                        imgTableBooking.setImageResource(ts.get(i).getTableBookingResourceId());
                    }
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Receives the final rows and template id from the Confirm button in step 2.
     */
    private MapSettingLeftFragment.IAreaTempList areaTempListener;

    /**
     * Built by the Init button, handed to the recycler adapter through setData, and read by
     * Continue and Confirm; it is the state shared between the two steps.
     */
    private List<AreaQuickSetting> areaTempList;

    private SpinnerUnitAdapter tableTemplateAdapter;

    private AreaQuickSettingAdapter areaTableAdapter;

    /**
     * Reset lại số lượng tạo nhanh về 1.
     */
    private void resetAreaCount() {
        try {
            // Setting the text triggers numberTextWatcher, which keeps the value numeric.
            etNumberArea.setText("1");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private ProgressDialog progressDialog;


    /**
     * Asks the server whether the areas' names already exist; the callbacks open a progress dialog
     * when the request starts, close it on every reply, error or service error, and show a message
     * for each failure.
     */
    private void checkAreaSymbols(final List<Area> areas) {
        CommonService service = new CommonService();
        final CheckAreaSymbolParam param = new CheckAreaSymbolParam(areas);
        // Returns without a request when the first entry is null.
        if (areas.get(0) == null)
            return;
        service.checkAreaNameExists(param, new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (error != null) {
                        CommonUtils.logException(error);
                        // HTTP 408 (request timeout) gets the service-error message; any other
                        // error, or a null error, gets the generic one.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                            new MessageDialog2(getActivity(), getString(R.string.common_msg_error_service)).show();
                        } else {
                            new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                        }
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onErrorService(String message) {
                try {
                    // The service reports a missing connection with the message "NO_NETWORK",
                    // which gets the no-internet text; any other message gets the generic error
                    // and is also logged.
                    if (TextUtils.equals(message, "NO_NETWORK")) {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                    }

                    if (progressDialog != null)
                        progressDialog.dismiss();
                    CommonUtils.logError(message);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The progress dialog is closed before the reply is parsed, so it is gone
                    // whichever branch follows.
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    if (response.toString() != null) {
                        // The reply is parsed with Gson into MapObjectOutput; success moves to
                        // step 2, an unmapped error type shows the something-went-wrong text,
                        // AREA_DUPLICATE shows the already-exists text, and any other code shows
                        // the generic error.
                        MapObjectOutput mapObjectOutput = GsonHelper.getDefaultGson().fromJson(response.toString(),
                                MapObjectOutput.class);
                        boolean isSuccess = mapObjectOutput.isSuccess();
                        int errorType = mapObjectOutput.getErrorType();
                        if (isSuccess) {
                            onAreaCheckPassed();
                        } else {
                            ErrorCode errorCode = ErrorCode.getErrorType(errorType);
                            if (errorCode == null) {
                                // hiện dialog thông báo lỗi.
                                new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                            } else if (errorCode == ErrorCode.AREA_DUPLICATE) {
                                // hiện dialog thông báo lỗi.
                                new MessageDialog2(getActivity(), getString(R.string.area_fast_setting_msg_area_code_exist)).show();
                            } else {
                                // hiện dialog thông báo lỗi.
                                new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                            }
                        }
                    }

                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onStartService() {
                try {
                    // Created on first use and reused for later checks; touches outside it do not
                    // cancel it.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(getActivity());
                    }
                    progressDialog.setMessage(getString(R.string.common_msg_processing));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public String getTag() {
                return "CheckExitsAreaName";
            }
        });
    }

    private void setupRecyclerView() {
        try {
            // Uses a vertical LinearLayoutManager with a fixed size; the adapter has no rows until
            // the Init button sets data.
            areaTableAdapter = new AreaQuickSettingAdapter(getContext());
            LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            rcvTableOfEachArea.setLayoutManager(llm);
            rcvTableOfEachArea.setHasFixedSize(true);
            rcvTableOfEachArea.setAdapter(areaTableAdapter);
            // set lại vị trí con trỏ.
            etNumberArea.setSelection(etNumberArea.length());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Set dữ liệu mẫu bàn.
     */
    private void loadTableTemplates() {
        try {
            List<ItemSpinner> lst = OptionListFactory.getTableTemplates(getContext());
            tableTemplateAdapter = new SpinnerUnitAdapter(getContext(), lst);
            // Restores the position saved by tableTemplateSelectedListener, with 1 (the second
            // item) as the default.
            int tableTempleType = CachedPreferences.getInstance().getInt("TableTempleType",
                    1);

            spnTableTemplate.setAdapter(tableTemplateAdapter);
            // tableTemplateSelectedListener is not attached until showTableTemplateStep runs, so
            // this selection does not save a position through it.
            spnTableTemplate.setSelection(tableTempleType);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lắng nghe một số sự kiện trong dialog.
     */
    private void setupListeners() {
        try {
            btnTitleClose.setOnClickListener(onCloseClickListener);
            lnStep1.setOnClickListener(onHideKeyboardClickListener);
            btnInitArea.setOnClickListener(onInitAreaClickListener);
            etNumberArea.addTextChangedListener(numberTextWatcher);
            // Opens a numeric keypad seeded with the field's value and decimals disabled; with
            // auto-dismiss off, the keypad stays open until a valid value is accepted or Cancel is
            // pressed.
            etNumberArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        double value = CommonUtils.parseDouble(etNumberArea.getText().toString());
                        final KeyboardNumberPersonDialog keyboardNumberPersonDialog =
                                new KeyboardNumberPersonDialog(getActivity(),
                                        getString(R.string.area_fast_setting_label_enter_number), value, null);
                        keyboardNumberPersonDialog.setAllowDecimal(false);
                        keyboardNumberPersonDialog.setOnClickKeyBoardListener(new KeyboardNumberPersonDialog.OnClickKeyBoardListener() {
                            @Override
                            public void onClickAccept(KeyboardNumberPersonDialog dialog, Double value) {
                                try {
                                    // A value of 0 or less shows a message and keeps the keypad
                                    // open; above 100 the field is set to 100, so 250 gives "100";
                                    // otherwise the integer part is used, so 12 gives "12", and
                                    // each setText passes through numberTextWatcher.
                                    if (value <= 0)
                                        new MessageDialog2(getActivity(), getString(R.string.area_fast_setting_msg_least_1_area_init)).show();
                                    else if (value > 100) {
                                        etNumberArea.setText(String.valueOf(100));
                                        dialog.dismiss();
                                    } else {
                                        etNumberArea.setText(String.valueOf(value.intValue()));
                                        dialog.dismiss();
                                    }
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardNumberPersonDialog dialog, Double value) {
                                dialog.dismiss();
                            }
                        });
                        keyboardNumberPersonDialog.setAutoDismiss(false);
                        keyboardNumberPersonDialog.show(getFragmentManager(), AreaQuickSettingAdapter.class.getSimpleName());
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }
            });
            // Step 1 is shown and the recycler is set up before the count is reset to "1".
            showAreaInputStep();

            setupRecyclerView();
            resetAreaCount();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thực hiện được gọi khi khu vực đã check thỏa mãn tất cả điều kiện.
     */
    private void onAreaCheckPassed() {
        try {

            // Rebinds the buttons and shows step 2 before the preview is drawn.
            showTableTemplateStep();

            // hiển thị mẫu bàn khi ô được chọn là vuông.
            tableShape = TableShape.SQUARE;
            // The preview uses TableShape.SQUARE and table id 6; refreshTableImages then shows the
            // images of the matching table for the selected template.
            selectedTableId = 6;
            refreshTableImages();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public static AreaFastSettingDialog newInstance() {
        // Creates the dialog with an empty arguments bundle; the caller still sets the listener
        // through setAreaTempListener before Confirm is pressed.
        Bundle args = new Bundle();
        AreaFastSettingDialog fragment = new AreaFastSettingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hiển thị bước nhập tên khu vực và số lượng khu vực cần khởi tạo.
     */
    private void showAreaInputStep() {
        try {
            // Cancel closes the dialog and Accept runs Continue, replacing the step 2 listeners.
            btnCancel.setOnClickListener(onCloseClickListener);
            btnAccept.setOnClickListener(onContinueClickListener);

            btnCancel.setText(getString(R.string.common_dialog_btn_cancel));
            btnAccept.setText(getString(R.string.common_btn_continue));

            // The negative style and background are restored here because showTableTemplateStep
            // replaces them with the back style.
            btnCancel.setTextAppearance(getActivity(), R.style.DialogNegativeButtonStyle);
            btnCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_negative));

            lnStep1.setVisibility(View.VISIBLE);
            lnStep2.setVisibility(View.GONE);

            tvDialogTitle.setText(getString(R.string.area_fast_setting_label_title));
            btnAccept.setText(getString(R.string.common_btn_continue));


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị bước chọn mẫu bàn cho khu vực.
     */
    private void showTableTemplateStep() {
        try {

            // Cancel now goes back to step 1 and Accept confirms the template; the spinner
            // listener is attached only here, so selection changes refresh the preview and save
            // the position only after step 2 has been shown.
            btnCancel.setOnClickListener(onBackClickListener);
            btnAccept.setOnClickListener(onConfirmTemplateClickListener);
            spnTableTemplate.setOnItemSelectedListener(tableTemplateSelectedListener);

            lnStep1.setVisibility(View.GONE);
            lnStep2.setVisibility(View.VISIBLE);

            btnCancel.setTextAppearance(getActivity(), R.style.DialogBackButtonStyle);
            btnCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_back_step));

            tvDialogTitle.setText(getString(R.string.area_fast_setting_label_title_select_table_template));
            btnCancel.setText(getString(R.string.common_btn_back));
            btnAccept.setText(getString(R.string.common_dialog_btn_ok));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            // Each cast has to match the view type declared in dialog_area_fast_setting, or the
            // ClassCastException is logged and later fields stay unassigned.
            btnTitleClose = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
            tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
            btnAccept = (Button) view.findViewById(R.id.dialog_key_btnAccept);
            btnCancel = (Button) view.findViewById(R.id.dialog_key_btnCancel);
            lnStep1 = (LinearLayout) view.findViewById(R.id.lnStep1);
            etNumberArea = (EditText) view.findViewById(R.id.etNumberArea);
            btnInitArea = (Button) view.findViewById(R.id.btnInitArea);
            rcvTableOfEachArea = (RecyclerView) view.findViewById(R.id.rcvTableOfEachArea);

            lnStep2 = (LinearLayout) view.findViewById(R.id.lnStep2);
            spnTableTemplate = (Spinner) view.findViewById(R.id.spnTableTemplate);
            imgTableFree = (ImageView) view.findViewById(R.id.imgTableFree);
            imgTableServing = (ImageView) view.findViewById(R.id.imgTableServing);
            imgTableBooking = (ImageView) view.findViewById(R.id.imgTableBooking);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getDialogWidth() {
        // The width is 85% of AppConfig.screenWidth, cast to int so the fraction is dropped.
        // For example, 1000 gives 850.
        return (int) (AppConfig.screenWidth * 0.85);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_area_fast_setting;
    }

    @Override
    public String getTAG() {
        return AreaFastSettingDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            // setupListeners uses the view fields bound by initView and creates the recycler
            // adapter; loadTableTemplates then creates tableTemplateAdapter, which
            // refreshTableImages and Confirm read.
            super.onViewCreated(view, savedInstanceState);
            setupListeners();
            loadTableTemplates();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sets the callback that Confirm calls with the rows and template id.
     */
    public void setAreaTempListener(MapSettingLeftFragment.IAreaTempList areaTempListener) {
        this.areaTempListener = areaTempListener;
    }


    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }
}
