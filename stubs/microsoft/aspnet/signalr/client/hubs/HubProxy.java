// Stand-in for the old SignalR Java client (no registry serves it): one hub on a connection. It
// keeps the handlers subscribed to each hub method and runs them when the server calls it.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;

public class HubProxy {
    private static final Gson GSON = new Gson();
    private final String hubName;
    private final Logger logger;
    private final Map<String, List<Subscription<?>>> subscriptions = new ConcurrentHashMap<>();

    HubProxy(String hubName, Logger logger) {
        this.hubName = hubName;
        this.logger = logger;
    }

    String getHubName() {
        return hubName;
    }

    public <E> void on(String eventName, SubscriptionHandler1<E> handler, Class<E> parameterType) {
        subscriptions.computeIfAbsent(eventName.toLowerCase(Locale.ROOT), name -> new CopyOnWriteArrayList<>())
                .add(new Subscription<>(handler, parameterType));
    }

    /** Runs the handlers of method with its first argument read as each handler's type. */
    void invoke(String method, JsonElement argument) {
        List<Subscription<?>> handlers = subscriptions.get(method.toLowerCase(Locale.ROOT));
        if (handlers == null) {
            return;
        }
        for (Subscription<?> subscription : handlers) {
            try {
                subscription.run(argument);
            } catch (Exception e) {
                if (logger != null) {
                    logger.log("Handler of " + hubName + "." + method + " failed: " + e, LogLevel.Critical);
                }
            }
        }
    }

    private static final class Subscription<E> {
        private final SubscriptionHandler1<E> handler;
        private final Class<E> type;

        Subscription(SubscriptionHandler1<E> handler, Class<E> type) {
            this.handler = handler;
            this.type = type;
        }

        void run(JsonElement argument) {
            handler.run(argument == null || argument.isJsonNull() ? null : GSON.fromJson(argument, type));
        }
    }
}
