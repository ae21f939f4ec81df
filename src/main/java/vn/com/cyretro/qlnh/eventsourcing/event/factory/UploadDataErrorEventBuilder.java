/*
 * Builds an event-sourcing record for a failed data upload during synchronization and sends it to
 * the application bus on an RxJava IO thread. The payload holds the error text, the connect state
 * and the sync count. buildEvent wraps that payload with a new ID, the current time and the cached
 * user name. sendAsync returns without doing anything when event sourcing is disabled in
 * AppConfig.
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
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UploadDataErrorEventBuilder implements EventBuilder {
    private String errorDescription;
    private boolean connectState;
    private int numberSync;

    public UploadDataErrorEventBuilder(String errorDescription, boolean connectState, int numberSync) {
        this.errorDescription = errorDescription;
        this.connectState = connectState;
        this.numberSync = numberSync;
    }
    /**
     * Same envelope as the connect-state error event, except the event type is Syn_uploadData. If
     * a step throws, the error is logged and the command comes back active but without an event
     * set.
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
            eventBase.setEventType(EnumEventType.EnumOrderEventType.Syn_uploadData.getValue());
            eventBase.setEventName(EnumEventType.EnumOrderEventType.Syn_uploadData.name());
            eventBase.setUserName(CommonUtils.getCachedUserFullName());
            resultCommand.setEvent(eventBase);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        resultCommand.setActive(true);
        return resultCommand;
    }
    /**
     * Adds NumberSync to the two keys used for connection errors. For example ("timeout", true, 3)
     * gives ErrorDescription "timeout", ConnectState true and NumberSync 3. A null description is
     * omitted by org.json, and any failure returns an empty string after logging.
     */
    private String buildDataJson() {
        try{
            JSONObject jsonData = new JSONObject();
            jsonData.put("ErrorDescription", errorDescription);
            jsonData.put("ConnectState", connectState);
            jsonData.put("NumberSync", numberSync);
            return jsonData.toString();
        }catch (Exception ex){
            CommonUtils.logException(ex);
            return "";
        }
    }

    /**
     * sendEvent runs on the IO scheduler, and observeOn keeps the completion and error callbacks
     * there too. A failure in building or sending reaches logError instead of becoming an
     * undeliverable-error crash. The subscription is not kept, so a send cannot be cancelled.
     */
    public void sendAsync() {
        if (!AppConfig.eventSourcingEnabled) return;
        Completable.fromAction(this::sendEvent)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(UploadDataErrorEventBuilder::noOp, UploadDataErrorEventBuilder::logError);
    }

    private void sendEvent() {
        MyApplication.getInstance().getBus().send(buildEvent());
    }

    /**
     * The completion callback intentionally does nothing, because success needs no follow-up.
     */
    private static void noOp() {
    }

    /**
     * The Throwable is wrapped in a new Exception before it is passed to the logger.
     */
    private static void logError(Throwable throwable) {
        CommonUtils.logException(new Exception(throwable));
    }
}
