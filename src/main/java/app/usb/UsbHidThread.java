/*
 * Reads a USB HID device on a background thread and queues every received byte in receivedBytes, a
 * public concurrent queue that other threads can drain. The device comes from HidDeviceProvider
 * once, when the object is created. start sets the running flag and launches the reader, and stop
 * clears the flag and joins, so stop blocks until the loop notices the flag, at the latest after
 * the read in progress returns.
 */
package app.usb;

import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

import hid.HidDeviceProvider;
import util.ByteUtils;

public class UsbHidThread {
    private static final String tag = "f2.c";

    private final int packetSize = 64; // byte size of incoming queue packet

    /**
     * Captured once at construction; a null device means no bytes are ever queued.
     */
    private UsbHidDevice hidDevice = HidDeviceProvider.getDevice();
    public ConcurrentLinkedQueue<Byte> receivedBytes;

    public UsbHidThread() {
        receivedBytes = new ConcurrentLinkedQueue<Byte>();
        Log.d(tag, "UsbHidThread Init");
        readThread = new ReadThread();
    }

    public void start() {
        Log.d(tag, "UsbHidThread start");
        // Set before starting the thread so the loop's first check already sees true.
        running = true;
        if (readThread != null)
            readThread.start();
    }

    public void stop() {
        Log.d(tag, "UsbHidThread stop start");
        running = false;
        try {
            readThread.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        Log.d(tag, "UsbHidThread stop end");
    }

    private ReadThread readThread;
    /**
     * Volatile so the reader thread sees the false written by stop().
     */
    private volatile boolean running;

    /**
     * Reads packets from the HID device into {@link UsbHidThread#receivedBytes}
     * while the thread is running
     */
    public class ReadThread extends Thread {
        @Override
        public void run() {
            byte[] byte_recv;

            Log.d(tag, "UsbHidThread run1");
            // Empties the queue at thread start, dropping bytes left over from earlier.
            receivedBytes.clear();

            while (running) {
                if (hidDevice != null) {
                    try {
                        byte_recv = hidDevice.read(packetSize); // read one packet
                        if (byte_recv != null) { // if data available
                            Log.d(tag, "hid recv:" + ByteUtils.bytesToString(byte_recv));

                            for (int i = 0; i < byte_recv.length; i++) {
                                // Bytes are added one at a time in packet order, so consumers read
                                // them first in, first out.
                                receivedBytes.add((Byte) byte_recv[i]);
                            }
                        }
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    static String getTag() {
        return tag;
    }
}
