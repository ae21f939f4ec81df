// Stand-in for the event-sourcing client library's FakeBus (no registry serves that library):
// an in-process bus that hands each command, on the caller's thread, to the handlers registered
// for its class.
package misa.com.vn.androidcqrs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FakeBus {
    private final Map<Class<?>, List<Handler<?>>> handlers = new ConcurrentHashMap<>();

    public <T extends Command> void registerHandler(Handler<T> handler) {
        handlers.computeIfAbsent(handler.getType(), type -> new CopyOnWriteArrayList<>()).add(handler);
    }

    @SuppressWarnings("unchecked")
    public <T extends Command> void send(T command) {
        List<Handler<?>> registered = handlers.get(command.getClass());
        if (registered == null || registered.isEmpty()) {
            throw new IllegalStateException("No handler registered for " + command.getClass().getName());
        }
        for (Handler<?> handler : new ArrayList<>(registered)) {
            ((Handler<T>) handler).handle(command);
        }
    }
}
