/*
 * Describes one area in a quick map setup: its name, description, how many tables it holds and
 * where table numbering starts, and which template it uses. Each field is bound to a JSON key by
 * SerializedName for Gson.
 */
package vn.com.cyretro.qlnh.object.service.map;

import com.google.gson.annotations.SerializedName;

import vn.com.cyretro.qlnh.enums.EditMode;

/**
 * Quick setting
 */
public class AreaQuickSetting {
    @SerializedName("AreaName")
    private String areaName;

    @SerializedName("Description")
    private String description;

    @SerializedName("TableNumber")
    private int tableNumber;

    @SerializedName("id")
    private String id;

    /**
     * Edit mode is stored and sent as a plain int under key EditMode.
     */
    @SerializedName("EditMode")
    private int editMode;

    @SerializedName("TemplateID")
    private String templateID;

    /**
     * Number from which the area's tables start. The getters and setters pass it through with no
     * check on its range against tableNumber.
     */
    @SerializedName("StartNumber")
    private int startNumber;

    private EditMode EeditMode;

    /**
     * Takes values in field order. Several arguments share the type String or int, so swapping
     * tableNumber and startNumber, or id and templateID, still compiles but sends wrong values.
     */
    public AreaQuickSetting(String areaName, String description, int tableNumber, String id, int editMode, String templateID, int startNumber) {
        this.areaName = areaName;
        this.description = description;
        this.tableNumber = tableNumber;
        this.id = id;
        this.editMode = editMode;
        this.templateID = templateID;
        this.startNumber = startNumber;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getDescription() {
        return description;
    }

    public int getEditMode() {
        return editMode;
    }

    public String getId() {
        return id;
    }

    public int getStartNumber() {
        return startNumber;
    }

    public int getTableNumber() {
        return tableNumber;
    }

    public String getTemplateID() {
        return templateID;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStartNumber(int startNumber) {
        this.startNumber = startNumber;
    }

    public void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setTemplateID(String templateID) {
        this.templateID = templateID;
    }
}
