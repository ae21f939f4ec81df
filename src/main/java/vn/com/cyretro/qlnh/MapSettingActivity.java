/*
 * Builds the floor-map editing screen. Picking an area in the left fragment loads that area's map
 * objects from the local SQLite store into a MapRestaurantView placed in flMapContainer. Unsaved
 * edits are detected from each object's edit mode, both after layout passes and before leaving.
 * Back presses and the fragment's save question both go through onAreaSaveQuestionOnLeave, which
 * either continues at once or asks first. Saving posts the area and its objects through
 * CommonService, then runs a sync before continuing or reloading. The two static flags are shared
 * state: onCreate sets them and onDestroy resets them.
 */
package vn.com.cyretro.qlnh;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.adapter.RecycleViewAreaListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.StartSyncController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.fragment.MapSettingLeftFragment;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.service.map.SaveMapObjectOutput;
import vn.com.cyretro.qlnh.object.service.map.SaveMapObjectParam;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.map.MapRestaurantView;

/**
 * Thiết lập sơ đồ bàn: the areas on the left (MapSettingLeftFragment), the map of the chosen area
 * on the right, where its rooms, doors and tables are edited, and Save. While this screen runs the
 * map views are editable (isEditMode); hasUnsavedChanges tells the area list to ask before it
 * leaves an edited map.
 */
public class MapSettingActivity extends AppCompatActivity implements RecycleViewAreaListAdapter.IAreaItem,
        MapSettingLeftFragment.IAreaSaveQuestionOnLeave {
    /**
     * Static, so other classes can read it without a reference to this activity; it is set true in
     * onCreate and false in onDestroy.
     */
    public static boolean isEditMode;
    /**
     * Recomputed from mapObjects by refreshUnsavedChanges, and cleared after loading an area,
     * after a successful save, or when the user declines to save.
     */
    public static boolean hasUnsavedChanges;

    private MapRestaurantView mapView;
    private Area selectedArea;
    /**
     * This list is handed to the map view and is also what refreshUnsavedChanges scans and what
     * saveMap sends as the detail rows.
     */
    private List<MapObject> mapObjects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_setting);
        // Because the flags are static, values left by an earlier instance are overwritten here.
        isEditMode = true;
        hasUnsavedChanges = false;
        ViewGroup mapContainer = findViewById(R.id.flMapContainer);
        mapView = new MapRestaurantView(this, getSupportFragmentManager());
        mapContainer.addView(mapView);
        // Dragging, turning or removing an object relays the map out; the edit marks are read then.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(this::refreshUnsavedChanges);
        findViewById(R.id.btnMapSave).setOnClickListener(v -> saveMap(null));
        findViewById(R.id.btnMapBack).setOnClickListener(v -> onBackPressed());

        MapSettingLeftFragment leftFragment = new MapSettingLeftFragment();
        leftFragment.setAreaItemListener(this);
        leftFragment.setSaveQuestionListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.flMapAreaList, leftFragment).commit();
    }

    @Override
    protected void onDestroy() {
        isEditMode = false;
        hasUnsavedChanges = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Passing super.onBackPressed as the continuation means the screen closes only once the
        // save question is skipped or answered; calling super directly would bypass the question.
        onAreaSaveQuestionOnLeave(MapSettingActivity.super::onBackPressed);
    }

    /**
     * Sets the flag if any object has a non-null edit mode other than NONE, and an empty list
     * gives false. For modes NONE, null, then any other value, the loop stops at the third object
     * and sets true.
     */
    private void refreshUnsavedChanges() {
        boolean changed = false;
        for (MapObject mapObject : mapObjects) {
            if (mapObject.getEEditMode() != null && mapObject.getEEditMode() != EditMode.NONE) {
                changed = true;
                break;
            }
        }
        hasUnsavedChanges = changed;
    }

    @Override
    public void onAreaParentItemClick(Area area, int position) {
        showArea(area);
    }

    @Override
    public void onAreaChildItemClick(Area area, int position) {
        showArea(area);
    }

    @Override
    public void onAreaListSize(boolean isEmpty) {
        // Clearing selectedArea here makes Save and the leave question do nothing until another
        // area is shown; a non-empty list keeps the current map.
        if (isEmpty) {
            selectedArea = null;
            mapObjects = new ArrayList<>();
            mapView.removeAllMapViews();
        }
    }

    private void showArea(final Area area) {
        // Runs from the view's message queue, so loading and redrawing happen on the UI thread
        // after any pending work.
        mapView.post(() -> {
            try {
                selectedArea = area;
                List<MapObject> objects = SQLiteAreaBL.getInstance().getAllMapObjectByAreaID(area.getAreaID());
                // A null result from the store becomes an empty list, so later loops and the save
                // never see null.
                mapObjects = objects != null ? objects : new ArrayList<MapObject>();
                // Old views are removed before adding so objects from the previous area are not
                // stacked on the new one.
                mapView.removeAllMapViews();
                mapView.setListMapObject(mapObjects);
                mapView.addMapObjects(mapObjects);
                // The objects were just read from the store, so nothing is unsaved yet.
                hasUnsavedChanges = false;
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        });
    }

    /**
     * With unsaved edits, asks whether to save them first; either answer then continues.
     */
    @Override
    public void onAreaSaveQuestionOnLeave(final IOnChangeDialogListener onChangeDialogListener) {
        // Recomputed here because no layout pass may have run since the last edit.
        refreshUnsavedChanges();
        // With no area selected there is nothing to save, so the caller proceeds without a dialog.
        if (!hasUnsavedChanges || selectedArea == null) {
            onChangeDialogListener.onContinue();
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(this,
                getString(R.string.map_setting_msg_confirm_alert, selectedArea.getDescription()),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        saveMap(onChangeDialogListener);
                    }

                    @Override
                    public void clickButtonNegative(int id) {
                        // Clearing the flag lets the continuation proceed without being asked
                        // again.
                        hasUnsavedChanges = false;
                        onChangeDialogListener.onContinue();
                    }
                });
        dialog.setTitleText(getString(R.string.map_setting_title_common_dialog));
        dialog.show(getSupportFragmentManager(), "MapSettingSaveQuestion");
    }

    /**
     * Sends the area's map objects to the server, then synchronises so the device has them too,
     * and only then goes on (or redraws the area).
     */
    private void saveMap(final IOnChangeDialogListener afterSave) {
        // With no area, nothing is sent and afterSave is not called.
        if (selectedArea == null) {
            return;
        }
        try {
            SaveMapObjectParam param = new SaveMapObjectParam();
            param.setMaster(selectedArea);
            param.setDetail(mapObjects);
            CommonService.getInstance().saveMapObject(param, new CommunicateService() {
                @Override
                public void onStartService() {
                }

                @Override
                public void onResponse(JSONObject response) {
                    // The response is mapped by Gson, and only a non-null result with isSuccess
                    // true counts as saved.
                    SaveMapObjectOutput output = GsonHelper.getDefaultGson().fromJson(response.toString(), SaveMapObjectOutput.class);
                    if (output != null && output.isSuccess()) {
                        hasUnsavedChanges = false;
                        // The area is redrawn from the device once the sync has brought the saved map.
                        StartSyncController.startSync(MapSettingActivity.this, new StartSyncController.IStartSyncCallback() {
                            @Override
                            public void onSuccess() {
                                if (afterSave != null) {
                                    afterSave.onContinue();
                                } else {
                                    showArea(selectedArea);
                                }
                            }

                            @Override
                            public void onFaild() {
                                if (afterSave != null) {
                                    afterSave.onContinue();
                                }
                            }
                        });
                    } else {
                        // On a rejected save, the connection error and the service error alike,
                        // only a message is shown: afterSave is not called, so a pending leave
                        // does not happen and the flag stays as it was.
                        new MessageDialog2(MapSettingActivity.this, getString(R.string.common_msg_error)).show();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    new MessageDialog2(MapSettingActivity.this, getString(R.string.common_msg_error_connection_internet)).show();
                }

                @Override
                public void onErrorService(String error) {
                    new MessageDialog2(MapSettingActivity.this, getString(R.string.common_msg_error)).show();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public String getTag() {
                    // Tag attached to this request by CommonService.
                    return "SaveMapObject";
                }
            });
        } catch (Exception ex) {
            // An exception while building or sending the request is only logged, and nothing
            // continues.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Called once the user has answered the save question, to go on with what was asked.
     */
    public interface IOnChangeDialogListener {
        void onContinue();
    }
}
