/*
 * Represents one queued sync record: table name, object ID, serialized data, an integer action, a
 * reference ID and a creation time. Besides its accessors it implements SyncDataCreator.SyncData,
 * whose insertNow hands the record to the SynchronizeDataDB singleton for storage. Two
 * package-private fields can carry an OrderBase and a nested list of SynchronizeData alongside the
 * record; nothing in this class reads them except their getters.
 */
package vn.com.cyretro.qlnh.sync.entites;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.ITimeAnnotation;

import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;

public class SynchronizeData implements SyncDataCreator.SyncData {

    private String SynchronizeID;
    private String TableName;
    private String ObjectID;
    private String Data;
    private int Action;
    private String RefID;
    @ITimeAnnotation(isDateTime = true, isHaveMilisecond = true)
    private Date CreatedDate = new Date();

    OrderBase orderBaseCacheSerialize;

    List<SynchronizeData> synchronizeDataSerializeList;

    public int getAction() {
        return Action;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getData() {
        return Data;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public OrderBase getOrderBaseCacheSerialize() {
        return orderBaseCacheSerialize;
    }

    public String getRefID() {
        return RefID;
    }

    public List<SynchronizeData> getSynchronizeDataSerializeList() {
        return synchronizeDataSerializeList;
    }

    public String getSynchronizeID() {
        return SynchronizeID;
    }

    public String getTableName() {
        return TableName;
    }

    public void setAction(int action) {
        Action = action;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setData(String data) {
        Data = data;
    }

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public void setOrderBaseCacheSerialize(OrderBase orderBaseCacheSerialize) {
        this.orderBaseCacheSerialize = orderBaseCacheSerialize;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setSynchronizeDataSerializeList(List<SynchronizeData> synchronizeDataSerializeList) {
        this.synchronizeDataSerializeList = synchronizeDataSerializeList;
    }

    public void setSynchronizeID(String synchronizeID) {
        SynchronizeID = synchronizeID;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    /**
     * Puts this record in the sync queue.
     */
    @Override
    public boolean insertNow() {
        // insertSync takes a list, so the single record is wrapped in a new one-element list; the
        // boolean result is passed straight back from the database call.
        List<SynchronizeData> list = new ArrayList<>();
        list.add(this);
        return SynchronizeDataDB.getInstance().insertSync(list);
    }
}
