/*
 * Builds an event-sourcing record for a connection-state error and posts it to the application
 * bus. The constructor captures the connect state and error text, and sendInBackground starts a
 * worker thread. On that thread, buildEvent wraps the JSON payload from buildDataJson in an
 * EventBase with a new ID, the current time and the cached user name. Nothing is sent while event
 * sourcing is switched off in AppConfig.
 */
package vn.com.cyretro.qlnh.eventsourcing.event.factory;

import java.util.Date;

import org.json.JSONObject;

import event.command.EventResultCommand;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EventBase;

public class ConnectStateErrorEventBuilder implements EventBuilder {
    private boolean connectState;
    private String errorDescription;

    public ConnectStateErrorEventBuilder(boolean connectState, String errorDescription) {
        this.connectState = connectState;
        this.errorDescription = errorDescription;
    }
    /**
     * Every event gets a fresh UUID and the time it is built, so two sends produce two distinct
     * records. If any setter or helper throws, the error is logged and the command is still
     * returned and marked active, but without the EventBase attached.
     */
    private EventResultCommand buildEvent() {
        EventResultCommand resultCommand = new EventResultCommand();
        try {
            EventBase eventBase = new EventBase();
            eventBase.setEventID(CommonUtils.generateUuid());
            eventBase.setAggregateData(buildDataJson());
            eventBase.setAggregateType(EnumEventType.AggregateType.SynchronizeError.getValue());
            eventBase.setAggregateName(EnumEventType.AggregateType.SynchronizeError.name());
            eventBase.setCreatedDate(new Date());
            eventBase.setEventType(EnumEventType.EnumOrderEventType.Syn_startGetChange.getValue());
            eventBase.setEventName(EnumEventType.EnumOrderEventType.Syn_startGetChange.name());
            eventBase.setUserName(CommonUtils.getCachedUserFullName());
            resultCommand.setEvent(eventBase);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        resultCommand.setActive(true);
        return resultCommand;
    }
    /**
     * Gives a JSON object with an ErrorDescription key and a ConnectState key, for example
     * ("timeout", false) gives ErrorDescription "timeout" and ConnectState false. org.json drops a
     * key whose value is null, so a null description leaves that key out. Any failure is logged
     * and yields an empty string rather than an exception.
     */
    private String buildDataJson() {
        try{
            JSONObject jsonData = new JSONObject();
            jsonData.put("ErrorDescription", errorDescription);
            jsonData.put("ConnectState", connectState);
            return jsonData.toString();
        }catch (Exception ex){
            CommonUtils.logException(ex);
            return "";
        }
    }

    /**
     * Each call starts its own new thread, so the caller never waits on the bus. Any exception
     * thrown while building or sending is logged on that thread and never reaches the caller.
     */
    public void sendInBackground() {
        if (!AppConfig.eventSourcingEnabled)
            return;
        // chạy trên luồng riêng
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MyApplication.getInstance().getBus().send(buildEvent());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }).start();
    }
}
