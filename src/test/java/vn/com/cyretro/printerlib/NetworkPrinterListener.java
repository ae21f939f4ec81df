package vn.com.cyretro.printerlib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowLooper;

/**
 * Stand-in for a network (LAN/Wi-Fi) printer in the tests: a listener on 127.0.0.1, on a port
 * the system picks, that keeps every byte it is sent.
 */
public class NetworkPrinterListener implements AutoCloseable {
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public NetworkPrinterListener() throws IOException {
        this(0);
    }

    /**
     * A listener on the given port: the one a screen saves for every printer (9100). Another run's
     * test on the same machine may hold that port a while: it waits up to a minute for it.
     */
    public NetworkPrinterListener(int port) throws IOException {
        server = bind(port, System.currentTimeMillis() + 60_000);
        Thread thread = new Thread(this::accept, "printer-listener");
        thread.setDaemon(true);
        thread.start();
    }

    private static ServerSocket bind(int port, long end) throws IOException {
        try {
            return new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        } catch (java.net.BindException busy) {
            if (port == 0 || System.currentTimeMillis() > end) {
                throw busy;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw busy;
            }
            return bind(port, end);
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void accept() {
        try {
            while (true) {
                try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        synchronized (received) {
                            received.write(buf, 0, len);
                        }
                    }
                }
            }
        } catch (IOException closed) {
            // the test closed the listener
        }
    }

    public byte[] bytes() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    /** What was received, one char a byte. */
    public String text() {
        return new String(bytes(), StandardCharsets.ISO_8859_1);
    }

    /**
     * Waits up to timeoutMs for the text to contain the given part; returns the text. The main
     * looper runs meanwhile, so the print's steps that the app posts to it go on.
     */
    public String awaitText(String part, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!text().contains(part) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return text();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
