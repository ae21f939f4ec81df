/*
 * Records a change to an auto-ID counter as an event and posts it on the application bus.
 * addAutoIdEvent, or its alias setData, builds an EventRecordCommand wrapping an EventBase and
 * keeps it in the message field; send then posts whatever that field holds on an RxJava io thread.
 * The two calls share only that field, so send has to follow an add to post the matching event.
 * Send failures go to onSendError and are logged; nothing is reported back to the caller.
 */
package vn.com.cyretro.qlnh.eventsourcing.event.factory;

import event.command.EventRecordCommand;

import java.util.Date;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EventBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AutoIDBase;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AutoIdEventBuilder implements EventBuilder {

    private EventRecordCommand message;

    public AutoIdEventBuilder addAutoIdEvent(AutoIDBase autoidCpl, boolean isSuccess, boolean isRemoteJustRaised) {
        try {

                // When event sourcing is off or the record is null, message stays as it was, so
                // send may resend an earlier event.
                if (!AppConfig.eventSourcingEnabled) return this;

                if (autoidCpl == null) return this;

                // true gives SUCCESS (1) and false gives FAIL (0); the number goes to
                // AggregateType and the name to AggregateName.
                EnumEventType.AutoIDStatus status = isSuccess ? EnumEventType.AutoIDStatus.SUCCESS : EnumEventType.AutoIDStatus.FAIL;

                message = new EventRecordCommand();
                message.setActive(true);
                EventBase event = new EventBase();
                event.setEventID(CommonUtils.generateUuid());
                event.setEventType(autoidCpl.getRefType());
                // For a record whose RefTypeName is "X", a remote change gives
                // AutoID_Remote_Change_X and a local one AutoID_Local_Change_X.
                event.setEventName("AutoID" + (isRemoteJustRaised? "_Remote_Change_" : "_Local_Change_") + autoidCpl.getRefTypeName());
                event.setAggregateID(autoidCpl.getAutoID());
                // The counter's value becomes the aggregate number as text via String.valueOf, for
                // example 42 becomes "42".
                event.setAggregateNo(String.valueOf(autoidCpl.getValue()));
                event.setAggregateData(GsonHelper.getDefaultGson().toJson(autoidCpl));
                event.setAggregateType(status.getValue());
                event.setAggregateName(status.name());
                event.setCreatedDate(new Date());
                event.setUserName(CommonUtils.getCachedUserFullName());
                message.setEvent(event);

        } catch (Exception e) {
            // A build error is only logged and the builder is still returned, so a chained send
            // goes ahead with whatever message is stored at that point.
            CommonUtils.logException(e);
        }
        return this;
    }

    /**
     * The same as addAutoIdEvent.
     */
    public AutoIdEventBuilder setData(AutoIDBase autoidCpl, boolean isSuccess, boolean isRemoteJustRaised) {
        return addAutoIdEvent(autoidCpl, isSuccess, isRemoteJustRaised);
    }

    public void send() {
        try {
            if (message != null) {
                // fromAction defers sendMessage until subscription, and subscribeOn runs it on the
                // io scheduler, so send returns without waiting for the bus.
                Completable.fromAction(() -> sendMessage())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(() -> onSendComplete(), error -> onSendError(error));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    private void sendMessage(){
        MyApplication.getInstance().getBus().send(message);
    }

    private static void onSendComplete() {
    }

    private static void onSendError(Throwable error) {
        CommonUtils.logException(new Exception(error));
    }

    /**
     * Does nothing with its argument.
     */
    public static void trace(String customText) {
    }

}
