// Stand-in for the event-sourcing client library's Command (no registry serves that library):
// the base of every message sent on the bus.
package misa.com.vn.androidcqrs;

public abstract class Command {
}
