package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import libraries.sqlite.IEditMode;

/**
 * Row of the ConnectionState table; field names are the column names.
 */
public class ConnectionStateBase {

    @IEditMode
    private int EditMode;

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }
}
