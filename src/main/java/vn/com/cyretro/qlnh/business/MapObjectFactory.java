/*
 * Creates new floor-map objects for a restaurant area: tables, rooms and doors, each starting from
 * a base object with a fresh UUID, ADD edit mode, creation time and creator. Quick setup lays out
 * a grid of tables on a 960 by 480 map, horizontally or vertically, and appends one door at the
 * end. Table names come from buildTableName, which joins the area name and a one-based index.
 * Every factory method catches and logs its own exceptions and returns whatever was built so far,
 * so callers get a partly filled object or list instead of an error.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.DoorPosition;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.MapObjectType;
import vn.com.cyretro.qlnh.enums.TableShape;
import vn.com.cyretro.qlnh.enums.TableStatus2;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.map.MapAddTableParam;
import vn.com.cyretro.qlnh.object.map.MapQuickSettingParam;

/**
 * Tạo đối tượng: bàn ăn, phòng ăn, của sắp bàn.
 */
public class MapObjectFactory {

    /**
     * Tạo một cửa.
     *
     * @param areaID   : ID Khu vực
     * @param position : Vị trí: 0 bên trên, 1 bên dưới, 2 bên trái, 3 bên phải
     * @return : Cửa tưong ứng
     */
    public static MapObject createDoor(String areaID, int position) {
        // Fixed map coordinates are used: top and bottom doors at left 440, left and right doors
        // at top 200. Any position outside 0 to 3 is handled like the left door.
        MapObject mapObject = createBaseObject();
        try {
            mapObject.setAreaID(areaID);
            mapObject.setEMapObjectType(MapObjectType.DOOR);
            switch (position) {
                case 0: // Cửa trên
                    mapObject.setEDoorType(DoorPosition.TOP);
                    mapObject.setLeftPosition(440.0);
                    mapObject.setTopPosition(0.0);
                    break;
                case 1: // Cửa dưới
                    mapObject.setEDoorType(DoorPosition.BOTTOM);
                    mapObject.setLeftPosition(440.0);
                    mapObject.setTopPosition(435.0);
                    break;
                case 2: // Cửa trái
                    mapObject.setEDoorType(DoorPosition.LEFT);
                    mapObject.setLeftPosition(0.0);
                    mapObject.setTopPosition(200.0);
                    break;
                case 3: // Cửa phải
                    mapObject.setEDoorType(DoorPosition.RIGHT);
                    mapObject.setLeftPosition(915.0);
                    mapObject.setTopPosition(200.0);
                    break;
                default: // Mặc định
                    mapObject.setEDoorType(DoorPosition.LEFT);
                    mapObject.setLeftPosition(0.0);
                    mapObject.setTopPosition(200.0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return mapObject;
    }

    private static MapObject createBaseObject() {
        MapObject mapObject = new MapObject();
        try {
            // Each object gets a newly generated ID and ADD edit mode, so callers get a new
            // record, not an edit of an existing one.
            mapObject.setMapObjectID(CommonUtils.generateUuid());
            mapObject.setEEditMode(EditMode.ADD);
            mapObject.setCreatedDate(DateUtils2.getCurrentGmtDate());
            mapObject.setCreatedBy(CommonUtils.getCachedUserFullName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return mapObject;
    }

    /**
     * Tạo bàn theo chiều ngang.
     *
     * @param mapQuickSettingParam Các thông số bàn
     * @return Danh sách bàn.
     */
    private static List<MapObject> createHorizontalTables(MapQuickSettingParam mapQuickSettingParam) {
        List<MapObject> croppedObjects = new ArrayList<>();

        if (mapQuickSettingParam == null)
            return croppedObjects;
        try {
            // Zero rows or columns produce an empty list: the loops never run, and float division
            // by zero gives infinity rather than throwing.
            int rows = mapQuickSettingParam.getNumberRow();
            int columns = mapQuickSettingParam.getNumberTableInRow();

            final float mapWidth = 960;
            final float mapHeight = 480;

            // Each table is centered in its grid cell, offset by 30 to its top-left corner. With 2
            // rows and 4 columns, cells are 240 by 240; table r=0, c=0 sits at (90, 90), and r=1,
            // c=3 sits at (810, 330).
            float columnWidth = mapWidth / columns;
            float rowHeight = mapHeight / rows;

            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < columns; c++) {
                    MapObject neMapObject = MapObjectFactory.createTable();
                    // Indexes count row by row from 1, so with 4 columns the table at r=1, c=3
                    // gets index 8.
                    String tableName = buildTableName(mapQuickSettingParam.getAreaName(), (r * columns + c) + 1);
                    neMapObject.setMapObjectName(tableName);

                    int left = (int) (((c + 0.5) * columnWidth) - 30);
                    int top = (int) (((r + 0.5) * rowHeight) - 30);
                    neMapObject.setLeftPosition(left);
                    neMapObject.setTopPosition(top);

                    neMapObject.setCapacity(mapQuickSettingParam.getCapacity());
                    neMapObject.setAreaID(mapQuickSettingParam.getAreaID());
                    neMapObject.setTemplateID(mapQuickSettingParam.getTemplateID());
                    neMapObject.setTableType(mapQuickSettingParam.getTableType());
                    croppedObjects.add(neMapObject);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return croppedObjects;
    }

    /**
     * Tạo bàn theo chiều đứng.
     *
     * @param mapQuickSettingParam Các thông số bàn
     * @return Danh sách bàn.
     */
    private static List<MapObject> createVerticalTables(MapQuickSettingParam mapQuickSettingParam) {
        List<MapObject> croppedObjects = new ArrayList<>();

        if (mapQuickSettingParam == null)
            return croppedObjects;
        try {
            int rows = mapQuickSettingParam.getNumberRow();
            int columns = mapQuickSettingParam.getNumberTableInRow();

            final float mapWidth = 960;
            final float mapHeight = 480;

            // Here rows run along the x axis and tables within a row along y. With 3 rows and 2
            // tables per row, cells are 320 wide and 240 high, and table r=2, c=1 sits at (770,
            // 330).
            float columnWidth = mapWidth / rows;
            float rowHeight = mapHeight / columns;

            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < columns; c++) {
                    MapObject neMapObject = MapObjectFactory.createTable();
                    // Indexes still count row by row, so numbering goes down each vertical line
                    // before moving right.
                    String tableName = buildTableName(mapQuickSettingParam.getAreaName(), (r * columns + c) + 1);
                    neMapObject.setMapObjectName(tableName);

                    int left = (int) (((r + 0.5) * columnWidth) - 30);
                    int top = (int) (((c + 0.5) * rowHeight) - 30);
                    neMapObject.setLeftPosition(left);
                    neMapObject.setTopPosition(top);

                    neMapObject.setCapacity(mapQuickSettingParam.getCapacity());
                    neMapObject.setAreaID(mapQuickSettingParam.getAreaID());
                    neMapObject.setTemplateID(mapQuickSettingParam.getTemplateID());
                    neMapObject.setTableType(mapQuickSettingParam.getTableType());
                    croppedObjects.add(neMapObject);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return croppedObjects;
    }

    /**
     * Tạo bàn theo mẫu.
     *
     * @param mapQuickSettingParam: Các thông số bàn cần tạo.
     * @return Danh sách bàn tùy vào cấu hình.
     */
    public static List<MapObject> createQuickSetupObjects(MapQuickSettingParam mapQuickSettingParam) {
        List<MapObject> croppedObjects = new ArrayList<>();

        if (mapQuickSettingParam == null)
            return croppedObjects;
        try {
            if (mapQuickSettingParam.isHorizontal())
                croppedObjects.addAll(MapObjectFactory.createHorizontalTables(mapQuickSettingParam));
            else
                croppedObjects.addAll(MapObjectFactory.createVerticalTables(mapQuickSettingParam));

            // Exactly one door is appended after all tables, whichever orientation was used.
            croppedObjects.add(MapObjectFactory.createDoor(mapQuickSettingParam.getAreaID(), mapQuickSettingParam.getDoorPosition()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return croppedObjects;
    }

    /**
     * Tạo bàn do người dùng chọn.
     *
     * @param area Khu vực
     * @param mapAddTableParam Thông số bàn người dùng nhập
     * @param index Số thứ tự bàn
     * @return Kết quả
     */
    public static MapObject createTableFromArea(Area area, MapAddTableParam mapAddTableParam, int index) {
        // Without an area the name is just the index and no area ID is set. Without parameters,
        // capacity, shape and template are left unset.
        MapObject mapObject = MapObjectFactory.createTable();
        try {
            if (area != null) {
                mapObject.setAreaID(area.getAreaID());
                String tableName = buildTableName(area.getAreaName(), index);
                mapObject.setMapObjectName(tableName);
            } else {
                mapObject.setMapObjectName(index + "");
            }
            if (mapAddTableParam != null) {
                mapObject.setCapacity(mapAddTableParam.getCapacity());
                mapObject.setETableType(TableShape.getTableType(mapAddTableParam.getTableType()));
                mapObject.setTemplateID(mapAddTableParam.getTemplateID());
            }
            // Tables fill columns of eight, 60 apart, using integer division. Index 1 sits at (0,
            // 0), index 8 at (0, 420) and index 10 at (60, 60).
            mapObject.setLeftPosition((index - 1) / 8 * 60);
            mapObject.setTopPosition((index - 1) % 8 * 60);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return mapObject;
    }

    /**
     * Tạo một phòng.
     *
     * @param areaID   : ID khu vực
     * @param roomCode : Mã phòng
     * @return MapObject
     */
    public static MapObject createRoom(String areaID, int roomCode) {
        MapObject mapObject = createBaseObject();
        try {
            mapObject.setAreaID(areaID);
            mapObject.setEMapObjectType(MapObjectType.ROOM);
            mapObject.setWidth(280.0);
            mapObject.setHeight(120.0);
            mapObject.setMapObjectName(MyApplication.getAppContext().getString(R.string.common_room_name_format, roomCode));
            // Rooms cascade diagonally 50 apart on both axes. Room code 1 is at (0, 0) and 10 at
            // (450, 450), and code 11 wraps back to (0, 0).
            mapObject.setLeftPosition(((roomCode + 9) % 10) * 50);
            mapObject.setTopPosition(((roomCode + 9) % 10) * 50);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return mapObject;
    }


    /**
     * Tạo một bàn trống.
     *
     * @return Kết quả
     */
    public static MapObject createTable() {
        // Shared by every table path: it adds the TABLE type and EMPTY status to the base object,
        // but no area, name or position.
        MapObject mapObject = createBaseObject();
        try {
            mapObject.setEMapObjectType(MapObjectType.TABLE);
            mapObject.setEStatus(TableStatus2.EMPTY);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return mapObject;
    }

    /**
     * An all-digit area name gets a zero before one-digit indexes, so "1" with 5 gives "105" and
     * with 12 gives "112". Other names are joined directly, so "A" with 5 gives "A5". A null or
     * empty area name gives just the index.
     */
    private static String buildTableName(String areaName, int index) {
        String tableName = "";
        try {
            if (!TextUtils.isEmpty(areaName)) {
                if (areaName.matches("[0-9]*") && index <= 9) {
                    tableName = String.format("%s0%d", areaName, index);
                } else {
                    tableName = String.format("%s%d", areaName, index);
                }
            } else {
                tableName = "" + index;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return tableName;
    }
}
