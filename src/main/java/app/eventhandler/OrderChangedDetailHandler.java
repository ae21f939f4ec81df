package app.eventhandler;

import event.command.EventToggleCommand;

import misa.com.vn.androidcqrs.Handler;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnh.eventsourcing.db.EventDB;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;

/**
 * Writes the command's event to the event-sourcing database, synchronously or on a new thread
 * depending on the command's active flag.
 */
public class OrderChangedDetailHandler implements Handler<EventToggleCommand> {
    @Override
    public void handle(final EventToggleCommand command) {
        if (!AppConfig.eventSourcingEnabled) {
            return;
        }

        OrderEventBuilder.ignore("OrderChangedHandler");
        // Inactive commands are written on a new thread, so the caller may continue before the
        // event is stored. Active commands are written before handle returns.
        if (!command.isActive()) {
            // Write the event on a background thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MSDBManagerEventSourcing.getSingleton().openDB();
                        MSDBManagerEventSourcing.getSingleton().database.beginTransaction();
                        EventDB.getInstance().insertSync(command.getEvent());
                        // This is only reached when insertSync did not throw, so endTransaction
                        // commits only a completed insert.
                        MSDBManagerEventSourcing.getSingleton().database.setTransactionSuccessful();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    } finally {
                        try {
                            // Failures while ending the transaction on the background thread are
                            // logged and not rethrown, so the thread ends quietly.
                            MSDBManagerEventSourcing.getSingleton().database.endTransaction();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }
            }).start();
        } else {
            try {
                // An exception from endTransaction in the finally block is caught and logged there
                // so it does not reach the caller. A null command fails at isActive.
                MSDBManagerEventSourcing.getSingleton().openDB();
                MSDBManagerEventSourcing.getSingleton().database.beginTransaction();
                EventDB.getInstance().insertSync(command.getEvent());
                MSDBManagerEventSourcing.getSingleton().database.setTransactionSuccessful();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            } finally {
                try {
                    MSDBManagerEventSourcing.getSingleton().database.endTransaction();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }
    }

    @Override
    public Class<EventToggleCommand> getType() {
        return EventToggleCommand.class;
    }
}
