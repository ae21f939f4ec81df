package vn.com.cyretro.qlnh.object.event;

import java.util.List;

import vn.com.cyretro.qlnh.object.DBOption;

/**
 * class bắn sự kiện khi thay đổi option
 */
public class DBOptionChangeEvent {

    /*
     * Danh sách cái thuộc tính
     */
    private List<DBOption> dbOptionChangeList;

    /**
     * The list is stored as given, not copied, so later changes by the sender show through to
     * every reader of this event.
     */
    public DBOptionChangeEvent(List<DBOption> dbOptionChangeList) {
        this.dbOptionChangeList = dbOptionChangeList;
    }

    /*
     * getter and setter
     */
    public List<DBOption> getDbOptionChangeList() {
        return dbOptionChangeList;
    }

    public void setDbOptionChangeList(List<DBOption> dbOptionChangeList) {
        this.dbOptionChangeList = dbOptionChangeList;
    }
}
