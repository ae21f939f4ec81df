/*
 * Hosts the editable restaurant map as a full-size RelativeLayout and builds a child view for each
 * room, table and door MapObject, sizing them from its own measured size, so objects should be
 * added after this view has been measured. Each child's callbacks edit its MapObject in place:
 * doors rotate, tables change template or settings through dialogs, and any of the three can be
 * deleted. Deleting removes the child whose tag equals the object ID, then either drops a newly
 * added object from the shared list or marks it DELETE. Table, door and room counters are set by
 * the caller and decremented here, and roomCount also decides where new children are inserted so
 * rooms come first in drawing order.
 */
package vn.com.cyretro.qlnh.view.map;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import vn.com.cyretro.qlnh.MapSettingActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.dialog.SelectTableTemplateDialog;
import vn.com.cyretro.qlnh.dialog.TableSettingDialog;
import vn.com.cyretro.qlnh.enums.DoorPosition;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.TableShape;
import vn.com.cyretro.qlnh.enums.TableTemplate;
import vn.com.cyretro.qlnh.object.MapObject;
import androidx.fragment.app.FragmentManager;

public class MapRestaurantView extends RelativeLayout {

    /**
     * Used to show the table dialogs; only the MapSettingActivity constructor sets it, so the
     * other constructors leave it null.
     */
    private FragmentManager fragmentManager;
    /**
     * Counters supplied through the setters and decremented on deletion; roomCount also serves as
     * the child index after which doors are inserted.
     */
    private int tableCount = 0;
    private int doorCount = 0;
    private int roomCount = 0;
    /**
     * Danh sach cac MapObject can add
     */
    private List<MapObject> mapObjects;
    /**
     * Reload lai menu
     */
    private IOnReloadAreaInfoListener reloadListener;

    public MapRestaurantView(Context context) {
        super(context);
    }

    public MapRestaurantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapRestaurantView(MapSettingActivity mapSettingData, FragmentManager fragmentManager) {
        super(mapSettingData);
        // Fills its parent so the measured size spans the map area the children convert their
        // positions against.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.fragmentManager = fragmentManager;
    }

    /**
     * Them cua vao map
     */
    private void addDoor(final MapObject mapObject) {
        try {
            // Pixel size and scale are read now, so the door is laid out against this view's
            // current measurement.
            final MapDoorView mapDoorView = new MapDoorView(getContext(), mapObject, getMeasuredWidth(),
                    getMeasuredHeight(), getScale());
            mapDoorView.setOnMapDoorItemClick(new MapDoorView.IMapDoorItemClick() {
                @Override
                public void onTurnLeft() {
                    try {
                        // Rotation first stamps an unmodified object as EDIT, then steps the door
                        // type LEFT to BOTTOM to RIGHT to TOP and back to LEFT.
                        if (mapObject.getEEditMode() == EditMode.NONE) {
                            mapObject.setEEditMode(EditMode.EDIT);
                            mapObject.setModifiedDate(DateUtils2.getCurrentGmtDate());
                            mapObject.setModifiedBy(CommonUtils.getCachedUserFullName());
                        }
                        switch (mapObject.getEDoorType()) {
                            case LEFT:
                                mapObject.setEDoorType(DoorPosition.BOTTOM);
                                break;
                            case BOTTOM:
                                mapObject.setEDoorType(DoorPosition.RIGHT);
                                break;
                            case RIGHT:
                                mapObject.setEDoorType(DoorPosition.TOP);
                                break;
                            case TOP:
                                mapObject.setEDoorType(DoorPosition.LEFT);
                                break;
                        }
                        // The door view only picks its bitmap from the type, so the image has to
                        // be reloaded after every change.
                        mapDoorView.refreshDoorImage();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onTurnRight() {
                    try {
                        if (mapObject.getEEditMode() == EditMode.NONE) {
                            mapObject.setEEditMode(EditMode.EDIT);
                            mapObject.setModifiedDate(DateUtils2.getCurrentGmtDate());
                            mapObject.setModifiedBy(CommonUtils.getCachedUserFullName());
                        }
                        // The reverse of the onTurnLeft cycle: LEFT to TOP to RIGHT to BOTTOM and
                        // back to LEFT, so one left and one right turn restore the original side.
                        switch (mapObject.getEDoorType()) {
                            case LEFT:
                                mapObject.setEDoorType(DoorPosition.TOP);
                                break;
                            case BOTTOM:
                                mapObject.setEDoorType(DoorPosition.LEFT);
                                break;
                            case RIGHT:
                                mapObject.setEDoorType(DoorPosition.BOTTOM);
                                break;
                            case TOP:
                                mapObject.setEDoorType(DoorPosition.RIGHT);
                                break;
                        }
                        mapDoorView.refreshDoorImage();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onRemoveDoor() {
                    try {
                        removeMapObject(mapObject);
                        // removeMapObject leaves an ADD object's mode unchanged and marks others
                        // DELETE, so checking after the removal still counts down only doors that
                        // were in ADD mode.
                        if (mapObject.getEEditMode() == EditMode.ADD) {
                            doorCount--;
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            // dat cua ngay sau cac phong
            if (getChildCount() >= roomCount) {
                // Doors go just after the room views and before tables appended later; with 2
                // rooms and 5 children the door lands at index 2.
                addView(mapDoorView, roomCount);
            } else {
                // An index beyond the child count is not valid for addView, so with fewer children
                // than roomCount the door goes first.
                addView(mapDoorView, 0);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lay ti le thay doi
     */
    private float getScale() {
        // Picks the smaller of the width and height ratios to the 960 by 480 map and never goes
        // above 1; a 1920 by 720 view gives 2.0 and 1.5, capped to 1, while 800 by 480 gives about
        // 0.83.
        float scale = getMeasuredWidth() / 960f;
        float scaleHeight = getMeasuredHeight() / 480f;
        scale = scale <= scaleHeight ? scale : scaleHeight;
        return scale > 1 ? 1 : scale;
    }

    private void addRoom(final MapObject mapObject) {
        try {
            MapRoomView mapRoomView = new MapRoomView(getContext(), mapObject, getMeasuredWidth(), getMeasuredHeight());
            mapRoomView.setRoomActionListener(new MapRoomView.IMapRoomAction() {
                @Override
                public void onDeleteRoom() {
                    try {
                        removeMapObject(mapObject);
                        // Unlike tables and doors, every deleted room lowers roomCount whatever
                        // its edit mode, since roomCount also serves as the insertion index.
                        roomCount--;
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            mapRoomView.setRoomName(mapObject.getMapObjectName());
            // The ID tag is what removeMapObject matches when this room is deleted.
            mapRoomView.setTag(mapObject.getMapObjectID());

            // New rooms go at index roomCount minus 1, or at 0 when there are no counted rooms or
            // too few children, keeping rooms among the first children so they are drawn beneath
            // doors and tables; with roomCount 3 and 10 children the room lands at index 2.
            if (getChildCount() < roomCount - 1 || roomCount < 1) {
                addView(mapRoomView, 0);
            } else {
                addView(mapRoomView, roomCount - 1);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void addTable(final MapObject mapObject) {
        // Unlike rooms and doors this method has no try block of its own; failures reach the
        // handler in addMapObject.
        final MapTableView mapTableView = new MapTableView(getContext(), mapObject, getMeasuredWidth(),
                getMeasuredHeight(), getScale());
        mapTableView.setOnMapTableItemClick(new MapTableView.IMapTableItemClick() {
            @Override
            public void onChangeTableTemplate() {
                try {
                    // The dialog starts from the table's current shape and capacity.
                    SelectTableTemplateDialog dialog = SelectTableTemplateDialog.newInstanceWithOptions(
                            mapObject.getETableType(), mapObject.getCapacity(), false, "", true,
                            new SelectTableTemplateDialog.ISelectTableTemplateDialog() {
                                @Override
                                public void onAccept(TableTemplate template) {
                                    try {
                                        // Only a different template is applied, so picking the
                                        // current one leaves the edit mode and stamps untouched.
                                        if (mapObject.getTemplateID() != template.getValue()) {
                                            mapObject.setTemplateID(template.getValue());
                                            // Refresh ban
                                            mapTableView.refreshName();

                                            // Set trang thai sua
                                            if (mapObject.getEEditMode() == EditMode.NONE) {
                                                mapObject.setEEditMode(EditMode.EDIT);
                                                mapObject.setModifiedDate(DateUtils2.getCurrentGmtDate());
                                                mapObject.setModifiedBy(CommonUtils.getCachedUserFullName());
                                            }
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }
                            });
                    dialog.setSavedTemplateId(mapObject.getTemplateID());
                    dialog.show(fragmentManager);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }


            @Override
            public void onRemoveTable() {
                try {
                    // Xoa ban
                    removeMapObject(mapObject);
                    // The menu is reloaded after every table removal whatever the edit mode; only
                    // ADD tables lower tableCount, which removeMapObject keeps in ADD mode.
                    if (reloadListener != null) {
                        // Reload lai menu
                        reloadListener.onReload();
                    }
                    if (mapObject.getEEditMode() == EditMode.ADD) {
                        tableCount--;
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onSettingTable() {
                try {
                    TableSettingDialog.newInstance(mapObject, new TableSettingDialog.ITableSettingListener() {
                        @Override
                        public void onAccept(MapObject _mapObject) {
                            try {
                                // Changes are detected by name, table type and capacity only; when
                                // one differs, the dialog's copy overwrites name, table type,
                                // derived shape, available chairs and capacity.
                                if (!TextUtils.equals(mapObject.getMapObjectName(), _mapObject.getMapObjectName())
                                        || mapObject.getTableType() != _mapObject.getTableType()
                                        || mapObject.getCapacity() != _mapObject.getCapacity()) {
                                    mapObject.setMapObjectName(_mapObject.getMapObjectName());
                                    mapObject.setTableType(_mapObject.getTableType());
                                    // The shape enum is derived from the integer table type so
                                    // both fields agree.
                                    mapObject.setETableType(TableShape.getTableType(_mapObject.getTableType()));
                                    mapObject.setNumChairAvailable(_mapObject.getNumChairAvailable());
                                    mapObject.setCapacity(_mapObject.getCapacity());
                                    // Set trang thai sua
                                    if (mapObject.getEEditMode() == EditMode.NONE) {
                                        mapObject.setEEditMode(EditMode.EDIT);
                                        mapObject.setModifiedDate(DateUtils2.getCurrentGmtDate());
                                        mapObject.setModifiedBy(CommonUtils.getCachedUserFullName());
                                    }
                                    // Refresh ban
                                    mapTableView.refreshName();
                                    if (reloadListener != null) {
                                        // Load lai danh sach ban do loi thay
                                        // doi so ghe
                                        reloadListener.onReload();
                                    }
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }).show(fragmentManager);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

        });

        // Tables are appended last, so they are drawn above rooms and doors.
        addView(mapTableView);
    }

    /**
     * Them cac mapObjects vao layout
     */
    public void addMapObjects(List<MapObject> mapObjects) {
        // A null list adds nothing; DELETE objects are skipped so deleted items stay hidden when
        // the map is rebuilt from the same list.
        if (mapObjects == null) {
            return;
        }
        for (MapObject object : mapObjects) {
            if (object.getEEditMode() != EditMode.DELETE) {
                addMapObject(object);
            }
        }
    }

    /**
     * Them 1 doi tuong vao map
     */
    public void addMapObject(MapObject mapObject) {
        try {
            if (mapObject != null) {
                // Object types other than ROOM, TABLE and DOOR add nothing.
                switch (mapObject.getEMapObjectType()) {
                    case ROOM:
                        addRoom(mapObject);
                        break;
                    case TABLE:
                        addTable(mapObject);
                        break;
                    case DOOR:
                        addDoor(mapObject);
                        break;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void removeAllMapViews() {
        try {
            // Only the child views go; the counters and the object list are left as they are.
            removeAllViews();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Xoa doi tuong khoi map
     */
    public void removeMapObject(MapObject mapObject) {
        try {
            if (getChildCount() > 0) {
                // Removes just the first child whose tag string equals the object ID; children
                // without a tag are passed over.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child.getTag() != null && TextUtils.equals(child.getTag().toString(), mapObject.getMapObjectID())) {
                        removeView(child);
                        break;
                    }
                }
            }

            // A newly added object is dropped from the list outright, while any other is kept and
            // flagged DELETE, which addMapObjects then skips.
            if (mapObject.getEEditMode() == EditMode.ADD) {
                // Xoa khoi danh sach
                mapObjects.remove(mapObject);
            } else {
                // Dat la trang thai xoa
                mapObject.setEEditMode(EditMode.DELETE);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * @return the tableCount
     */
    public int getNumberTable() {
        return tableCount;
    }

    /**
     * @param tableCount the tableCount to set
     */
    public void setNumberTable(int tableCount) {
        this.tableCount = tableCount;
    }

    /**
     * @return the doorCount
     */
    public int getNumberDoor() {
        return doorCount;
    }

    /**
     * @param doorCount the doorCount to set
     */
    public void setNumberDoor(int doorCount) {
        this.doorCount = doorCount;
    }

    /**
     * @return the roomCount
     */
    public int getNumberRoom() {
        return roomCount;
    }

    /**
     * @param roomCount the roomCount to set
     */
    public void setNumberRoom(int roomCount) {
        this.roomCount = roomCount;
    }

    /**
     * @param mapObjects the mapObjects to set
     */
    public void setListMapObject(List<MapObject> mapObjects) {
        // Stores the caller's list without copying, so removals made by removeMapObject show in
        // the caller's list; it must be set before an ADD object is deleted.
        this.mapObjects = mapObjects;
    }

    /**
     * Reload lai menu khi thay doi so ghe ngoi
     */
    public void setOnReloadAreaInfoListener(IOnReloadAreaInfoListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    /**
     * Called after a table is removed and after accepted table settings change the table.
     */
    public interface IOnReloadAreaInfoListener {
        void onReload();
    }
}
