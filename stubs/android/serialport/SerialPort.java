// Stand-in for the serial port class of the POS device's SDK (a device; the serialport library
// that the registry serves has another API and needs a native part): a port that keeps in memory
// what is written to it. The method names are the ones its callers use.
package android.serialport;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class SerialPort {
    private static final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private boolean open;

    /** Opens the port at devicePath with the given baud rate and flags; true when it is open. */
    public boolean a(String devicePath, int baudRate, int flags) {
        open = devicePath != null && !devicePath.isEmpty();
        return open;
    }

    /** Closes the port. */
    public void b() {
        open = false;
    }

    /** The port's output: what is written to it is kept. */
    public OutputStream c() {
        return written;
    }

    /** Whether the port is open. */
    public boolean d() {
        return open;
    }

    /** What has been written to the port so far. */
    static byte[] written() {
        return written.toByteArray();
    }
}
