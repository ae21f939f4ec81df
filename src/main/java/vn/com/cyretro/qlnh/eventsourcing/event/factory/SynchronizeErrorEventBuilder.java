/*
 * Reports a synchronization error as an event. The constructor captures an error description and a
 * connection state. buildErrorData turns them into a small JSON object used as the aggregate data,
 * and buildEvent wraps it in an EventResultCommand with the SynchronizeError aggregate type and
 * the Syn_downloadData event type. send posts it on a new thread when event sourcing is enabled.
 */
package vn.com.cyretro.qlnh.eventsourcing.event.factory;

import java.util.Date;

import org.json.JSONObject;

import event.command.EventResultCommand;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EventBase;

public class SynchronizeErrorEventBuilder implements EventBuilder {
    private String errorDescription;
    private boolean connectState;

    public SynchronizeErrorEventBuilder(String errorDescription, boolean connectState) {
        this.errorDescription = errorDescription;
        this.connectState  = connectState;
    }

    /**
     * Private, so only send builds messages; a new active message is returned even when a step
     * throws and is logged.
     */
    private EventResultCommand buildEvent() {
        EventResultCommand message = new EventResultCommand();
        try {
            EventBase eventBase = new EventBase();
            eventBase.setEventID(CommonUtils.generateUuid());
            eventBase.setAggregateData(buildErrorData());
            eventBase.setAggregateType(EnumEventType.AggregateType.SynchronizeError.getValue());
            eventBase.setAggregateName(EnumEventType.AggregateType.SynchronizeError.name());
            eventBase.setCreatedDate(new Date());
            eventBase.setEventType(EnumEventType.EnumOrderEventType.Syn_downloadData.getValue());
            eventBase.setEventName(EnumEventType.EnumOrderEventType.Syn_downloadData.name());
            eventBase.setUserName(CommonUtils.getCachedUserFullName());
            message.setEvent(eventBase);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        message.setActive(true);
        return message;
    }

    /**
     * Example: "timeout" with false yields {"ErrorDescription":"timeout","ConnectState":false}.
     * org.json drops a key whose value is null, so a null description leaves only ConnectState. On
     * failure the aggregate data is the empty string.
     */
    private String buildErrorData() {
        try {
            JSONObject data = new JSONObject();
            data.put("ErrorDescription", errorDescription);
            data.put("ConnectState", connectState);
            return data.toString();
        } catch (Exception e) {
            CommonUtils.logException(e);
            return "";
        }
    }

    public void send() {
        if(!AppConfig.eventSourcingEnabled) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EventResultCommand message = buildEvent();
                    MyApplication.getInstance().getBus().send(message);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }).start();
    }
}
