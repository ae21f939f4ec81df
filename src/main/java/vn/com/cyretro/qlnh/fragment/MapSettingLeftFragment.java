/*
 * Drives the area list on the left of the map-setting screen. It loads areas from the local SQLite
 * store into a RecyclerView adapter, and turns row menu actions and buttons into add, edit,
 * duplicate, delete and quick-setting requests sent through CommonService. Every area save goes
 * through saveArea. On success, saveArea stores the area in pendingArea and calls onSaveResult,
 * which syncs, reloads the list, chooses the selection and notifies saveCompletedListener. The
 * field actionType carries the current operation to these async handlers, and they reset it to
 * NONE on failure. Actions that leave the current map are first routed through
 * saveQuestionListener whenever MapSettingActivity.hasUnsavedChanges is set.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.MapSettingActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewAreaListAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.StartSyncController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.dialog.AddNewAreaDialog;
import vn.com.cyretro.qlnh.dialog.AreaFastSettingDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ErrorCode;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.event.OnWaterMarkEmptyArea;
import vn.com.cyretro.qlnh.object.map.MapAction;
import vn.com.cyretro.qlnh.object.map.SaveAreaParam;
import vn.com.cyretro.qlnh.object.service.map.AreaQuickSetting;
import vn.com.cyretro.qlnh.object.service.map.CheckAreaIsUsedParam;
import vn.com.cyretro.qlnh.object.service.map.MapObjectOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class MapSettingLeftFragment extends BaseFragment implements AddNewAreaDialog.IAddNewAreaDialogCallback,
        RecycleViewAreaListAdapter.IAreaActionMenuListener {
    private RecyclerView recyclerView;
    private ImageButton addAreaButton;
    private TextView quickSettingText;
    private RecycleViewAreaListAdapter adapter;
    /**
     * Must be set before loadAreas runs, because each load creates a new adapter and only then
     * attaches this listener and reports the initial selection to it.
     */
    private RecycleViewAreaListAdapter.IAreaItem areaItemListener;
    /**
     * Told when a save finishes, with the action, whether the default selection applies, and the
     * area to select.
     */
    private IAreaSaveCompleted saveCompletedListener;
    /**
     * Asked whether to continue when the map has unsaved changes. The actions here run only from
     * its onContinue callback.
     */
    private IAreaSaveQuestionOnLeave saveQuestionListener;
    /**
     * Areas last read from SQLiteAreaBL. loadAreas replaces a null result with an empty list, and
     * an empty list is what opens the quick-setting dialog.
     */
    private List<Area> areaList;

    /**
     * Currently highlighted area. It is kept across list reloads so loadAreas can restore it.
     */
    private Area selectedArea;

    /**
     * Operation in flight. The async save handlers read it to choose success and failure messages.
     * It is NONE when idle and after any failure.
     */
    private EditMode actionType = EditMode.NONE;

    /**
     * Package-visible so CheckAreaUsedCallback can show and dismiss the same spinner. saveArea
     * replaces it with a fresh instance before each save.
     */
    ProgressDialog progressDialog;

    /**
     * Area sent by the last successful save. onSaveResult looks it up by ID in the reloaded list,
     * and every save failure clears it to null.
     */
    private Area pendingArea;

    /**
     * Sends the batch chosen in AreaFastSettingDialog along with its setting type. A null or empty
     * list sends nothing. On server success it syncs and reloads the list. If the list was empty
     * beforehand (first-time setup), it selects the first new area and reports it to
     * saveCompletedListener as an ADD with the default selection flag set.
     */
    private void sendQuickSettings(List<AreaQuickSetting> listRequest, final int typeSetting) {
        try {
            if (listRequest != null && listRequest.size() > 0) {
                CommonService commonService = new CommonService();
                commonService.saveQuickSettingMap(typeSetting, listRequest, new CommunicateService() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            if (error != null) {
                                CommonUtils.logException(error);
                                // A 408 timeout gets the connection message. Other errors, or no
                                // network response, get the generic message.
                                if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                                    new MessageDialog2(getActivity(), getString(R.string.common_msg_error_connection_internet)).show();
                                } else {
                                    new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                                }
                            } else {
                                new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                            }
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onErrorService(String message) {
                        try {
                            // NO_NETWORK is the service's message for a missing connection and
                            // gets its own text. Anything else, including null, gets the generic
                            // error.
                            if (TextUtils.equals(message, "NO_NETWORK")) {
                                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                            } else {
                                new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                            }
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            CommonUtils.logError(message);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Closed first, so the spinner goes away even if parsing the reply
                            // throws.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (response.toString() != null) {
                                MapObjectOutput output = GsonHelper.getDefaultGson().fromJson(response.toString(), MapObjectOutput.class);
                                boolean isSuccess = output.isSuccess();
                                if (isSuccess) {
                                    // The list is reloaded only from the sync's onSuccess
                                    // callback. When the sync fails, only the failure message is
                                    // shown.
                                    StartSyncController.startSync(getActivity(), new StartSyncController.IStartSyncCallback() {
                                        @Override
                                        public void onSuccess() {
                                            try {
                                                new MessageDialog2(getActivity(), getString(R.string.map_setting_msg_add_area_success)).show();
                                                // Reload the area list
                                                boolean needSetting = (areaList != null && areaList.size() == 0);
                                                // needSetting was taken from the old list just
                                                // above, before this reassignment replaces it. For
                                                // example, 0 areas before and 3 after means the
                                                // first of the 3 becomes selected.
                                                areaList = SQLiteAreaBL.getInstance().getAllArea();
                                                adapter.setDataList(areaList);
                                                if (needSetting) {
                                                    // If the reload comes back empty, get(0) throws and
                                                    // the catch below logs it, which also skips
                                                    // notifyDataSetChanged.
                                                    Area selectedArea = areaList.get(0);
                                                    // The selection changes only when a save listener is
                                                    // attached. Without saveCompletedListener, the first
                                                    // area is not selected.
                                                    if (saveCompletedListener != null) {
                                                        // Select the first area by default
                                                        setSelectedArea(selectedArea);
                                                        adapter.setSelectedArea(getSelectedArea());
                                                        // Notify other
                                                        saveCompletedListener.onAreaSaveCompleted(EditMode.ADD, true, selectedArea, null);
                                                    }
                                                }
                                                // Runs after every successful reload, whether or not
                                                // a selection was made, so the adapter redraws the
                                                // new list.
                                                adapter.notifyDataSetChanged();
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }

                                        @Override
                                        public void onFaild() {
                                            try {
                                                new MessageDialog2(getActivity(), getActivity().getString(R.string.map_setting_msg_add_area_fail)).show();
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }
                                    });
                                } else {
                                    new MessageDialog2(getActivity(), getActivity().getString(R.string.map_setting_msg_add_area_fail)).show();
                                }
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public String getTag() {
                        return "SaveQuickSettingMap";
                    }

                    @Override
                    public void onStartService() {
                        try {
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(getActivity());
                            }
                            progressDialog.setMessage(getString(R.string.common_msg_processing));
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Wraps the new area in a SaveAreaParam and saves it in ADD mode. The dialog is passed along
     * so saveArea can close it on success.
     */
    private void addArea(Area area, Area parentArea, AddNewAreaDialog addNewAreaDialog) {
        try {
            SaveAreaParam param = new SaveAreaParam(area);
            saveArea(param, EditMode.ADD, parentArea, addNewAreaDialog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * First step of every delete: asks the server whether the area is in use, and
     * CheckAreaUsedCallback continues to the delete prompts from its reply. The area must not be
     * null, because its ID is read here.
     */
    private void checkAreaUsed (final Area area) {
        CommonService sv = new CommonService();
        CheckAreaIsUsedParam param = new CheckAreaIsUsedParam(area.getAreaID());
        sv.checkAreaIsUsed(param, new CheckAreaUsedCallback(this, area));
    }

    /**
     * Sets actionType itself because deletion does not pass through handleSaveAction, and
     * onSaveResult relies on DELETE to choose the post-delete selection. No parent area or dialog
     * is involved.
     */
    private void deleteArea(Area area) {
        actionType = EditMode.DELETE;
        SaveAreaParam param = new SaveAreaParam(area);
        saveArea(param, EditMode.DELETE, null, null);
    }

    /**
     * Same path as addArea but in DUPLICATE mode. The dialog is closed by saveArea only if the
     * server reports success.
     */
    private void duplicateArea(Area area, Area parentArea, AddNewAreaDialog addNewAreaDialog) {
        try {
            SaveAreaParam param = new SaveAreaParam(area);
            saveArea(param, EditMode.DUPLICATE, parentArea, addNewAreaDialog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A null area is ignored and no request is sent.
     */
    private void editArea(Area area, Area parentArea, AddNewAreaDialog addNewAreaDialog) {
        if (area != null) {
            SaveAreaParam param = new SaveAreaParam(area);
            saveArea(param, EditMode.EDIT, parentArea, addNewAreaDialog);
        }
    }

    /**
     * Returns true as soon as any area in the adapter's list names this area's ID as its parent,
     * compared ignoring case. For example, an area with ID A1 has a child if some row's parent ID
     * is a1. An empty list returns false.
     */
    private boolean hasChildArea(Area a) {
        boolean leaveAble = false;
        for (int i = 0; i < adapter.getDataList().size(); i++) {
            if (a.getAreaID().equalsIgnoreCase(adapter.getDataList().get(i).getParentID())) {
                leaveAble = true;
                break;
            }
        }
        return leaveAble;
    }

    /**
     * Package-visible so CheckAreaUsedCallback can call it when no in-use confirmation is needed.
     * It shows a delete prompt naming the area. On accept, the child check runs at click time
     * against the adapter's current list, and an area with child areas is refused with a message
     * instead of being deleted.
     */
    final void confirmDeleteArea(final Area a) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                    getActivity().getString(R.string.map_setting_msg_area_delete_alert, a.getDescription()),
                    false, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int i) {
                    try {
                        if (!hasChildArea(a)) {
                            deleteArea(a);
                        } else {
                            new MessageDialog2(getActivity(),
                                    getActivity().getString(R.string.map_setting_msg_area_exist_child_area)).show();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int i) {

                }
            });
            confirmDialog.setTitleText(getActivity().getString(R.string.map_setting_title_common_dialog));
            confirmDialog.show(getFragmentManager(), "Open Confirm Delete");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called from ConfirmUsedAreaListener after the in-use warning is accepted. It scans for child
     * areas by parent ID, ignoring case, in the same way as hasChildArea. It deletes only a
     * childless area and otherwise explains that child areas exist.
     */
    final void deleteAreaIfNoChildren(Area a) {
        try {
            boolean leaveAble = false;
            for (int i = 0; i < adapter.getDataList().size(); i++) {
                if (a.getAreaID().equalsIgnoreCase(adapter.getDataList().get(i).getParentID())) {
                    leaveAble = true;
                    break;
                }
            }
            if (!leaveAble) {
                deleteArea(a);
            } else {
                new MessageDialog2(getActivity(),
                        getActivity().getString(R.string.map_setting_msg_area_exist_child_area)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Entry point from AddNewAreaDialog's OK button. It records the action in actionType before
     * dispatching, because saveArea's async handlers read the field later. A null target or action
     * returns without a request. DELETE and NONE only update actionType and send nothing.
     */
    private void handleSaveAction(EditMode action, Area target, Area parent, AddNewAreaDialog addNewAreaDialog) {
        if (target == null || action == null) {
            return;
        }
        actionType = action;
        switch (action) {
            case ADD:
                try {
                    addArea(target, parent, addNewAreaDialog);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            case EDIT:
                try {
                    editArea(target, parent, addNewAreaDialog);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            case DUPLICATE:
                try {
                    duplicateArea(target, parent, addNewAreaDialog);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
        }
    }

    /**
     * Builds a fresh adapter from local data, wires it to the listeners, and then announces an
     * initial selection: the remembered selectedArea if there is one, else the first area. A null
     * parent ID marks a top-level area and triggers a parent click; otherwise a child click is
     * sent. The position passed is -1 for the remembered area and 0 for the first area. With no
     * areas at all, it opens the quick-setting dialog.
     */
    private void loadAreas() {
        try {
            areaList = SQLiteAreaBL.getInstance().getAllArea();
            if (areaList == null) {
                areaList = new ArrayList<>();
            }

            // A new adapter is created on every load, so all listeners must be attached to it
            // again here.
            adapter = new RecycleViewAreaListAdapter(getActivity());
            if (areaItemListener != null)
                adapter.setAreaItemListener(areaItemListener);
            if (saveQuestionListener != null) {
                adapter.setAreaSaveQuestionOnLeave(saveQuestionListener);
            }
            adapter.setAreaActionMenuListener(this);
            adapter.setDataList(areaList);

            // No initial selection is announced when no item listener is set or the list is empty.
            if (areaItemListener != null && adapter != null && adapter.getItemCount() > 0) {
                if (getSelectedArea() != null) {
                    adapter.setSelectedArea(getSelectedArea());
                    if (getSelectedArea().getParentID() == null) {
                        areaItemListener.onAreaParentItemClick(getSelectedArea(), -1);
                    } else {
                        areaItemListener.onAreaChildItemClick(getSelectedArea(), -1);
                    }
                } else {
                    Area firstSelectedArea = areaList.get(0);
                    if (firstSelectedArea != null) {
                        adapter.setSelectedArea(firstSelectedArea);
                        if (firstSelectedArea.getParentID() == null) {
                            areaItemListener.onAreaParentItemClick(firstSelectedArea, 0);
                        } else {
                            areaItemListener.onAreaChildItemClick(firstSelectedArea, 0);
                        }
                    }
                }
            }

            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);

            // Opens quick setting only for an empty list, for example on first use.
            if (areaList != null && areaList.size() == 0) {
                showQuickSettingDialog();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shared by the add button and the quick-setting text, told apart by view ID. Adding a
     * top-level area first asks saveQuestionListener when the map has unsaved changes, and opens
     * the dialog only from onContinue. Quick setting opens without that check.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                switch (id) {
                    case R.id.tvAreaQuickSetting:
                        showQuickSettingDialog();
                        break;
                    case R.id.ibtAddArea:
                        try {
                            // hasUnsavedChanges is a static flag on MapSettingActivity, checked
                            // the same way before every action that opens an area dialog or
                            // deletes.
                            if (MapSettingActivity.hasUnsavedChanges) {
                                saveQuestionListener.onAreaSaveQuestionOnLeave(new MapSettingActivity.IOnChangeDialogListener() {
                                    @Override
                                    public void onContinue() {
                                        openAddDialog(EditMode.ADD);
                                    }
                                });
                            } else {
                                openAddDialog(EditMode.ADD);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Opens AddNewAreaDialog for the given area and mode. It gives the dialog the adapter's
     * current list and this fragment as its callback, so OK returns through onOK. The tag names
     * the dialog in the fragment manager.
     */
    private void openAreaDialog(EditMode action, Area a, String tag) {
        try {
            AddNewAreaDialog addNewAreaDialog = AddNewAreaDialog.newInstance(a, action);
            addNewAreaDialog.setAreas(adapter.getDataList());
            addNewAreaDialog.setCallback(this);
            addNewAreaDialog.show(getFragmentManager(), tag);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Works like openAreaDialog with no area, but hands the dialog areaList instead of the
     * adapter's list.
     */
    private void openAddDialog(EditMode action) {
        try {
            AddNewAreaDialog addNewAreaDialog = AddNewAreaDialog.newInstance(null, action);
            addNewAreaDialog.setAreas(areaList);
            addNewAreaDialog.setCallback(this);
            addNewAreaDialog.show(getFragmentManager(), AddNewAreaDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The dialog receives the current areaList and reports the chosen settings and setting type
     * through IAreaTempList into sendQuickSettings.
     */
    public void showQuickSettingDialog() {
        try {
            AreaFastSettingDialog areaFastSettingDialog = AreaFastSettingDialog.newInstance();
            areaFastSettingDialog.setAreas(areaList);
            areaFastSettingDialog.setAreaTempListener(new IAreaTempList() {
                @Override
                public void onAreaTempList(List<AreaQuickSetting> listRequest, int typeSetting) {
                    try {
                        sendQuickSettings(listRequest, typeSetting);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            areaFastSettingDialog.show(getFragmentManager(), AreaFastSettingDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Binds the views and click handlers, then runs a sync before the first load. loadAreas runs
     * whether the sync succeeds or fails, so the list shows local data either way.
     */
    @Override
    protected void initView(View view) {
        try {
            recyclerView = view.findViewById(R.id.recyclerAreaList);
            addAreaButton = view.findViewById(R.id.ibtAddArea);
            quickSettingText = view.findViewById(R.id.tvAreaQuickSetting);

            addAreaButton.setOnClickListener(buttonClickListener);
            quickSettingText.setOnClickListener(buttonClickListener);

            StartSyncController.startSync(getActivity(), new StartSyncController.IStartSyncCallback() {
                @Override
                public void onSuccess() {
                    try {
                        loadAreas();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFaild() {
                    try {
                        loadAreas();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_map_setting_left;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    /**
     * AddNewAreaDialog's OK callback. All save handling is delegated to handleSaveAction.
     */
    @Override
    public void onOK(EditMode action, Area target, Area parent, AddNewAreaDialog addNewAreaDialog) {
        try {
            handleSaveAction(action, target, parent, addNewAreaDialog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCancel() {

    }

    /**
     * Maps a row menu action, identified by its drawable resource, to delete, edit, add or
     * duplicate. Each action waits for saveQuestionListener's onContinue when
     * MapSettingActivity.hasUnsavedChanges is true, and otherwise runs at once. Unknown resources
     * are ignored.
     */
    @Override
    public void onAreaItemActionClick(MapAction action, final Area a) {
        switch (action.getResource()) {
            // Delete begins with the server in-use check, not with the delete request itself.
            case R.drawable.ic_item_delete:
                try {
                    if (MapSettingActivity.hasUnsavedChanges) {
                        saveQuestionListener.onAreaSaveQuestionOnLeave(new MapSettingActivity.IOnChangeDialogListener() {
                            @Override
                            public void onContinue() {
                                checkAreaUsed(a);
                            }
                        });
                    } else {
                        checkAreaUsed(a);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            case R.drawable.ic_item_edit:
                try {
                    if (MapSettingActivity.hasUnsavedChanges) {
                        saveQuestionListener.onAreaSaveQuestionOnLeave(new MapSettingActivity.IOnChangeDialogListener() {
                            @Override
                            public void onContinue() {
                                openAreaDialog(EditMode.EDIT, a, "OpenEdit");
                            }
                        });
                    } else {
                        openAreaDialog(EditMode.EDIT, a, "OpenEdit");
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            // Opens the add dialog with the tapped area passed in, unlike the add button, which
            // passes no area.
            case R.drawable.ic_map_add_area:
                try {
                    if (MapSettingActivity.hasUnsavedChanges) {
                        saveQuestionListener.onAreaSaveQuestionOnLeave(new MapSettingActivity.IOnChangeDialogListener() {
                            @Override
                            public void onContinue() {
                                openAreaDialog(EditMode.ADD, a, "OpenAddDialog");
                            }
                        });
                    } else {
                        openAreaDialog(EditMode.ADD, a, "OpenAddDialog");
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            case R.drawable.ic_item_copy:
                try {
                    if (MapSettingActivity.hasUnsavedChanges) {
                        saveQuestionListener.onAreaSaveQuestionOnLeave(new MapSettingActivity.IOnChangeDialogListener() {
                            @Override
                            public void onContinue() {
                                openAreaDialog(EditMode.DUPLICATE, a, "OpenDuplicate");
                            }
                        });
                    } else {
                        openAreaDialog(EditMode.DUPLICATE, a, "OpenDuplicate");
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registers for EventBus here and unregisters in onDestroy, so onEvent receives posts for the
     * fragment's whole lifetime.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    /**
     * An OnWaterMarkEmptyArea event opens the add dialog in ADD mode with no area passed in.
     */
    @Subscribe
    public void onEvent(OnWaterMarkEmptyArea eventData) {
        try {
            openAreaDialog(EditMode.ADD, null, "OpenAddDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs only after the server accepts a save: it syncs, then reloads the list from SQLite and
     * updates the selection according to actionType. After DELETE, the first area is selected,
     * reported to areaItemListener, and scrolled into view. After ADD, EDIT or DUPLICATE, the
     * saved area becomes selected and saveCompletedListener receives it. If the sync fails, a
     * failure message matching actionType is shown and actionType resets to NONE.
     */
    private void onSaveResult() {
        StartSyncController.startSync(getActivity(), new StartSyncController.IStartSyncCallback() {
            @Override
            public void onSuccess() {
                try {
                    areaList = SQLiteAreaBL.getInstance().getAllArea();
                    adapter.setDataList(areaList);
                    adapter.notifyDataSetChanged();
                    // Passed to onAreaSaveCompleted as the default-selection flag. It is true only
                    // for ADD and DUPLICATE.
                    boolean useDefaultSelect = false;
                    if (actionType == EditMode.DELETE) {
                        if (areaList != null && areaList.size() > 0) {
                            Area selectedArea = areaList.get(0);
                            if (selectedArea != null) {
                                // Select the first area after deletion
                                setSelectedArea(selectedArea);
                                // Notify active item
                                if (areaItemListener != null) {
                                    // Blank as well as null parent IDs count as top level here,
                                    // whereas loadAreas checks only for null.
                                    if (CommonUtils.isNullOrBlank(selectedArea.getParentID())) {
                                        areaItemListener.onAreaParentItemClick(selectedArea, 0);
                                    } else {
                                        areaItemListener.onAreaChildItemClick(selectedArea, 0);
                                    }
                                }
                            }
                        }
                        // If the list became empty, the previous selection is kept and applied to
                        // the adapter again.
                        if (getSelectedArea() != null) {
                            adapter.setSelectedArea(getSelectedArea());
                        }
                        new MessageDialog2(getActivity(), getActivity().getString(R.string.map_setting_msg_delete_area_success)).show();
                        // The scroll to the top is posted 100 ms after the data-change
                        // notification, so it runs after the adapter has been told about the new
                        // rows.
                        getRecyclerView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getRecyclerView().scrollToPosition(0);
                            }
                        }, 100);
                    } else {
                        if (actionType == EditMode.ADD) {
                            new MessageDialog2(getActivity(), getActivity().getString(R.string.map_setting_msg_add_area_success)).show();
                            useDefaultSelect = true;
                        } else if (actionType == EditMode.EDIT) {
                            new MessageDialog2(getActivity(), getActivity().getString(R.string.map_setting_msg_edit_area_success)).show();
                        } else if (actionType == EditMode.DUPLICATE) {
                            new MessageDialog2(getActivity(), getActivity().getString(R.string.map_setting_msg_duplicate_area_success)).show();
                            useDefaultSelect = true;
                        }

                        if (saveCompletedListener != null) {
                            Area searchArea = null;
                            // Looks up the saved area by ID, ignoring case, in the reloaded list,
                            // so the selection uses the stored copy. If it is not found, the
                            // object that was sent is used. For example, saving ID B2 matches the
                            // reloaded row with ID b2.
                            for (Area area : areaList) {
                                if (area.getAreaID().equalsIgnoreCase(pendingArea.getAreaID())) {
                                    searchArea = area;
                                    break;
                                }
                            }
                            if (searchArea == null) {
                                searchArea = pendingArea;
                            }
                            // Select the saved area
                            setSelectedArea(searchArea);
                            adapter.setSelectedArea(getSelectedArea());
                            // Notify other
                            saveCompletedListener.onAreaSaveCompleted(actionType, useDefaultSelect, searchArea, null);
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onFaild() {
                try {
                    // A null actionType falls back to the generic error. NONE matches none of the
                    // branches, so no message is shown.
                    if (actionType != null) {
                        if (actionType == EditMode.ADD) {
                            new MessageDialog2(getActivity(), getActivity().getString(R.string.map_setting_msg_add_area_fail)).show();
                        } else if (actionType == EditMode.EDIT) {
                            new MessageDialog2(getActivity(), getActivity().getString(R.string.map_setting_msg_edit_area_fail)).show();
                        } else if (actionType == EditMode.DELETE) {
                            new MessageDialog2(getActivity(), getActivity().getString(R.string.map_setting_msg_delete_area_fail)).show();
                        } else if (actionType == EditMode.DUPLICATE) {
                            new MessageDialog2(getActivity(), getActivity().getString(R.string.map_setting_msg_duplicate_area_fail)).show();
                        }
                    } else {
                        new MessageDialog2(getActivity(), getActivity().getString(R.string.common_msg_error)).show();
                    }
                    // Reset in every case, so the next operation starts from NONE.
                    actionType = EditMode.NONE;
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Sends one add, edit, duplicate or delete request, creating a new ProgressDialog each time,
     * which onStartService shows. On success, pendingArea is set and onSaveResult takes over. On
     * failure, a message is chosen from the server's errorType or from the actionType field (not
     * from actionMode), and pendingArea and actionType are cleared.
     */
    private void saveArea(final SaveAreaParam param, final EditMode actionMode, Area parentArea,
                          final AddNewAreaDialog addNewAreaDialog) {
        CommonService sv = new CommonService();
        progressDialog = new ProgressDialog(getActivity());
        // Held in a final local so the response handler can store the sent area in pendingArea.
        final Area area = param.getData();
        sv.saveArea(param, actionMode, new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Every failure path clears the in-flight state before showing its message,
                    // including when the message itself throws.
                    actionType = EditMode.NONE;
                    pendingArea = null;
                    if (error != null) {
                        CommonUtils.logException(error);
                        if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                            new MessageDialog2(getActivity(), getString(R.string.common_msg_error_connection_internet)).show();
                        } else {
                            new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                        }
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                    }

                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    pendingArea = null;
                    actionType = EditMode.NONE;
                }
            }

            @Override
            public void onErrorService(String message) {
                try {
                    pendingArea = null;
                    actionType = EditMode.NONE;
                    if (TextUtils.equals(message, "NO_NETWORK")) {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    CommonUtils.logError(message);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    pendingArea = null;
                    actionType = EditMode.NONE;
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.toString() != null) {
                        MapObjectOutput output = GsonHelper.getDefaultGson().fromJson(response.toString(), MapObjectOutput.class);
                        boolean isSuccess = output.isSuccess();
                        output.getMessage();
                        int errorType = output.getErrorType();
                        if (isSuccess) {
                            // Only this success branch closes the add dialog. For DELETE no dialog
                            // is passed in.
                            if (addNewAreaDialog != null && actionMode != EditMode.DELETE) {
                                addNewAreaDialog.dismiss();
                            }

                            // Check sync status
                            pendingArea = area;
                            // pendingArea must be set before onSaveResult runs, because its sync
                            // callback reads it.
                            onSaveResult();
                        } else {
                            // An unknown errorType maps to null and shows a general message. The
                            // checks below still run and add the message for the current
                            // actionType if it is ADD, EDIT, DELETE or DUPLICATE.
                            ErrorCode errorCode = ErrorCode.getErrorType(errorType);
                            if (errorCode == null) {
                                new MessageDialog2(getActivity(), getActivity().getString(R.string.common_msg_something_were_wrong)).show();
                            }
                            // A duplicate-code error takes priority over the per-mode failure
                            // messages.
                            if (errorCode == ErrorCode.AREA_DUPLICATE) {
                                new MessageDialog2(getActivity(),
                                        getActivity().getString(R.string.area_fast_setting_msg_area_code_exist)).show();
                            } else if (actionType == EditMode.ADD) {
                                new MessageDialog2(getActivity(),
                                        getActivity().getString(R.string.map_setting_msg_add_area_fail)).show();
                            } else if (actionType == EditMode.EDIT) {
                                new MessageDialog2(getActivity(),
                                        getActivity().getString(R.string.map_setting_msg_edit_area_fail)).show();
                            } else if (actionType == EditMode.DELETE) {
                                new MessageDialog2(getActivity(),
                                        getActivity().getString(R.string.map_setting_msg_delete_area_fail)).show();
                            } else if (actionType == EditMode.DUPLICATE) {
                                new MessageDialog2(getActivity(),
                                        getActivity().getString(R.string.map_setting_msg_duplicate_area_fail)).show();
                            }
                            pendingArea = null;
                            actionType = EditMode.NONE;
                        }
                    }
                    // Dismissed on both outcomes once the reply has been handled.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception e) {
                    actionType = EditMode.NONE;
                    pendingArea = null;
                    CommonUtils.logException(e);
                }
            }

            @Override
            public String getTag() {
                return "SaveArea";
            }

            @Override
            public void onStartService() {
                try {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(getActivity());
                    }
                    progressDialog.setMessage(getActivity().getString(R.string.common_msg_processing));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    // A failure to show the spinner also clears actionType.
                    actionType = EditMode.NONE;
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public Area getSelectedArea() {
        return selectedArea;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Takes effect at the next loadAreas, which attaches it to the new adapter.
     */
    public void setAreaItemListener(RecycleViewAreaListAdapter.IAreaItem areaItemListener) {
        this.areaItemListener = areaItemListener;
    }

    public void setSelectedArea(Area selectedArea) {
        this.selectedArea = selectedArea;
    }

    public void setSaveCompletedListener(IAreaSaveCompleted saveCompletedListener) {
        this.saveCompletedListener = saveCompletedListener;
    }

    public void setSaveQuestionListener(IAreaSaveQuestionOnLeave saveQuestionListener) {
        this.saveQuestionListener = saveQuestionListener;
    }

    /**
     * Receives the action, whether the default selection applies, the area to select, and the
     * affected maps, which this fragment always passes as null.
     */
    public interface IAreaSaveCompleted {
        void onAreaSaveCompleted(EditMode actionType, boolean isSelected, Area effectedArea, List<MapObject> effectedMaps);
    }

    /**
     * The callers here run their action only from the given listener's onContinue.
     */
    public interface IAreaSaveQuestionOnLeave {
        void onAreaSaveQuestionOnLeave(MapSettingActivity.IOnChangeDialogListener onChangeDialogListener);
    }

    /**
     * Carries the result of AreaFastSettingDialog, which is forwarded to sendQuickSettings.
     */
    public interface IAreaTempList {
        void onAreaTempList(List<AreaQuickSetting> listRequest, int typeSetting);
    }

    /**
     * Reply to the in-use check: the usual MapObjectOutput fields plus confirmRequired, which
     * CheckAreaUsedCallback reads to decide whether to warn before the delete prompt.
     */
    class MapObjectConfirmOutput extends MapObjectOutput {
        private boolean confirmRequired;

        public boolean getConfirmRequired() {
            return confirmRequired;
        }
    }
}
