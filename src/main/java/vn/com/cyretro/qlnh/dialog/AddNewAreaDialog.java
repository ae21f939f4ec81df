/*
 * Dialog fragment that collects a name, a symbol, a parent area and an auto-apply flag for an
 * Area, working in ADD, EDIT or DUPLICATE mode. The caller builds it with newInstance, then
 * supplies the full area list through setAreas and a callback through setCallback before the view
 * is created. onViewCreated reads the arguments, builds the parent spinner from that list with a
 * placeholder at position 0, and then fills the views for the mode. On accept, the input is
 * validated, a new or copied Area is built and handed to onOK together with the passed area. The
 * area tree is expressed through parent ID and grade, and descendants are found by MISACode
 * prefix.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.AreaSpinnerAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.view.MISAEditText;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AddNewAreaDialog extends BaseDialogFragment {

    private LinearLayout btnClose;
    private TextView tvTitle;
    private TextView warningText;
    private LinearLayout contentLayout;
    private Spinner parentAreaSpinner;
    private MISAEditText areaNameEdit;
    private MISAEditText symbolEdit;
    private CheckBox autoApplySymbolCheckBox;
    private Button acceptButton;
    private Button cancelButton;

    /**
     * The full list supplied by the caller, without the placeholder; EDIT-mode leaf detection and
     * the ADD and DUPLICATE preselection index into it.
     */
    private List<Area> areas;
    /**
     * The area passed in the arguments: in ADD mode its own ID picks the preselected parent; in
     * EDIT and DUPLICATE it is the area being changed or copied.
     */
    private Area area;

    private EditMode editMode;
    /**
     * The list actually shown by the spinner: a copy of areas, filtered in EDIT mode, with the
     * placeholder at index 0, so spinner positions index this list.
     */
    private List<Area> areaList;
    private AreaSpinnerAdapter areaSpinnerAdapter;

    private  IAddNewAreaDialogCallback callback;
    /**
     * Upper bound applied to both the name and the symbol in validateInput.
     */
    private final int maxNameLength = 256;

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_new_area;
    }

    @Override
    protected void initView(View view) {
        try {
            btnClose = view.findViewById(R.id.btn_title_dialog_close);
            tvTitle = view.findViewById(R.id.tv_dialog_title);
            warningText = view.findViewById(R.id.tvWarning);
            contentLayout = view.findViewById(R.id.lnContent);
            parentAreaSpinner = view.findViewById(R.id.spnParentArea);
            areaNameEdit = view.findViewById(R.id.etAreaName);
            symbolEdit = view.findViewById(R.id.etSymbol);
            autoApplySymbolCheckBox = view.findViewById(R.id.cbAutoApplySymbol);
            acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = view.findViewById(R.id.dialog_key_btnCancel);

            btnClose.setOnClickListener(this.cancelListener);
            cancelButton.setOnClickListener(this.cancelListener);
            acceptButton.setOnClickListener(this.acceptListener);
            contentLayout.setOnClickListener(this.layoutClickListener);
            // The warning is shown only while the box is checked; updateUiByMode sets the starting
            // visibility per mode.
            autoApplySymbolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        warningText.setVisibility(View.VISIBLE);
                    }else{
                        warningText.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    
    /**
     * Picks the spinner entry by turning an index into a spinner position. In ADD and DUPLICATE
     * the spinner list is unfiltered, so an index i in getAreas() maps to position i+1. In EDIT it
     * searches areaList directly, because filtering can make areaList differ from getAreas().
     */
    private  void bindArea(Area area){
        if(area != null){
            // In ADD mode the passed area's own ID, not its parent ID, is looked up, so the given
            // area becomes the preselected parent of the new one.
            if(editMode == EditMode.ADD){
                if(!CommonUtils.isNullOrBlank(area.getAreaID())){
                    String areaID = area.getAreaID();
                    int index = -1;
                    for(int i = 0; i < this.getAreas().size();i++){
                        if(this.getAreas().get(i).getAreaID().equalsIgnoreCase(areaID)){
                            index = i;
                            break;
                        }
                    }
                    // spinner position 0 is the "not selected" entry
                    if(index != -1){
                        parentAreaSpinner.setSelection(index+1);
                    }else{
                        parentAreaSpinner.setSelection(0);
                    }
                }
            }else {
                // Checking the box here fires the listener set in initView, which makes the
                // warning visible. The symbol goes into AreaName and the name into Description,
                // matching how acceptListener stores them.
                autoApplySymbolCheckBox.setChecked(true);
                areaNameEdit.setText(area.getDescription());
                symbolEdit.setText(area.getAreaName());
                if(editMode == EditMode.EDIT){
                    if(!CommonUtils.isNullOrBlank(area.getAreaID())){
                        String areaID =  area.getParentID();
                        int index = -1;
                        // The loop starts at 1 to skip the placeholder. A match at areaList index
                        // i yields index i-1, and setSelection(index+1) selects i again. For
                        // example, a parent at index 3 selects position 3.
                        for (int i = 1; i < areaList.size(); i++) {
                            if (areaID != null && areaID.equalsIgnoreCase(areaList.get(i).getAreaID())) {
                                index = i - 1;
                                break;
                            }
                        }
                        if(index != -1){
                            parentAreaSpinner.setSelection(index+1);
                        }else{
                            parentAreaSpinner.setSelection(0);
                        }
                    }
                }else if(editMode == EditMode.DUPLICATE){
                    if(!CommonUtils.isNullOrBlank(area.getAreaID())){
                        String areaID =  area.getParentID();
                        // indexOfAreaId searches getAreas(), and the +1 below accounts for the
                        // placeholder. This lines up because DUPLICATE mode leaves areaList
                        // unfiltered.
                        int index = indexOfAreaId(areaID);
                        if(index != -1){
                            parentAreaSpinner.setSelection(index+1);
                        }else{
                            parentAreaSpinner.setSelection(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * The Save label is set for every mode. In ADD mode the checkbox is hidden and never checked
     * by bindArea, so ADD objects get isChecked() false unless it was toggled earlier.
     */
    private  void updateUiByMode(){

        try{
            acceptButton.setText(getString(R.string.common_dialog_btn_save));
            if(editMode == EditMode.ADD){
                tvTitle.setText(getString(R.string.area_fast_setting_title_add_area));
                warningText.setVisibility(View.GONE);
                autoApplySymbolCheckBox.setVisibility(View.GONE);
                bindArea(area);
                return;
            }
            if(editMode == EditMode.EDIT){
                tvTitle.setText(getString(R.string.area_fast_setting_title_edit_area));
                warningText.setVisibility(View.VISIBLE);
                autoApplySymbolCheckBox.setVisibility(View.VISIBLE);
                bindArea(area);
                return;
            }
            if(editMode == EditMode.DUPLICATE){
                tvTitle.setText(getString(R.string.area_fast_setting_title_add_area));
                warningText.setVisibility(View.VISIBLE);
                autoApplySymbolCheckBox.setVisibility(View.VISIBLE);
                bindArea(area);
            }
        }catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // The mode and area must be read before setupParentAreaSpinner, which filters by
            // editMode and this.area. The adapter must be set before updateUiByMode, because
            // bindArea calls setSelection on it. Missing arguments throw, and the exception is
            // logged.
            editMode = (EditMode) getArguments().getSerializable("EditMode");
            area = (Area) getArguments().getParcelable("Area");
            setupParentAreaSpinner();
            updateUiByMode();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * getAreas() must already be set by the caller; when it is null, the spinner holds only the
     * placeholder.
     */
    private void setupParentAreaSpinner() {
        try {
            areaList = new ArrayList<>();
            if (this.getAreas() != null) {
                areaList.addAll(this.getAreas());
            }
            areaSpinnerAdapter = new AreaSpinnerAdapter(getContext());
            // when editing, the area itself and its descendants cannot be chosen as parent
            if(editMode != EditMode.ADD && editMode != EditMode.DUPLICATE){
                for (int i = 0; i < areaList.size(); i++) {
                    Area area = areaList.get(i);
                    if (area != null && area.getMISACode().startsWith(this.area.getMISACode())) {
                        areaList.remove(i);
                        i--;
                    }
                }
            }

            Area emptyArea = new Area();
            emptyArea.setAreaID("00000000-0000-0000-0000-000000000000");
            emptyArea.setAreaName(getString(R.string.dialog_add_new_area_label_not_select));
            emptyArea.setDescription(getString(R.string.dialog_add_new_area_label_not_select));
            emptyArea.setGrade(1);
            // The placeholder is inserted after filtering, so it is always at position 0, and
            // every other entry moves up by one.
            areaList.add(0, emptyArea);

            areaSpinnerAdapter.setAreas(areaList);
            parentAreaSpinner.setAdapter(areaSpinnerAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The bundle keys must match those read in onViewCreated. The areas list and callback are not
     * in the bundle and must be set separately on the returned instance.
     */
    public static AddNewAreaDialog newInstance(Area area,EditMode editMode){
         Bundle bundle = new Bundle();
         bundle.putSerializable("EditMode",editMode);
         bundle.putParcelable("Area",area);
         AddNewAreaDialog addNewAreaDialog = new AddNewAreaDialog();
         addNewAreaDialog.setArguments(bundle);
         return  addNewAreaDialog;
    }
    /**
     * selectedPosition indexes areaList, the list with the placeholder, not getAreas(). The
     * parent ID is set here, and the grade is set one below the parent's. A position of -1 gives a
     * null parent ID.
     */
    private void setParentArea(int selectedPosition, Area area) {
        String parentId = null;
        if (areaList != null && selectedPosition != -1) {
            Area parentArea = areaList.get(selectedPosition);
            if (parentArea != null) {
                parentId = parentArea.getAreaID();
                // For example, a parent of grade 2 makes this area grade 3.
                area.setGrade(parentArea.getGrade() + 1);
            }
        }
        area.setParentID(parentId);
    }
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismiss();
                if (callback != null)
                    callback.onCancel();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    private View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                List<Area> listAreaObj = new ArrayList<Area>();
                // A failed validation has already shown its message, so nothing more happens and
                // the dialog stays open. On success the dialog is not dismissed here; onOK
                // receives the dialog instance instead.
                if (validateInput()) {
                    String newName = areaNameEdit.getText();
                    String newSymbol = symbolEdit.getText();
                    if( editMode != null){
                        switch (editMode){
                            case ADD:
                                // A fresh UUID identifies the new area. It is created as a leaf
                                // because nothing can be under it yet.
                                Area addedObj = new Area();
                                addedObj.setAreaID(UUID.randomUUID().toString());
                                addedObj.setAreaName(newSymbol);
                                addedObj.setDescription(newName);
                                addedObj.setBranchID(CommonUtils.getCachedBranchId());
                                addedObj.setAreaNameOld(newSymbol);
                                addedObj.setHasMap(true);

                                addedObj.setAutoUpdateTableSymbol(autoApplySymbolCheckBox.isChecked());
                                addedObj.setCreatedDate(DateUtils2.getCurrentGmtDate());
                                addedObj.setCreatedBy(CommonUtils.getCachedUserFullName());
                                // Position 0 is the placeholder, which gives an empty-string
                                // parent ID and grade 1. setParentArea would instead give the
                                // parent's ID and the parent's grade plus one.
                                if(parentAreaSpinner.getSelectedItemPosition() != 0){
                                    setParentArea(parentAreaSpinner.getSelectedItemPosition(), addedObj);
                                }else {
                                    addedObj.setParentID("");
                                    addedObj.setGrade(1);
                                }
                                addedObj.setLeaf(true);
                                addedObj.setIsLeaf(true);
                                listAreaObj.add(addedObj);
                                break;
                            case EDIT:
                                if (area != null) {
                                    // A JSON round trip makes a separate copy, so the passed area
                                    // keeps its old values and is handed to onOK unchanged as the
                                    // third argument.
                                    String json = GsonHelper.getDefaultGson().toJson(area);
                                    Area editedObj = GsonHelper.getDefaultGson().fromJson(json, Area.class);
                                    editedObj.setDescription(newName);
                                    // The previous symbol is saved in AreaNameOld before the new
                                    // symbol overwrites AreaName.
                                    editedObj.setAreaNameOld(editedObj.getAreaName());
                                    editedObj.setAreaName(newSymbol);
                                    editedObj.setBranchID(CommonUtils.getCachedBranchId());
                                    editedObj.setModifiedBy(CommonUtils.getCachedUserFullName());
                                    editedObj.setAutoUpdateTableSymbol(autoApplySymbolCheckBox.isChecked());
                                    editedObj.setModifiedDate(DateUtils2.getCurrentGmtDate());
                                    if (parentAreaSpinner.getSelectedItemPosition() != 0) {
                                        setParentArea(parentAreaSpinner.getSelectedItemPosition(), editedObj);
                                    } else {
                                        editedObj.setParentID("");
                                        editedObj.setGrade(1);
                                    }
                                    // an area with descendants is not a leaf
                                    boolean isLeaf = true;
                                    // Scans the full list rather than the filtered spinner list.
                                    // Any other area whose MISACode starts with this one's code is
                                    // a descendant, so this area is not a leaf; an exact match is
                                    // the area itself and is skipped.
                                    for (int i = 0; i < getAreas().size(); i++) {
                                        Area otherArea = getAreas().get(i);
                                        if (!otherArea.getMISACode().equals(editedObj.getMISACode())) {
                                            if (otherArea.getMISACode().startsWith(editedObj.getMISACode())) {
                                                isLeaf = false;
                                                break;
                                            }
                                        }
                                    }
                                    editedObj.setLeaf(isLeaf);
                                    editedObj.setIsLeaf(isLeaf);
                                    listAreaObj.add(editedObj);
                                }
                                break;
                            case DUPLICATE:
                                if(area == null){
                                    break;
                                }
                                // Copied like EDIT, but with a new UUID. FromID records the source
                                // area's ID and AreaNameOld records the source's symbol, linking
                                // the copy to its original.
                                String json = GsonHelper.getDefaultGson().toJson(area);
                                Area duplicatedObj = GsonHelper.getDefaultGson().fromJson(json, Area.class);
                                duplicatedObj.setAreaID(UUID.randomUUID().toString());
                                duplicatedObj.setAreaName(newSymbol);
                                duplicatedObj.setDescription(newName);
                                duplicatedObj.setBranchID(CommonUtils.getCachedBranchId());
                                duplicatedObj.setTableCount(area.getTableCount());
                                duplicatedObj.setCapacity(area.getCapacity());
                                duplicatedObj.setAreaNameOld(area.getAreaName());
                                duplicatedObj.setFromID(area.getAreaID());
                                duplicatedObj.setEditMode(EditMode.DUPLICATE.getValue());
                                duplicatedObj.setAutoUpdateTableSymbol(autoApplySymbolCheckBox.isChecked());
                                // Both branches set CreatedBy and ModifiedDate the same way; they
                                // differ only in how the parent and grade are set.
                                if(parentAreaSpinner.getSelectedItemPosition() != 0){
                                    duplicatedObj.setCreatedBy(CommonUtils.getCachedUserFullName());
                                    duplicatedObj.setModifiedDate(DateUtils2.getCurrentGmtDate());
                                    setParentArea(parentAreaSpinner.getSelectedItemPosition(), duplicatedObj);
                                }else {
                                    duplicatedObj.setCreatedBy(CommonUtils.getCachedUserFullName());
                                    duplicatedObj.setModifiedDate(DateUtils2.getCurrentGmtDate());
                                    duplicatedObj.setParentID("");
                                    duplicatedObj.setGrade(1);
                                }
                                duplicatedObj.setLeaf(true);
                                duplicatedObj.setIsLeaf(true);
                                listAreaObj.add(duplicatedObj);
                                break;
                        }

                        // Each branch adds at most one object. When area is null in EDIT or
                        // DUPLICATE, the list stays empty, get(0) throws, the exception is logged,
                        // and onOK is not called.
                        Area areaToUpdate = listAreaObj.get(0);
                        callback.onOK(editMode,areaToUpdate, area, AddNewAreaDialog.this);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Returns the index in getAreas(), not a spinner position, or -1 when the ID is blank, the
     * list is null or empty, or no area matches. The ID comparison ignores case.
     */
    private int indexOfAreaId(String areaId) {
        if (!CommonUtils.isNullOrBlank(areaId)) {
            if (this.getAreas() != null && this.getAreas().size() > 0) {
                for (int i = 0; i < this.getAreas().size(); i++) {
                    Area area = this.getAreas().get(i);
                    if (!CommonUtils.isNullOrBlank(area.getAreaID())
                            && areaId.equalsIgnoreCase(area.getAreaID())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Checks run in order: name blank, name too long, symbol blank, symbol too long. The first
     * failure shows its message and returns false, so only one message appears per press.
     */
    private boolean validateInput() {
        String newSymbol = symbolEdit.getText();
        String newName = areaNameEdit.getText();

        if (CommonUtils.isNullOrBlank(newName)) {
            MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getActivity().getString(R.string.map_setting_msg_area_name_can_not_be_null));
            messageDialog2.show();
            return false;
        }

        // A name of exactly 256 characters passes; 257 fails.
        if (newName.length() > maxNameLength) {
            MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getActivity().getString(R.string.map_setting_msg_area_name_can_not_over_256_length, maxNameLength));
            messageDialog2.show();
            return false;
        }

        if (CommonUtils.isNullOrBlank(newSymbol)) {
            MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getActivity().getString(R.string.map_setting_msg_area_code_can_not_be_null));
            messageDialog2.show();
            return false;
        }

        if (newSymbol.length() > maxNameLength) {
            // The symbol is also limited by maxNameLength, which is passed as the value shown in
            // the message.
            MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getActivity().getString(R.string.map_setting_msg_area_code_can_not_over_128_length, maxNameLength));
            messageDialog2.show();
            return false;
        }

        return true;
    }

    private View.OnClickListener layoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the content area outside the inputs hides the soft keyboard.
            SoftKeyboardHelper.hideKeyboard(getContext(), v);

        }
    };

    @Override
    public String getTAG() {
        return AddNewAreaDialog.class.getSimpleName();
    }

    @Override
    protected int getDialogWidth() {
        // The width is half of AppConfig.screenWidth, truncated to an int. For example, 1000
        // gives 500.
        return (int) (AppConfig.screenWidth * 0.5);
    }

    @Override
    public void onClick(View v) {

    }

    public List<Area> getAreas() {
        return areas;
    }

    /**
     * Must be called before the view is created, because setupParentAreaSpinner and bindArea read
     * this list in onViewCreated.
     */
    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    /**
     * If this is never set, cancel skips the notification, and accept throws inside the listener;
     * the exception is logged.
     */
    public void setCallback(IAddNewAreaDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * onOK receives the mode, the newly built area, the area originally passed in (null is
     * possible in ADD mode), and the dialog so the receiver can close it.
     */
    public interface IAddNewAreaDialogCallback {
        void onCancel();

        void onOK(EditMode editMode, Area objToUpdate, Area areaSelected, AddNewAreaDialog dialog);
    }
}
