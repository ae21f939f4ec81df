/*
 * Connects to a Bluetooth printer and writes bytes to it. connect starts a ConnectTask, which
 * opens the socket into mSocket on a background thread and reports on the main thread. The print
 * methods then write through send, which reads mSocket and records any failure in mError for
 * report to hand to the callback. disconnect closes the socket, silences and cancels any pending
 * task, and resets the buffer and the connecting flag. print runs on its own thread, while
 * printDatas, printBitmaps and printLabel block their caller.
 */
package vn.com.cyretro.printerlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import androidx.core.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import vn.com.cyretro.printerlib.common.MISAPrinterException;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;

/**
 * Prints on a Bluetooth printer through an RFCOMM socket of the serial port profile. The print
 * methods take a delay in milliseconds that is waited after each copy, so the printer can empty
 * its buffer before more data or a disconnect comes.
 */
public class BluetoothPrintDriver extends PrintDriver {
    public static final String TAG = "BluetoothPrintDriver";
    /**
     * The well-known serial port profile UUID, which the device must offer for the RFCOMM socket
     * to connect.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Data goes out at most 2048 bytes at a time; for example, a 5000-byte copy is written as
     * 2048, 2048 and 904.
     */
    private static final int CHUNK_SIZE = 2048;

    private final Context mContext;
    /**
     * Bound to the main looper, so a result posted from print's worker thread reaches the callback
     * on the UI thread.
     */
    private final Handler handler;
    private BluetoothSocket mSocket;
    private String mAddress;
    /**
     * Holds the last failure message, set by send and the connect task and read by report and
     * onPostExecute.
     */
    private String mError;
    private ConnectTask mConnectTask;

    public BluetoothPrintDriver(Context context) {
        mContext = context;
        handler = new Handler(mContext.getMainLooper());
    }

    /**
     * Connects to the device off the main thread; the callback is called on the main thread.
     */
    public void connect(BluetoothDevice device, IConnectCallback listener) {
        // Set before the task starts because every connect callback reports this address.
        mAddress = device.getAddress();
        // A task still running is cancelled so that only the newest connect reports a result; its
        // listener is kept, so it may still hear onConnectionCancelled.
        if (mConnectTask != null) {
            mConnectTask.cancel(true);
            mConnectTask = null;
        }
        mConnectTask = new ConnectTask(device, listener);
        mConnectTask.execute();
    }

    @Override
    public void cancel() throws MISAPrinterException {
        // Only a running task can be cancelled; once connect has finished, mIsConnecting is false
        // and this throws.
        if (mIsConnecting && mConnectTask != null) {
            mConnectTask.cancel(true);
        } else {
            throw new MISAPrinterException("No connection is in progress");
        }
    }

    public void disconnect() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mSocket = null;
            if (mConnectTask != null) {
                // The listener is cleared before cancelling, so the dropped task's onCancelled and
                // onPostExecute call no one.
                mConnectTask.listener = null;
                mConnectTask.cancel(true);
                mConnectTask = null;
            }
            // These resets sit in finally so that a close which throws still leaves the driver
            // ready for the next connect.
            mByteArrayOutputStream = new ByteArrayOutputStream();
            mIsConnecting = false;
        }
    }

    public boolean isConnected() {
        // Read once into a local, since another thread may set mSocket to null between the check
        // and the call.
        BluetoothSocket socket = mSocket;
        return socket != null && socket.isConnected();
    }

    public String getError() {
        return mError;
    }

    /**
     * Sends the data pageNum times on its own thread; the result is posted to the main thread.
     */
    public void print(final byte[] data, final int pageNum, final long delay, final IPrintCallback listener) {
        // With no listener, a missing socket is not caught here; send then fails, and report does
        // nothing.
        if (listener != null && mSocket == null) {
            listener.printError(mAddress, "Connection failed");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // prePrint runs on the worker thread, while the result is delivered on the main
                // thread.
                if (listener != null) {
                    listener.prePrint(mAddress);
                }
                final boolean success = send(data, pageNum, delay);
                // The shared job buffer is emptied after each print, whether or not the print
                // succeeded.
                mByteArrayOutputStream = new ByteArrayOutputStream();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(success, listener);
                    }
                });
            }
        }).start();
    }

    /**
     * Blocking: sends each data block as many times as its count, then reports once.
     */
    public void printDatas(List<Pair<byte[], Integer>> datas, long delay, IPrintCallback listener) {
        // Without a listener nothing is sent at all, unlike print.
        if (listener == null) {
            return;
        }
        listener.prePrint(mAddress);
        boolean success = true;
        for (Pair<byte[], Integer> data : datas) {
            // A null count means one copy; a count of zero or less sends nothing for that block
            // and still counts as success.
            int copies = data.second == null ? 1 : data.second;
            // &= keeps the loop going after a failure, so later blocks are still tried, and mError
            // keeps the message of the latest failed one.
            success &= send(data.first, copies, delay);
        }
        report(success, listener);
    }

    /**
     * Blocking: prints each picture as many times as its count, then reports once.
     */
    public void printBitmaps(List<Pair<Bitmap, Integer>> bitmaps, long delay, IPrintCallback listener) {
        if (listener == null) {
            return;
        }
        listener.prePrint(mAddress);
        boolean success = true;
        for (Pair<Bitmap, Integer> bitmap : bitmaps) {
            int copies = bitmap.second == null ? 1 : bitmap.second;
            // Each picture becomes a whole receipt (initialise, raster, feed, cut) before it is
            // repeated.
            success &= send(convertBitmap2ByteArray(bitmap.first), copies, delay);
        }
        report(success, listener);
    }

    /**
     * Blocking: prints each picture as TSPL labels (a null count is one copy); false on any error.
     */
    public boolean printLabel(int widthLabel, int heightLabel, int gapLabel, int offsetX, int offsetY,
                              List<Pair<Bitmap, Integer>> bitmaps) {
        boolean success = true;
        for (Pair<Bitmap, Integer> bitmap : bitmaps) {
            int copies = bitmap.second == null ? 1 : bitmap.second;
            List<Bitmap> label = new ArrayList<>();
            label.add(bitmap.first);
            byte[] data = convertBitmap2ByteArrayForTSPL(label, widthLabel, heightLabel, gapLabel, offsetX, offsetY);
            // Labels wait a fixed 500 ms after each copy rather than a delay given by the caller.
            success &= send(data, copies, 500);
        }
        return success;
    }

    private void report(boolean success, IPrintCallback listener) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.printSuccess(mAddress);
        } else {
            listener.printError(mAddress, mError);
        }
    }

    /** Writes the data copies times in chunks, waiting delay ms after each copy. */
    private boolean send(byte[] data, int copies, long delay) {
        BluetoothSocket socket = mSocket;
        // Sets mError so that report has a message to pass on.
        if (socket == null) {
            mError = "Connection failed";
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            for (int i = 0; i < copies; i++) {
                // For example, 3000 bytes with 2 copies writes 2048 and then 952, sleeps for
                // delay, and repeats; an empty array writes nothing but still sleeps.
                for (int offset = 0; offset < data.length; offset += CHUNK_SIZE) {
                    out.write(data, offset, Math.min(CHUNK_SIZE, data.length - offset));
                    out.flush();
                }
                // The wait follows every copy, including the last, so the call blocks for about
                // copies times delay ms in all.
                Thread.sleep(delay);
            }
            return true;
        } catch (Exception ex) {
            mError = ex.getMessage();
            return false;
        }
    }

    /**
     * Opens the RFCOMM socket off the main thread; the callbacks run on the main thread.
     */
    private class ConnectTask extends AsyncTask<Void, Void, Boolean> {
        private final BluetoothDevice device;
        /**
         * Not final so that disconnect can clear it and stop the task from reporting.
         */
        private IConnectCallback listener;

        ConnectTask(BluetoothDevice device, IConnectCallback listener) {
            this.device = device;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the flag is set before any
            // connecting work starts.
            mIsConnecting = true;
            mByteArrayOutputStream = new ByteArrayOutputStream();
            if (listener != null) {
                listener.onStartConnecting(mAddress);
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    // Discovery slows a connection down, so it is stopped first.
                    adapter.cancelDiscovery();
                }
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                // The socket is stored before the isConnected check so that onPostExecute can
                // close it if the check fails.
                mSocket = socket;
                return socket.isConnected();
            } catch (Exception e) {
                mError = e.getMessage();
                Log.i(TAG, "connect failed: " + mError);
                // A thrown failure leaves mSocket unchanged; onPostExecute then closes whatever
                // socket it holds.
                return false;
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task never reaches onPostExecute, so the connecting flag is cleared here
            // as well.
            mIsConnecting = false;
            if (listener != null) {
                listener.onConnectionCancelled(mAddress);
            }
        }

        @Override
        protected void onPostExecute(Boolean connected) {
            mIsConnecting = false;
            if (connected) {
                if (listener != null) {
                    listener.onConnectionSuccess(mAddress);
                }
            } else {
                // On failure, any socket in mSocket is closed and dropped, so isConnected and send
                // see no connection.
                if (mSocket != null) {
                    try {
                        mSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mSocket = null;
                }
                if (listener != null) {
                    listener.onConnectionFailed(mAddress, "Connection failed: " + mError);
                }
            }
        }
    }
}
