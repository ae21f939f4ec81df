// Stand-in for the old SignalR Java client (no registry serves it): a hub connection to the
// server at the address it is given. Wire form (what a stub server speaks):
//   GET <url>/signalr/connect?transport=serverSentEvents&connectionData=<[{"name":"hub"}], URL-encoded>[&<query>]
//   answered 200 with a text/event-stream kept open; each event is one "data: <json>" line and a
//   blank line, the json being {"M":[{"H":"<hub>","M":"<method>","A":[<argument>, ...]}, ...]}.
// Each call is dispatched to the handlers that HubProxy.on subscribed to that hub and method (names
// match without regard to case); other events (keep-alives, "initialized") are skipped. When the
// stream ends, fails or stop() is called the connection is Disconnected and the closed callback runs.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

public class HubConnection {
    private final String url;
    private final String queryString;
    private final Logger logger;
    private final Map<String, HubProxy> hubs = new ConcurrentHashMap<>();
    private volatile ConnectionState state = ConnectionState.Disconnected;
    private volatile ServerSentEventsTransport transport;
    private volatile Runnable onConnected;
    private volatile Runnable onClosed;
    private int attempt;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        this.url = useDefaultUrl ? base + "/signalr" : base;
        this.queryString = queryString;
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }

    public ConnectionState getState() {
        return state;
    }

    public HubProxy createHubProxy(String hubName) {
        return hubs.computeIfAbsent(hubName.toLowerCase(Locale.ROOT), name -> new HubProxy(hubName, logger));
    }

    public void connected(Runnable handler) {
        onConnected = handler;
    }

    public void closed(Runnable handler) {
        onClosed = handler;
    }

    /** Connects on a thread of its own; the future ends when the server has answered, or fails. */
    public SignalRFuture<Void> start(ServerSentEventsTransport newTransport) {
        SignalRFuture<Void> result = new SignalRFuture<>();
        final int current;
        synchronized (this) {
            if (state != ConnectionState.Disconnected) {
                result.completeExceptionally(new IllegalStateException("Connection is " + state));
                return result;
            }
            current = ++attempt;
            state = ConnectionState.Connecting;
            transport = newTransport;
        }
        Thread reader = new Thread(() -> {
            try {
                newTransport.receive(connectUrl(), () -> {
                    synchronized (this) {
                        if (current != attempt || state != ConnectionState.Connecting) {
                            return;
                        }
                        state = ConnectionState.Connected;
                    }
                    Runnable handler = onConnected;
                    if (handler != null) {
                        handler.run();
                    }
                    result.complete(null);
                }, this::dispatch);
            } catch (Exception e) {
                log("Connection failed: " + e, LogLevel.Critical);
                result.completeExceptionally(e);
            }
            // Does nothing where the start already ended; else ends it for a stream closed early.
            result.completeExceptionally(new IllegalStateException("Connection closed"));
            disconnect(current);
        }, "SignalR-" + current);
        reader.setDaemon(true);
        reader.start();
        return result;
    }

    public void stop() {
        ServerSentEventsTransport current = transport;
        int stopped;
        synchronized (this) {
            stopped = attempt;
        }
        disconnect(stopped);
        if (current != null) {
            current.abort();
        }
    }

    /** Ends the given attempt once: Disconnected, then the closed callback. */
    private void disconnect(int which) {
        synchronized (this) {
            if (which != attempt || state == ConnectionState.Disconnected) {
                return;
            }
            state = ConnectionState.Disconnected;
            transport = null;
        }
        log("Connection closed", LogLevel.Information);
        Runnable handler = onClosed;
        if (handler != null) {
            handler.run();
        }
    }

    private String connectUrl() throws UnsupportedEncodingException {
        StringBuilder data = new StringBuilder("[");
        for (HubProxy hub : hubs.values()) {
            if (data.length() > 1) {
                data.append(',');
            }
            JsonObject name = new JsonObject();
            name.addProperty("name", hub.getHubName());
            data.append(name);
        }
        data.append(']');
        String address = url + "/connect?transport=serverSentEvents&connectionData="
                + URLEncoder.encode(data.toString(), "UTF-8");
        return queryString == null || queryString.isEmpty() ? address : address + "&" + queryString;
    }

    private void dispatch(String data) {
        try {
            JsonElement message = JsonParser.parseString(data);
            if (!message.isJsonObject() || !message.getAsJsonObject().has("M")) {
                return;
            }
            JsonElement calls = message.getAsJsonObject().get("M");
            if (!calls.isJsonArray()) {
                return;
            }
            for (JsonElement call : calls.getAsJsonArray()) {
                JsonObject invocation = call.getAsJsonObject();
                HubProxy hub = hubs.get(invocation.get("H").getAsString().toLowerCase(Locale.ROOT));
                if (hub == null) {
                    continue;
                }
                JsonArray arguments = invocation.has("A") ? invocation.getAsJsonArray("A") : new JsonArray();
                hub.invoke(invocation.get("M").getAsString(), arguments.size() > 0 ? arguments.get(0) : null);
            }
        } catch (RuntimeException e) {
            log("Message skipped: " + data, LogLevel.Verbose);
        }
    }

    private void log(String message, LogLevel level) {
        if (logger != null) {
            logger.log(message, level);
        }
    }
}
