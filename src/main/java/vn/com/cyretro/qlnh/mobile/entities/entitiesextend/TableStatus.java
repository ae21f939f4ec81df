/*
 * Carries one table's row from the status queries as plain fields with getters and setters. The
 * only derived value is getEStatus, which maps the stored Status code to a TableStatus2. Nothing
 * else is checked, so Capacity and NumChairAvailable hold whatever was set, and no rule ties one
 * to the other.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesextend;

import vn.com.cyretro.qlnh.enums.TableStatus2;

/**
 * Row of the table-status queries: a table of the map, its area, seats and current status.
 */
public class TableStatus {
    private String TableID;
    private String MapObjectID;
    private String AreaID;
    private String MISACode;
    private int Capacity;
    private int NumChairAvailable;
    /**
     * Status is kept as a raw int code, and getEStatus is the way to read it as an enum.
     */
    private int Status;
    private boolean IsSelected;

    public String getTableID() {
        return TableID;
    }

    public void setTableID(String tableID) {
        TableID = tableID;
    }

    public String getMapObjectID() {
        return MapObjectID;
    }

    public void setMapObjectID(String mapObjectID) {
        MapObjectID = mapObjectID;
    }

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public String getMISACode() {
        return MISACode;
    }

    public void setMISACode(String MISACode) {
        this.MISACode = MISACode;
    }

    public int getCapacity() {
        return Capacity;
    }

    public void setCapacity(int capacity) {
        Capacity = capacity;
    }

    public int getNumChairAvailable() {
        return NumChairAvailable;
    }

    public void setNumChairAvailable(int numChairAvailable) {
        NumChairAvailable = numChairAvailable;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * Converts Status through TableStatus2.getStatus on each call with no caching. A later
     * setStatus therefore changes the next result.
     */
    public TableStatus2 getEStatus() {
        return TableStatus2.getStatus(Status);
    }

    public boolean isIsSelected() {
        return IsSelected;
    }

    /**
     * Only marks the selection on this object; Status is left unchanged.
     */
    public void setIsSelected(boolean isSelected) {
        IsSelected = isSelected;
    }
}
