/*
 * Announces the opening of a shift on the application bus. withShiftRecord stores the shift record
 * in a ShiftAggregate created on first use, and buildOpenShiftEvent turns it into an active
 * EventStateCommand carrying an EventBase with the OpenShift code, the Shift aggregate type and
 * the record serialized as aggregate data. sendOpenShiftAsync does nothing when event sourcing is
 * disabled; otherwise it builds and sends the command on a new thread. When no record was ever
 * set, the command is still built and sent, active but with no event.
 */
package vn.com.cyretro.qlnh.eventsourcing.event.factory;

import event.command.EventStateCommand;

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

public class OpenShiftEventBuilder implements EventBuilder {
    private ShiftAggregate aggregate;
    private EventStateCommand message;

    /**
     * Wraps the shift record in a single AggregateItem named "ShiftRecord": the record is
     * Gson-serialized, stored as a string under the ShiftRecord key of a JSONObject, and the list
     * holding that item is serialized again. Any exception is logged and yields an empty string.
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

    public EventStateCommand buildOpenShiftEvent() {
        message = new EventStateCommand();
        try {
            // With no aggregate the event is skipped, but the command below is still marked active
            // and returned.
            if (aggregate != null) {
                ShiftRecord shiftRecord = aggregate.getShiftRecord();
                EventBase event = new EventBase();
                event.setEventID(CommonUtils.generateUuid());
                event.setAggregateNo("");
                // A null record inside the aggregate throws here; the exception is logged and the
                // command goes out without an event.
                event.setAggregateID(shiftRecord.getShiftRecordID());
                event.setAggregateData(buildAggregateData(aggregate));
                event.setAggregateName("ShiftRecord");
                event.setAggregateType(EnumEventType.AggregateType.Shift.getValue());
                event.setCreatedDate(new Date());
                event.setEventType(EnumEventType.EnumOrderEventType.OpenShift.getValue());
                event.setEventName("OpenShift");
                // CreatedBy of the shift supplies both the user name and the user code.
                event.setUserName(shiftRecord.getCreatedBy());
                event.setUserCode(shiftRecord.getCreatedBy());
                message.setEvent(event);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Set outside the try so the command is marked active even when event building failed.
        message.setActive(true);
        return message;
    }

    public void sendOpenShiftAsync(){
        if (!AppConfig.eventSourcingEnabled) return;


        // The send runs on a fresh thread, so this method returns at once; bus errors are logged,
        // not rethrown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MyApplication.getInstance().getBus().send(buildOpenShiftEvent());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }).start();
    }

    /**
     * Does nothing with its argument.
     */
    public static void trace(String customText) {
    }

    /**
     * Reuses the existing aggregate if there is one, so a second call replaces the stored record;
     * any error is logged and the builder is still returned for chaining.
     */
    public OpenShiftEventBuilder withShiftRecord(ShiftRecord sr) {
        try {
            if (this.aggregate == null) {
                this.aggregate = new ShiftAggregate();
            }
            aggregate.setShiftRecord(sr);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return this;
    }
}
