// Stand-in for the old SignalR Java client (no registry serves it): the result of an operation
// that ends later, such as starting a connection.
package microsoft.aspnet.signalr.client;

import java.util.concurrent.CompletableFuture;

public class SignalRFuture<V> extends CompletableFuture<V> {
}
