package vn.com.cyretro.printerlib.interfaces;

/**
 * Reports the progress of a connection to a printer; each call names the printer's address
 * (IP, MAC or the USB address) or, for a failure, that address and the error message.
 */
public interface IConnectCallback {
    void onStartConnecting(String address);

    void onConnectionSuccess(String address);

    void onConnectionFailed(String address, String message);

    void onConnectionCancelled(String address);
}
