// Stand-in for the old SignalR Java client (no registry serves it): marks the platform the
// client runs on.
package microsoft.aspnet.signalr.client;

public interface PlatformComponent {
}
