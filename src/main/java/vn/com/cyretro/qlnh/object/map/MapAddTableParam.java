/*
 * Holds the settings for adding one table to the area map: seat capacity, table type and template
 * ID, each stored and returned unchanged by plain accessors.
 */
package vn.com.cyretro.qlnh.object.map;

/**
 * Mô tả tham số thêm bàn trên bản đồ
 */
public class MapAddTableParam {
    private int capacity;
    private int tableType = 2;
    private int templateID = 2;

    public int getCapacity() {
        return capacity;
    }

    public int getTableType() {
        return tableType;
    }

    public int getTemplateID() {
        return templateID;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public void setTemplateID(int templateID) {
        this.templateID = templateID;
    }

    /**
     * Capacity starts at 6 here, while tableType and templateID start at 2 from their field
     * initializers, so a caller that sets nothing still has a full set of values.
     */
    public MapAddTableParam() {
        this.capacity = 6;
    }
}
