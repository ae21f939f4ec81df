// Stand-in for the built-in printer service of a Sunmi POS device (a device; its AIDL service
// comes with the device and no registry serves it). The service is there only on a device whose
// maker is SUNMI; what it is sent is kept in memory instead of being printed.
package com.sunmi.printer;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SunmiPrinterService {
    private static final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private boolean bound;

    private SunmiPrinterService() {
    }

    /** Whether this device is a Sunmi device, which has the printer service. */
    public static boolean isAvailable() {
        return "SUNMI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Binds to the printer service; null when the device has none. */
    public static SunmiPrinterService bind(Context context) {
        if (!isAvailable()) {
            return null;
        }
        SunmiPrinterService service = new SunmiPrinterService();
        service.bound = true;
        return service;
    }

    public void unbind(Context context) {
        bound = false;
    }

    public boolean isBound() {
        return bound;
    }

    /** Sends ESC/POS bytes to the printer. */
    public void sendRawData(byte[] data) throws IOException {
        if (!bound) {
            throw new IOException("Printer service is not bound");
        }
        synchronized (written) {
            written.write(data, 0, data.length);
        }
    }

    /** What has been sent to the printer so far. */
    static byte[] written() {
        synchronized (written) {
            return written.toByteArray();
        }
    }
}
