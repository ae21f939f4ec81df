// Stand-in for the old SignalR Java client (no registry serves it): receives the one argument of
// a hub method that the server calls.
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler1<E> {
    void run(E p1);
}
