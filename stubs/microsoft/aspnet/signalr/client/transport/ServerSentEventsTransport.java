// Stand-in for the old SignalR Java client (no registry serves it): the server-sent events
// transport. It opens one HTTP GET on the connect address and reads the text/event-stream that
// the server keeps open, handing the text of each "data:" event on; the stream's end closes it.
package microsoft.aspnet.signalr.client.transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;

public class ServerSentEventsTransport {
    private final Logger logger;
    private volatile HttpURLConnection connection;

    public ServerSentEventsTransport(Logger logger) {
        this.logger = logger;
    }

    /**
     * Connects to url, runs onOpen once the server has answered 200, then hands each event's data
     * to onData until the stream ends or abort() is called.
     */
    public void receive(String url, Runnable onOpen, Consumer<String> onData) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        connection = http;
        http.setRequestProperty("Accept", "text/event-stream");
        http.setConnectTimeout(15000);
        http.setReadTimeout(0);
        int status = http.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            http.disconnect();
            throw new IOException("Server answered " + status + " to " + url);
        }
        log("Connected to " + url);
        onOpen.run();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder data = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    if (data.length() > 0) {
                        onData.accept(data.toString());
                        data.setLength(0);
                    }
                } else if (line.startsWith("data:")) {
                    if (data.length() > 0) {
                        data.append('\n');
                    }
                    data.append(line.substring(line.startsWith("data: ") ? 6 : 5));
                }
            }
        } finally {
            http.disconnect();
            log("Stream of " + url + " ended");
        }
    }

    public void abort() {
        HttpURLConnection http = connection;
        if (http != null) {
            http.disconnect();
        }
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message, LogLevel.Verbose);
        }
    }
}
