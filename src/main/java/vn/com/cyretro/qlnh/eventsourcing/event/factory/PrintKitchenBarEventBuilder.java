/*
 * Builds and posts a signal event for a successful kitchen/bar print via PC. The constructor
 * captures the aggregate number and the already-serialized data. buildEvent wraps them in a new
 * EventBase with fixed aggregate and event types and the cached user full name, and send posts it
 * on a new thread when event sourcing is enabled.
 */
package vn.com.cyretro.qlnh.eventsourcing.event.factory;

import java.util.Date;

import event.command.EventSignalCommand;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EventBase;

public class PrintKitchenBarEventBuilder implements EventBuilder {
    private String aggregateNo;
    private String aggregateData;

    public PrintKitchenBarEventBuilder(String aggregateNo, String aggregateData) {
        this.aggregateNo = aggregateNo;
        this.aggregateData  = aggregateData;
    }

    /**
     * Creates a new message on every call. setActive runs outside the try, so when a step throws
     * and is logged the returned message is still active, and it may lack an event if the failure
     * came before setEvent.
     */
    public EventSignalCommand buildEvent() {
        EventSignalCommand message = new EventSignalCommand();
        try {
            EventBase eventBase = new EventBase();
            eventBase.setEventID(CommonUtils.generateUuid());
            eventBase.setAggregateNo(aggregateNo);
            eventBase.setAggregateData(aggregateData);
            eventBase.setAggregateName(EnumEventType.AggregateType.PrintKitchenBar.name());
            eventBase.setAggregateType(EnumEventType.AggregateType.PrintKitchenBar.getValue());
            eventBase.setCreatedDate(new Date());
            eventBase.setEventType(EnumEventType.EnumOrderEventType.Print_KitchenBarViaPC_Success.getValue());
            eventBase.setEventName(EnumEventType.EnumOrderEventType.Print_KitchenBarViaPC_Success.name());
            eventBase.setUserName(CommonUtils.getCachedUserFullName());
            message.setEvent(eventBase);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        message.setActive(true);
        return message;
    }

    /**
     * Returns at once; build and post failures on the worker thread are only logged.
     */
    public void send() {
        if(!AppConfig.eventSourcingEnabled) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EventSignalCommand message = buildEvent();
                    MyApplication.getInstance().getBus().send(message);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }).start();
    }
}
