/*
 * Writes the event of an EventResultCommand to the event-sourcing database, or does nothing when
 * AppConfig.eventSourcingEnabled is false. The method traces, then uses isActive to choose between
 * an immediate write on the caller's thread and a write on a newly started thread. Each write
 * opens the shared database and runs insertSync between beginTransaction and endTransaction,
 * marking success only after the insert returns.
 */
package app.eventhandler;

import event.command.EventResultCommand;

import misa.com.vn.androidcqrs.Handler;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnh.eventsourcing.db.EventDB;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OpenShiftEventBuilder;

public class SyncStartGetChangeHandler implements Handler<EventResultCommand> {

    @Override
    public void handle(final EventResultCommand command) {
        // The outer try covers the flag check, the trace, isActive and the synchronous write, so a
        // null command is logged here rather than thrown to the caller.
        try {
            if (!AppConfig.eventSourcingEnabled) {
                return;
            }

            OpenShiftEventBuilder.trace("SyncStartGetChangeHandler");
            if (!command.isActive()) {
                // Write the event on a background thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MSDBManagerEventSourcing.getSingleton().openDB();
                            MSDBManagerEventSourcing.getSingleton().database.beginTransaction();
                            // Runs on the background thread, so the event is read after handle may
                            // already have returned.
                            EventDB.getInstance().insertSync(command.getEvent());
                            MSDBManagerEventSourcing.getSingleton().database.setTransactionSuccessful();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        } finally {
                            try {
                                // Failures while ending the transaction on the background thread
                                // are logged so the thread still ends quietly.
                                MSDBManagerEventSourcing.getSingleton().database.endTransaction();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }
                }).start();
            } else {
                try {
                    MSDBManagerEventSourcing.getSingleton().openDB();
                    MSDBManagerEventSourcing.getSingleton().database.beginTransaction();
                    EventDB.getInstance().insertSync(command.getEvent());
                    MSDBManagerEventSourcing.getSingleton().database.setTransactionSuccessful();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                } finally {
                    // An exception from this unguarded endTransaction skips to the outer catch and
                    // is logged there.
                    MSDBManagerEventSourcing.getSingleton().database.endTransaction();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public Class<EventResultCommand> getType() {
        return EventResultCommand.class;
    }
}
