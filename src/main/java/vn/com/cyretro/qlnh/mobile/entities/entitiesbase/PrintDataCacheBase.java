/*
 * Holds one cached print payload as private fields with plain getters and setters that do no
 * validation or conversion. It implements IObjectBaseDAO through the created/modified audit
 * accessors and setEditMode. It marks its key and edit-mode fields with annotations for the
 * persistence code.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the PrintDataCache table; field names are the column names, keyed by PrintDataCacheID.
 */
public class PrintDataCacheBase implements IObjectBaseDAO {

    /**
     * String key that stays null until setPrintDataCacheID is called; nothing here generates it.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String PrintDataCacheID;

    /**
     * ObjectID and ObjectType are set independently. The class does not check that an ID matches
     * its type code, and ObjectType defaults to 0.
     */
    private String ObjectID;

    private int ObjectType;

    private String TableName;

    /**
     * Stored as an opaque string with no parsing or length limit; null passes through unchanged.
     */
    private String DataContent;

    private String CreatedBy;

    /**
     * The setter keeps the caller's Date object itself rather than a copy, as does
     * setModifiedDate.
     */
    private Date CreatedDate;

    private String ModifiedBy;

    private Date ModifiedDate;

    @IEditMode
    private int EditMode;

    public String getPrintDataCacheID() {
        return PrintDataCacheID;
    }

    public void setPrintDataCacheID(String printDataCacheID) {
        this.PrintDataCacheID = printDataCacheID;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public void setObjectID(String objectID) {
        this.ObjectID = objectID;
    }

    public int getObjectType() {
        return ObjectType;
    }

    public void setObjectType(int objectType) {
        this.ObjectType = objectType;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }

    public String getDataContent() {
        return DataContent;
    }

    public void setDataContent(String dataContent) {
        this.DataContent = dataContent;
    }

    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }
}
