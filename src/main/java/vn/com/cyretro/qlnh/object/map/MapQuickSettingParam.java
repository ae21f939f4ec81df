/*
 * Carries the options for laying out an area in one step: area identity, a grid of rows and tables
 * per row, direction, door position and the defaults for each table's shape, capacity and
 * template. Plain accessors store and return the fields as given. getDoorType is the one method
 * that converts a value, turning the integer door position into a DoorPosition constant.
 */
package vn.com.cyretro.qlnh.object.map;

import vn.com.cyretro.qlnh.enums.TableShape;
import vn.com.cyretro.qlnh.enums.DoorPosition;

/***
 * Đối tượng thiết lập khu vực
 */
public class MapQuickSettingParam {
    private String areaID; // ID khu vực
    private String areaName; // Tên khu vực
    private int numberRow; // Số hàng/cột
    private int numberTableInRow; // Số bàn trong hàng/cột
    /**
     * Defaults to 2, which getDoorType maps to LEFT, so an unset door position and an unknown one
     * give the same side.
     */
    private int doorPosition = 2; // Vị trí cửa
    private boolean isHorizontal = false; // Hướng
    /**
     * The default comes from the SQUARE constant's integer value, so it follows that enum rather
     * than a literal here.
     */
    private int tableType = TableShape.SQUARE.getValue();
    private int capacity = 6;
    private int templateID = 2;

    /**
     * Chuyển vị trí cửa sang kiểu cửa:
     * 0 => trên, 1 => dưới, 2 => bên trái, 3 => bên phải,
     * giá trị khác => bên trái
     */
    public DoorPosition getDoorType() {
        // Any value outside 0 to 3, for example -1 or 5, matches no case and falls through to the
        // LEFT return below; no exception is thrown.
        switch (doorPosition) {
            case 0:
                return DoorPosition.TOP;
            case 1:
                return DoorPosition.BOTTOM;
            case 2:
                return DoorPosition.LEFT;
            case 3:
                return DoorPosition.RIGHT;
        }
        return DoorPosition.LEFT;
    }

    public String getAreaID() {
        return areaID;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getDoorPosition() {
        return doorPosition;
    }

    public int getNumberRow() {
        return numberRow;
    }

    public int getNumberTableInRow() {
        return numberTableInRow;
    }

    public int getTableType() {
        return tableType;
    }

    public int getTemplateID() {
        return templateID;
    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setDoorPosition(int doorPosition) {
        this.doorPosition = doorPosition;
    }

    public void setHorizontal(boolean horizontal) {
        isHorizontal = horizontal;
    }

    public void setNumberRow(int numberRow) {
        this.numberRow = numberRow;
    }

    public void setNumberTableInRow(int numberTableInRow) {
        this.numberTableInRow = numberTableInRow;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public void setTemplateID(int templateID) {
        this.templateID = templateID;
    }
}
