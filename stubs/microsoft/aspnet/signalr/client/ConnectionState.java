// Stand-in for the old SignalR Java client (no registry serves it): the states of a connection.
package microsoft.aspnet.signalr.client;

public enum ConnectionState {
    Connecting,
    Connected,
    Reconnecting,
    Disconnected
}
