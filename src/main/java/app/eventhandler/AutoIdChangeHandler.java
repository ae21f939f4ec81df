/*
 * Stores the event carried by an EventRecordCommand in the event-sourcing database whenever
 * AppConfig.eventSourcingEnabled is set. handle chooses the thread from isActive, and saveEvent
 * does the work: it opens the shared database, inserts the event inside a transaction, and logs
 * any failure instead of throwing.
 */
package app.eventhandler;

import event.command.EventRecordCommand;

import misa.com.vn.androidcqrs.Handler;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnh.eventsourcing.db.EventDB;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.AutoIdEventBuilder;

public class AutoIdChangeHandler implements Handler<EventRecordCommand> {

    private void saveEvent(EventRecordCommand command) {
        if (command == null) return;
        try {
            MSDBManagerEventSourcing.getSingleton().openDB();
            // beginTransaction sits outside the inner try, so endTransaction runs only after a
            // transaction was begun; a throwing insertSync skips setTransactionSuccessful.
            MSDBManagerEventSourcing.getSingleton().database.beginTransaction();
            try {
                EventDB.getInstance().insertSync(command.getEvent());
                MSDBManagerEventSourcing.getSingleton().database.setTransactionSuccessful();
            } finally {
                MSDBManagerEventSourcing.getSingleton().database.endTransaction();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void handle(EventRecordCommand command) {
        try {
            if (!AppConfig.eventSourcingEnabled) {
                return;
            }

            AutoIdEventBuilder.trace("AutoIDChangeHandler");

            // An active command is saved on the caller's thread before handle returns; any other
            // command goes to a new thread and handle returns at once.
            if (command.isActive()) {
                saveEvent(command);
            } else {
                new Thread(() -> {
                    saveEvent(command);
                }).start();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public Class<EventRecordCommand> getType() {
        return EventRecordCommand.class;
    }
}
