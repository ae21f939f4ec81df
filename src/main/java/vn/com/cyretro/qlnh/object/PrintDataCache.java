/*
 * A record for one cached print payload. It holds the cache ID, the object the data belongs to (by
 * ID, type and table name), the data content as a String, and who created or last modified it and
 * when. Only getters and setters exist. ObjectType starts at 0 and every other field starts at
 * null.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class PrintDataCache {

    /**
     * PrintDataCacheID
     */
    private String PrintDataCacheID;

    /**
     * ObjectID
     */
    private String ObjectID;

    /**
     * Loại của dữ liệu vẩn in
     */
    private int ObjectType;

    /**
     * Tên bảng lưu dữ liệu vẩn in
     */
    private String TableName;

    /**
     * Dữ liệu vẩn in
     */
    private String DataContent;

    /**
     * Người tạo
     */
    private String CreatedBy;

    /**
     * Ngày tạo
     */
    private Date CreatedDate;

    /**
     * Người sửa
     */
    private String ModifiedBy;

    /**
     * Ngày sửa
     */
    private Date ModifiedDate;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDataContent() {
        return DataContent;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getObjectID() {
        return ObjectID;
    }

    /**
     * Returns 0 when setObjectType has never been called, because int fields default to 0.
     */
    public int getObjectType() {
        return ObjectType;
    }

    public String getPrintDataCacheID() {
        return PrintDataCacheID;
    }

    public String getTableName() {
        return TableName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * Keeps the caller's Date object, so later changes to that object change the stored creation
     * date.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    /**
     * Stored as an opaque String; nothing here parses or checks its format or length.
     */
    public void setDataContent(String dataContent) {
        DataContent = dataContent;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    /**
     * Like setCreatedDate, this stores the Date reference rather than a copy.
     */
    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public void setObjectType(int objectType) {
        ObjectType = objectType;
    }

    public void setPrintDataCacheID(String printDataCacheID) {
        PrintDataCacheID = printDataCacheID;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
