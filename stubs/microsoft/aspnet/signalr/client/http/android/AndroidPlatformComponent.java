// Stand-in for the old SignalR Java client (no registry serves it): the Android platform
// component; connections use the platform's own HttpURLConnection.
package microsoft.aspnet.signalr.client.http.android;

import microsoft.aspnet.signalr.client.PlatformComponent;

public class AndroidPlatformComponent implements PlatformComponent {
}
