// Stand-in for the event-sourcing client library's Handler (no registry serves that library):
// handles the commands of one type, which it names for the bus.
package misa.com.vn.androidcqrs;

public interface Handler<T extends Command> {
    void handle(T command);

    Class<T> getType();
}
