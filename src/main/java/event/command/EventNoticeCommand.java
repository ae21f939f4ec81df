/*
 * Command exposing an EventBase and an active flag through getters only; nothing here assigns
 * them, so they read null and false.
 */
package event.command;

import misa.com.vn.androidcqrs.Command;

import vn.com.cyretro.qlnh.eventsourcing.entities.EventBase;

public class EventNoticeCommand extends Command {
    private EventBase event;

    public EventBase getEvent() {
        return event;
    }

    private boolean active;
    public boolean isActive(){
        return this.active;
    }
}
