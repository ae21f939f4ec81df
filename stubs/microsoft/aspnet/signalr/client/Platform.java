// Stand-in for the old SignalR Java client (no registry serves it): holds the platform component
// that the app loads before it connects.
package microsoft.aspnet.signalr.client;

public class Platform {
    private static PlatformComponent component;

    public static void loadPlatformComponent(PlatformComponent platformComponent) {
        component = platformComponent;
    }
}
