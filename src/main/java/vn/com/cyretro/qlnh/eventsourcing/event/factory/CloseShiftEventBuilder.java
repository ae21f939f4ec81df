/*
 * Announces the closing of a shift on the application bus. withShiftRecord has to be called first:
 * it creates the ShiftAggregate on first use and stores the shift record in it.
 * buildCloseShiftEvent wraps an EventBase describing the shift, with the record serialized as
 * aggregate data, in an active EventFlagCommand, and sendCloseShiftAsync builds and sends it on a
 * new thread when event sourcing is enabled. It mirrors the open-shift builder except for the
 * command type, the CloseShift code and name, and that it does not check the aggregate for null.
 */
package vn.com.cyretro.qlnh.eventsourcing.event.factory;

import event.command.EventFlagCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.eventsourcing.aggregate.AggregateItem;
import vn.com.cyretro.qlnh.eventsourcing.aggregate.ShiftAggregate;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EventBase;
import vn.com.cyretro.qlnh.object.ShiftRecord;

public class CloseShiftEventBuilder implements EventBuilder {
    private ShiftAggregate aggregate;
    private EventFlagCommand message;

    /**
     * Produces a one-element JSON array holding an AggregateItem with EntityName "ShiftRecord" and
     * a JsonValue object whose ShiftRecord key maps to the record's Gson JSON as a string, so the
     * record ends up as JSON text inside JSON. On any exception it logs and returns an empty
     * string.
     */
    private String buildAggregateData(ShiftAggregate aggregate) {
        try {
            List<AggregateItem> aggregateItems = new ArrayList<AggregateItem>();
            AggregateItem aggregateItem = new AggregateItem();
            aggregateItem.setEntityName("ShiftRecord");

            JSONObject jsonValue = new JSONObject();
            jsonValue.put("ShiftRecord", GsonHelper.getDefaultGson().toJson(aggregate.getShiftRecord()));

            aggregateItem.setJsonValue(jsonValue.toString());
            aggregateItems.add(aggregateItem);

            return GsonHelper.getDefaultGson().toJson(aggregateItems);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return "";
    }

    public EventFlagCommand buildCloseShiftEvent() {
        message = new EventFlagCommand();
        try {
            // If withShiftRecord was never called, aggregate is null and this throws; the
            // exception is logged and the command is still returned, active but with no event set.
            ShiftRecord shiftRecord = aggregate.getShiftRecord();
            EventBase event = new EventBase();
            event.setEventID(CommonUtils.generateUuid());
            event.setAggregateNo("");
            event.setAggregateID(shiftRecord.getShiftRecordID());
            event.setAggregateData(buildAggregateData(aggregate));
            event.setAggregateName("ShiftRecord");
            event.setAggregateType(EnumEventType.AggregateType.Shift.getValue());
            event.setCreatedDate(new Date());
            event.setEventType(EnumEventType.EnumOrderEventType.CloseShift.getValue());
            event.setEventName("CloseShift");
            // The shift's CreatedBy fills both the user name and the user code.
            event.setUserName(shiftRecord.getCreatedBy());
            event.setUserCode(shiftRecord.getCreatedBy());
            message.setEvent(event);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // This runs outside the try, so the command is marked active even when building the event
        // failed.
        message.setActive(true);
        return message;
    }

    public void sendCloseShiftAsync(){
        if (!AppConfig.eventSourcingEnabled) return;


        // Each call starts its own thread, so the caller does not wait for the bus; a send failure
        // is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MyApplication.getInstance().getBus().send(buildCloseShiftEvent());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }).start();
    }

    public static void trace(String customText) {
    }

    /**
     * Calling this again on the same builder replaces the record inside the existing aggregate.
     */
    public CloseShiftEventBuilder withShiftRecord(ShiftRecord sr) {
        if (this.aggregate == null) {
            this.aggregate = new ShiftAggregate();
        }
        aggregate.setShiftRecord(sr);
        return this;
    }
}
