package vn.com.cyretro.printerlib.interfaces;

/**
 * A printer reached through a serial (COM) port at a device path and baud rate.
 */
public interface ICommunicatePrinter {
    void connect(String devicePath, int baudRate, IConnectCallback callback);

    void disconnect();

    boolean isConnected();
}
