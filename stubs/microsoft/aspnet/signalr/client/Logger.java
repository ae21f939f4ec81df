// Stand-in for the old SignalR Java client (no registry serves it): where a connection reports
// what it does.
package microsoft.aspnet.signalr.client;

public interface Logger {
    void log(String message, LogLevel level);
}
