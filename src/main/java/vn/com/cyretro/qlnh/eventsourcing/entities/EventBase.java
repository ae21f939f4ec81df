/*
 * Holds one recorded event as a plain bean: which aggregate it concerns (ID, number, name, numeric
 * type and a JSON payload), which event happened (ID, name, numeric type), when it was created and
 * by whom. The builders fill it and wrap it in a bus command, and EventDB maps it to a row of the
 * Event table. Nothing is checked or defaulted, so each field stays null or 0 until its setter
 * runs.
 */
package vn.com.cyretro.qlnh.eventsourcing.entities;

import java.util.Date;

public class EventBase {
    /**
     * Builders put Gson output here: the serialized auto-ID record, or for shifts a JSON array of
     * aggregate items.
     */
    private String AggregateData; //json string
    private String AggregateID;
    private String AggregateName;
    private String AggregateNo;
    /**
     * An int code whose meaning depends on the builder: the shift builders store
     * AggregateType.Shift (2), while AutoIdEventBuilder stores AutoIDStatus (0 or 1).
     */
    private int AggregateType;
    private Date CreatedDate;
    /**
     * Builders set a fresh UUID per event; EventDB's delete clause matches rows on this value.
     */
    private String EventID;
    private String EventName;
    /**
     * Shift builders use EnumOrderEventType codes; AutoIdEventBuilder copies the record's RefType
     * instead.
     */
    private int EventType;
    private String UserCode;
    private String UserName;

    public String getAggregateData() {
        return AggregateData;
    }

    public void setAggregateData(String aggregateData) {
        AggregateData = aggregateData;
    }
    public String getAggregateID() {
        return AggregateID;
    }

    public void setAggregateID(String aggregateID) {
        AggregateID = aggregateID;
    }

    public String getAggregateName() {
        return AggregateName;
    }

    public void setAggregateName(String aggregateName) {
        AggregateName = aggregateName;
    }

    public String getAggregateNo() {
        return AggregateNo;
    }

    public void setAggregateNo(String aggregateNo) {
        AggregateNo = aggregateNo;
    }

    public int getAggregateType() {
        return AggregateType;
    }

    public void setAggregateType(int aggregateType) {
        AggregateType = aggregateType;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getEventID() {
        return EventID;
    }

    public void setEventID(String eventID) {
        EventID = eventID;
    }

    public String getEventName() {
        return EventName;
    }

    public void setEventName(String eventName) {
        EventName = eventName;
    }

    public int getEventType() {
        return EventType;
    }

    public void setEventType(int eventType) {
        EventType = eventType;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
