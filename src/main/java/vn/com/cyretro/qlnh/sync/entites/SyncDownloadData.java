package vn.com.cyretro.qlnh.sync.entites;

import java.util.List;

/**
 * Changes of one table in a sync download: the rows inserted or updated (JSON) and the keys
 * deleted (";"-separated).
 */
public class SyncDownloadData {
    private String TableName;
    private String InsertUpdateList;
    private String DeleteList;
    /**
     * InsertUpdateList once parsed, kept so it is parsed once; not sent.
     */
    private transient List<?> listInsertUpdateList;

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }

    public String getInsertUpdateList() {
        return InsertUpdateList;
    }

    public void setInsertUpdateList(String insertUpdateList) {
        this.InsertUpdateList = insertUpdateList;
    }

    public String getDeleteList() {
        return DeleteList;
    }

    public void setDeleteList(String deleteList) {
        this.DeleteList = deleteList;
    }

    @SuppressWarnings("rawtypes")
    public List getListInsertUpdateList() {
        return listInsertUpdateList;
    }

    public void setListInsertUpdateList(List<?> listInsertUpdateList) {
        this.listInsertUpdateList = listInsertUpdateList;
    }
}
