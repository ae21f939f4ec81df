// Stand-in for the old SignalR Java client (no registry serves it): how much a message matters.
package microsoft.aspnet.signalr.client;

public enum LogLevel {
    Critical,
    Information,
    Verbose
}
