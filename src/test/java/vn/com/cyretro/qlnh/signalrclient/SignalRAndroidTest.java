/*
 * Starts a local HTTP server that plays the hub's connect endpoint as a server-sent event stream,
 * and points the client from SignalRAndroid.Builder at it. Push messages go into a queue, and the
 * server's handler thread writes each one out as it arrives. Hub calls the client passes on are
 * collected through the hub handle, and the test checks that a second push, sent after the main
 * looper has moved three seconds on, arrives too.
 */
package vn.com.cyretro.qlnh.signalrclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.sync.entites.ChangedTablesResponse;

/** The local server's pushes as the realtime client hands them to the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
public class SignalRAndroidTest {

    /** Two new online orders pushed a few seconds apart both reach the screen. */
    @Test
    public void aSecondNewOnlineOrderPushReachesTheScreenToo() throws Exception {
        BlockingQueue<String> pushes = new LinkedBlockingQueue<>();
        CountDownLatch connected = new CountDownLatch(1);
        // Port 0 takes any free port; the real one is read back for the client's URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/signalr/connect", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/event-stream");
            exchange.sendResponseHeaders(200, 0);
            // Counted down once the headers are sent, so the test knows the client has opened the
            // stream.
            connected.countDown();
            try (OutputStream out = exchange.getResponseBody()) {
                // Keeps the response open, blocking on take until a push is queued; only an
                // interrupt or a failed write ends it.
                while (true) {
                    out.write(pushes.take().getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Daemon threads, so a handler still blocked on take cannot keep the JVM alive after the
        // test.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        // The test thread polls this list while another thread may be adding to it.
        List<ChangedTablesResponse> shown = new CopyOnWriteArrayList<>();
        new SignalRAndroid.Builder()
                .setUrl("127.0.0.1:" + server.getAddress().getPort())
                .setHubName("OrderHub")
                .setHubHandle(shown::add)
                .setActivity(Robolectric.buildActivity(Activity.class).setup().get())
                .build()
                .start();
        // The await result is ignored; a connect that never comes shows up later as too few
        // pushes.
        connected.await(10, TimeUnit.SECONDS);
        Thread.sleep(500);
        // One event: a "data:" line ended by a blank line, naming the same hub as setHubName.
        String newOrder = "data: {\"M\":[{\"H\":\"OrderHub\",\"M\":\"PushHasNewOrderOnline\",\"A\":[{\"EventType\":1}]}]}\n\n";

        pushes.add(newOrder);
        waitFor(shown, 1);
        // Moves the main looper's clock three seconds forward, so delayed main-thread work between
        // the two pushes runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pushes.add(newOrder);
        waitFor(shown, 2);

        server.stop(0);
        assertEquals(2, shown.size());
    }

    /**
     * Polls at most 100 × 50 ms, about five seconds, and returns quietly; the final assert reports
     * a shortfall.
     */
    private static void waitFor(List<?> shown, int count) throws InterruptedException {
        for (int i = 0; i < 100 && shown.size() < count; i++) {
            Thread.sleep(50);
        }
    }
}
