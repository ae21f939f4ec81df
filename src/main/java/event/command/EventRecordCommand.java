/*
 * Wraps one EventBase and an active flag in a Command, with plain getters and setters; the event
 * is null and the flag false until set.
 */
package event.command;

import misa.com.vn.androidcqrs.Command;

import vn.com.cyretro.qlnh.eventsourcing.entities.EventBase;

public class EventRecordCommand extends Command {
    private EventBase event;

    public EventBase getEvent() {
        return event;
    }

    private boolean active;
    public boolean isActive(){
        return this.active;
    }
    public void setEvent(EventBase event) {
        this.event = event;
    }

    public void setActive(boolean active){
        this.active=active;
    }
}
