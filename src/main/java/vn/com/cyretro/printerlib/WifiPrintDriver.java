/*
 * Streams raw printer bytes to a network printer over one TCP socket held in mSocket, which every
 * print method shares. A connection is opened either asynchronously by ConnectTask, which reports
 * through IConnectCallback and sets the inherited mIsConnecting flag, or synchronously by
 * connectToPrinter. Each print method sends every copy in chunks of up to 2048 bytes and pauses
 * 500 ms after each copy. It stores the last exception message in mError and reports through
 * IPrintCallback or a boolean. print() runs on a PrintTask thread and posts its result to the main
 * looper through handler. disconnect() closes the socket, cancels a running connect and clears the
 * connecting state so connect() can run again.
 */
package vn.com.cyretro.printerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import vn.com.cyretro.printerlib.common.MISAPrinterException;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;

public class WifiPrintDriver extends PrintDriver {
    public static final String TAG = "WifiPrintDriver";
    /**
     * The current asynchronous connect attempt. connect() replaces it, and disconnect() clears it
     * only while it is RUNNING.
     */
    private ConnectTask mConnectTask;
    private PrintTask mPrintTask;
    /**
     * The socket that the print methods write to. It is non-null only after a successful connect,
     * and connect() refuses to start while it is set.
     */
    private Socket mSocket;
    private String mIpAddress;
    private int mSocketPort;
    /**
     * Holds the message of the most recent failure from a connect or print. No shown code clears
     * it after a later success.
     */
    private String mError;
    private static Context mContext;
    /**
     * Bound to the main looper, so PrintTask results are delivered on the main thread.
     */
    private final Handler handler;
    private boolean isEnableSound;
    /**
     * Connect timeout in milliseconds, used by both ConnectTask and connectToPrinter.
     */
    private int mTimeOut=5000;
    public WifiPrintDriver(Context context) {
        mContext = context;
        handler = new Handler(mContext.getMainLooper());
        // The sound preference is read once here, so a later change to the stored flag does not
        // affect this instance.
        isEnableSound = mContext.getSharedPreferences("Cukcuk_Cached", Context.MODE_PRIVATE).getBoolean("CACHE_ENABLE_SOUND_WHEN_PRINTED", false);

    }

    /**
     * Sends the beep bytes on the open socket. An IOException is only logged, so the caller still
     * reports the print as a success.
     */
    @RequiresApi
    private void setEnableSound() {
        try {
            // Beep command sent to the printer after printing
            byte[] bEepromCommand = {0x1B, 0x42, 0x01, 0x05};
            Objects.requireNonNull(mSocket.getOutputStream()).write(bEepromCommand, 0, 4);
            mSocket.getOutputStream().flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling is allowed only while an asynchronous connect is running. Otherwise an exception
     * is thrown, so the caller must track the state.
     */
    public void cancel() throws MISAPrinterException {
        if (mIsConnecting && mConnectTask != null) {
            mConnectTask.cancel(true);
        } else
            throw new MISAPrinterException("No connection is in progress");
    }

    /**
     * Kết nối tới máy in
     *
     * @param osIpAddress IP Address
     * @param osPort      Port
     */

    public void connect(String osIpAddress, int osPort, IConnectCallback listener) {
        // The address is stored before the guards run, so even a rejected call changes what later
        // callbacks report as the printer address.
        mIpAddress = osIpAddress;
        mSocketPort = osPort;
        Log.i(TAG, "connect to printer: " + osIpAddress);

        // A second connect during an attempt fails at once. mIsConnecting is already true, because
        // execute() runs ConnectTask.onPreExecute synchronously.
        if (mIsConnecting) {
            listener.onConnectionFailed(mIpAddress, "Connection in progress");
            Log.i(TAG, "onConnectionFailed, " + "Connection in progress");
            return;
        }

        // An existing socket must be released with disconnect() before a new connect is accepted.
        if (mSocket != null) {
            listener.onConnectionFailed(mIpAddress, "Socket already connected");
            Log.i(TAG, "onConnectionFailed, " + "Socket already connected");
            return;
        }

        // An AsyncTask can execute only once, so any leftover task is cancelled and a fresh one is
        // created for each attempt.
        if (mConnectTask != null) {
            mConnectTask.cancel(true);
            mConnectTask = null;
        }
        mConnectTask = new ConnectTask(listener);
        mConnectTask.execute();
    }

    /**
     * Kết nối tới máy in
     *
     * @param osIpAddress IP Address
     * @param osPort      Port
     * @return boolean true nếu kết nối thành công,
     * false nếu kết nối không thành công
     */

    public boolean connectToPrinter(String osIpAddress, int osPort) {
        // This blocking alternative to connect() waits up to mTimeOut ms plus the name lookup, so
        // it belongs off the main thread. It neither sets mIsConnecting nor touches ConnectTask.
        mIpAddress = osIpAddress;
        mSocketPort = osPort;

        try {
            InetAddress serverAddr = InetAddress.getByName(mIpAddress);
            SocketAddress socketAddress = new InetSocketAddress(serverAddr, mSocketPort);
            // Any existing socket is closed and replaced without a check, unlike in connect().
            if (mSocket != null) mSocket.close();
            mSocket = new Socket();
            mSocket.connect(socketAddress, mTimeOut);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException ignored) {
                }
            }
            // On failure mSocket is always null and mError is left unchanged, so the caller gets
            // only false.
            mSocket = null;
            return false;
        }
    }

    /**
     * Always returns true in practice. The finally block resets the state whether or not the close
     * succeeds.
     */
    public boolean disconnect() throws MISAPrinterException {
        try {
            if (mSocket != null) {
                try {
                    // Waits 100 ms before closing. An exception from the wait or the close is
                    // swallowed, so the reset below still runs.
                    Thread.sleep(100);
                    mSocket.close();
                } catch (Exception e) {

                }
            }

            mByteArrayOutputStream = new ByteArrayOutputStream();
            return true;
        } catch (Exception ex) {
            throw new MISAPrinterException(ex.getMessage());
        } finally {

            mSocket = null;
            // Only a RUNNING task is cancelled. Its listener is cleared first, so onCancelled does
            // not fire onConnectionCancelled for a disconnect the caller started.
            if (mConnectTask != null && mConnectTask.getStatus() == AsyncTask.Status.RUNNING) {
                mConnectTask.listener = null;
                mConnectTask.cancel(true);
                mConnectTask = null;
            }

            if (mPrintTask != null) {
                mPrintTask = null;
            }

            // Clears the connecting flag, so the next connect() is not rejected as "in progress".
            mIsConnecting = false;
        }

    }

    /**
     * Sends the data asynchronously on a PrintTask thread. The prePrint callback runs on that
     * worker thread, and success or error runs on the main thread.
     */
    public void print(byte[] data, int pageNum, IPrintCallback listener) {
        // The missing-socket check applies only when a listener is given. With a null listener the
        // thread still starts, and a failure is visible only through getError().
        if (listener != null && mSocket == null) {
            listener.printError(mIpAddress, "Connection failed");
            return;
        }

        mPrintTask = new WifiPrintDriver.PrintTask(data, pageNum, listener);
        mPrintTask.start();
    }

    /**
     * Blocks the caller while it sends. With a null listener nothing is converted or sent. This
     * path never sends the beep, unlike printBitmaps.
     */
    public void printBitmap(Bitmap bitmap, int pageNum, IPrintCallback listener) {
        if (listener != null) {
            listener.prePrint(mIpAddress);

            byte[] buf = new byte[2048];
            int len;
            byte[] content = convertBitmap2ByteArray(bitmap);
            boolean success = true;

            try {
                for (int i = 0; i < pageNum; i++) {
                    // A new stream over the same array restarts every copy at byte 0. For example,
                    // 5000 bytes and pageNum 2 give writes of 2048, 2048 and 904 bytes per copy,
                    // six writes and two 500 ms pauses in all.
                    InputStream is = new ByteArrayInputStream(content);
                    mSocket.setSendBufferSize(2048);

                    while ((len = is.read(buf)) != -1) {
                        mSocket.getOutputStream().write(buf, 0, len);
                        mSocket.getOutputStream().flush();
                    }

                    Thread.sleep(500);
                }
            } catch (Exception ex) {
                // The first exception ends all remaining copies, and its message becomes mError.
                success = false;
                mError = ex.getMessage();
            }
            finally {
                // A failing final flush also marks the print as failed and overwrites mError.
                try {
                    if (mSocket.getOutputStream() != null)
                        mSocket.getOutputStream().flush();

                } catch (Exception ex) {
                    success = false;
                    mError = ex.getMessage();
                }
            }
            if (success) {
                listener.printSuccess(mIpAddress);
            } else {
                listener.printError(mIpAddress, mError);
            }
        }
    }

    /**
     * Each pair is a bitmap and its copy count. A failure in one bitmap is recorded but does not
     * stop the later bitmaps.
     */
    public void printBitmaps(List<Pair<Bitmap, Integer>> printBitmaps, IPrintCallback listener) {
        if (listener != null) {
            listener.prePrint(mIpAddress);

            byte[] buf = new byte[2048];
            int len;
            boolean success = true;

            for (Pair<Bitmap, Integer> printBitmap : printBitmaps) {
                byte[] content = convertBitmap2ByteArray(printBitmap.first);
                try {
                    // A null copy count throws inside the try, so that bitmap counts as failed and
                    // the loop moves on.
                    for (int i = 0; i < printBitmap.second; i++) {
                        InputStream is = new ByteArrayInputStream(content);
                        mSocket.setSendBufferSize(2048);

                        while ((len = is.read(buf)) != -1) {
                            mSocket.getOutputStream().write(buf, 0, len);
                            mSocket.getOutputStream().flush();
                        }

                        Thread.sleep(500);

                    }
                } catch (Exception ex) {
                    success = false;
                    mError = ex.getMessage();
                }
                finally {

                    try {
                        if (mSocket.getOutputStream() != null)
                            mSocket.getOutputStream().flush();

                    } catch (Exception ex) {
                        success = false;
                        mError = ex.getMessage();
                    }
                }
            }
            // success stays false once any bitmap fails. mError then holds the message of the last
            // failure, not the first. The beep is sent before printSuccess.
            if (success) {
                if (this.isEnableSound) {
                    setEnableSound();
                }

                listener.printSuccess(mIpAddress);
            } else {
                listener.printError(mIpAddress, mError);
            }
        }
    }

    /**
     * The synchronous, callback-free form of printData. A pageNum of 0 or less sends nothing, and
     * the result then depends only on the final flush.
     */
    public boolean printData(byte[] content, int pageNum) {
        byte[] buf = new byte[2048];
        int len;
        boolean success = true;


        try {
            for (int i = 0; i < pageNum; i++) {
                InputStream is = new ByteArrayInputStream(content);
                mSocket.setSendBufferSize(2048);

                while ((len = is.read(buf)) != -1) {
                    mSocket.getOutputStream().write(buf, 0, len);
                    mSocket.getOutputStream().flush();
                }
                is.close();
                Thread.sleep(500);
            }
        } catch (Exception ex) {
            success = false;
            mError = ex.getMessage();
        }
        finally {

            try {
                if (mSocket.getOutputStream() != null)
                    mSocket.getOutputStream().flush();

            } catch (Exception ex) {
                success = false;
                mError = ex.getMessage();
            }
        }
        return success;
    }

    /**
     * Works like printBitmaps but for raw byte arrays. Each pair is sent the given number of
     * times, and the loop continues past a failed pair.
     */
    @RequiresApi
    public void printDatas(List<Pair<byte[], Integer>> data, IPrintCallback listener) {
        if (listener != null) {
            listener.prePrint(mIpAddress);

            byte[] buf = new byte[2048];
            int len;
            boolean success = true;

            for (Pair<byte[], Integer> printData : data) {
                try {
                    for (int i = 0; i < printData.second; i++) {
                        InputStream is = new ByteArrayInputStream(printData.first);
                        mSocket.setSendBufferSize(2048);
                        while ((len = is.read(buf)) != -1) {
                            mSocket.getOutputStream().write(buf, 0, len);
                            mSocket.getOutputStream().flush();
                        }
                        is.close();
                        Thread.sleep(500);

                    }
                } catch (Exception ex) {
                    success = false;
                    mError = ex.getMessage();
                }
                finally {

                    try {
                        if (mSocket.getOutputStream() != null)
                            mSocket.getOutputStream().flush();

                    } catch (Exception ex) {
                        success = false;
                        mError = ex.getMessage();
                    }

                }
            }
            if (success) {
                if (this.isEnableSound) {
                    setEnableSound();
                }
                listener.printSuccess(mIpAddress);
            } else {
                listener.printError(mIpAddress, mError);
            }
        }
    }

    /**
     * The pairs are expanded into one list of labels, and each label is converted to TSPL bytes
     * using the label size and gap settings. All labels are sent synchronously. Any exception ends
     * the remaining labels and returns false, and mError is left unchanged.
     */
    public boolean printLabel(
                              int widthLabel,
                              int heightLabel,
                              int gapHeightLabel,
                              int gapOffsetLabel,
                              int termalType,
                              List<Pair<Bitmap, Integer>> bitmaps
    ) {
        boolean success = true;
        try {
            byte[] buf = new byte[2048];
            int len;
            List<Bitmap> lstBitmap = new ArrayList<>();

            // Each bitmap is repeated by its page count (default 1)
            for (Pair<Bitmap, Integer> tmpBitmap : bitmaps) {
                // A null count means one copy, and a count of 0 or less adds none. For example,
                // [(A,2),(B,null)] becomes A, A, B.
                int tmpPageNum = 1;
                if (tmpBitmap.second != null) {
                    tmpPageNum = tmpBitmap.second;
                }
                for (int i = 0; i < tmpPageNum; i++) {
                    lstBitmap.add(tmpBitmap.first);
                }
            }


            // Each label is converted on its own as a one-element list, and each is followed by a
            // 500 ms pause.
            for (Bitmap tmpBitmap : lstBitmap) {
                ArrayList<Bitmap> lstTmpBitmap = new ArrayList<Bitmap>();
                lstTmpBitmap.add(tmpBitmap);

                byte[] arrByte = convertBitmap2ByteArrayForTSPL(
                        lstTmpBitmap,
                        widthLabel,
                        heightLabel,
                        gapHeightLabel,
                        gapOffsetLabel,
                        termalType
                );
                InputStream is = new ByteArrayInputStream(arrByte);

                mSocket.setSendBufferSize(2048);
                while ((len = is.read(buf)) != -1) {
                    mSocket.getOutputStream().write(buf, 0, len);
                    mSocket.getOutputStream().flush();
                }
                Thread.sleep(500);
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * The callback form of printData(byte[], int). It sends the same bytes the same way but
     * reports through the listener and sends no beep.
     */
    public void printData(byte[] content, int pageNum, IPrintCallback listener) {
        if (listener != null) {
            listener.prePrint(mIpAddress);

            byte[] buf = new byte[2048];
            int len;
            boolean success = true;

            try {
                for (int i = 0; i < pageNum; i++) {
                    InputStream is = new ByteArrayInputStream(content);
                    mSocket.setSendBufferSize(2048);

                    while ((len = is.read(buf)) != -1) {
                        mSocket.getOutputStream().write(buf, 0, len);
                        mSocket.getOutputStream().flush();
                    }
                    is.close();
                    Thread.sleep(500);
                }
            } catch (Exception ex) {
                success = false;
                mError = ex.getMessage();
            }
            finally {
                try {
                    if (mSocket.getOutputStream() != null)
                        mSocket.getOutputStream().flush();

                } catch (Exception ex) {
                    success = false;
                    mError = ex.getMessage();
                }
            }
            if (success) {
                listener.printSuccess(mIpAddress);
            } else {
                listener.printError(mIpAddress, mError);
            }
        }
    }

    /**
     * The boolean form of printBitmap, with the same copy loop, no listener and no beep.
     */
    public boolean printBitmap(Bitmap bitmap, int pageNum) {
        byte[] buf = new byte[2048];
        int len;

        byte[] content = convertBitmap2ByteArray(bitmap);

        boolean success = true;
        try {
            for (int i = 0; i < pageNum; i++) {
                InputStream is = new ByteArrayInputStream(content);
                mSocket.setSendBufferSize(2048);
                while ((len = is.read(buf)) != -1) {
                    mSocket.getOutputStream().write(buf, 0, len);
                    mSocket.getOutputStream().flush();
                }

                Thread.sleep(500);
            }
        } catch (Exception ex) {
            success = false;
            mError = ex.getMessage();
        }
        finally {

            try {
                if (mSocket.getOutputStream() != null)
                    mSocket.getOutputStream().flush();

            } catch (Exception ex) {
                success = false;
                mError = ex.getMessage();
            }
        }
        return success;
    }

    public String getError() {
        return mError;
    }

    public boolean isConnected() {
        // Reads the field once, so a disconnect() on another thread cannot null it between the
        // check and the call. The result shows that a connect succeeded, not that the printer is
        // still reachable.
        Socket socket = mSocket;
        return socket != null && socket.isConnected();
    }

    /**
     * A plain Thread that copies the AsyncTask phases. run() calls the pre and background steps on
     * this thread and posts only the result step to the main looper.
     */
    private class PrintTask extends Thread {
        private int len;
        private boolean success;
        private final byte[] data;
        private long mPageNum;
        private IPrintCallback mCallBack;
        /**
         * Chunk buffer and len belong to this task instance, so each print() call uses its own.
         */
        byte[] buf = new byte[2048];

        public PrintTask(byte[] content, int pageNum, IPrintCallback listener) {
            success = true;
            mPageNum = pageNum;
            mCallBack = listener;
            data = content;
        }

        /**
         * Sends mPageNum copies of data with the same chunking and pauses as the synchronous
         * methods.
         */
        protected void doInBackground() {

            try {
                for (int i = 0; i < mPageNum; i++) {
                    InputStream is = new ByteArrayInputStream(data);
                    mSocket.setSendBufferSize(2048);

                    while ((len = is.read(buf)) != -1) {
                        mSocket.getOutputStream().write(buf, 0, len);
                        mSocket.getOutputStream().flush();
                    }
                    is.close();
                    sleep(500);
                }

            } catch (Exception ex) {
                success = false;
                mError = ex.getMessage();
            }
            finally {
                // Everything in this finally block is swallowed, so a failing final flush does not
                // change success here, unlike in the synchronous methods.
                try {
                    if (mSocket.getOutputStream() != null)
                        mSocket.getOutputStream().flush();
                    mByteArrayOutputStream = new ByteArrayOutputStream();

                    // The beep is sent only after a print with no failure, and only when the sound
                    // preference was on at construction.
                    if (success && isEnableSound) {
                        try {
                            // Beep command sent to the printer after printing
                            byte[] bEepromCommand = {0x1B, 0x42, 0x01, 0x05};
                            Objects.requireNonNull(mSocket.getOutputStream()).write(bEepromCommand, 0, 4);
                            mSocket.getOutputStream().flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Runs on the main thread through handler. With a null callback the result is dropped.
         */
        protected void onPostExecute() {
            if (mCallBack != null) {
                if (success)
                    mCallBack.printSuccess(mIpAddress);
                else
                    mCallBack.printError(mIpAddress, mError);
            }
        }

        protected void onPreExecute() {
            if (mCallBack != null)
                mCallBack.prePrint(mIpAddress);
        }

        @Override
        public void run() {
            onPreExecute();
            doInBackground();
            try {
                // The result is posted, not called directly, so the success and error callbacks
                // run on the main looper.
                handler.post(new Runnable()  {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens the socket on a background thread and publishes it to mSocket only on success.
     * AsyncTask calls onCancelled instead of onPostExecute once the task is cancelled.
     */
    public class ConnectTask extends AsyncTask<Void, Integer, Long> {
        public final static int RESULT_CONNECT_SUCCESS = 1;
        public final static int RESULT_CONNECT_FAILED = 0;
        private SocketAddress socketAddress = null;
        private java.net.InetAddress serverIP;
        private IConnectCallback listener;
        /**
         * The socket for this attempt. It stays private until onPostExecute copies it to mSocket.
         */
        private Socket socket;

        public ConnectTask(IConnectCallback listener) {
            this.listener = listener;
        }

        @Override
        protected void onCancelled() {
            // Clearing the flag lets a new connect() start after cancel().
            mIsConnecting = false;
            // A cancelled attempt also closes and clears its own half-opened socket before reporting
            // onConnectionCancelled.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                socket = null;
            }

            if (listener != null)
                listener.onConnectionCancelled(mIpAddress);
        }

        @Override
        protected void onPreExecute() {
            if (listener != null)
                listener.onStartConnecting(mIpAddress);

            // This runs synchronously inside execute(), so the flag is set before connect()
            // returns.
            mIsConnecting = true;
            mByteArrayOutputStream = new ByteArrayOutputStream();
        }

        @Override
        protected Long doInBackground(Void... voids) {
            long result = RESULT_CONNECT_FAILED;
            try {
                // A failed name lookup throws UnknownHostException, which is an IOException. It
                // lands in the catch below and leaves the result as failed.
                serverIP = java.net.InetAddress.getByName(mIpAddress);
                socketAddress = new InetSocketAddress(serverIP, mSocketPort);

                socket = new Socket();
                // Blocks for at most mTimeOut ms, which is 5000 by default.
                socket.connect(socketAddress, mTimeOut);

                if (socket.isConnected()) result = RESULT_CONNECT_SUCCESS;

            } catch (IOException e) {
                e.printStackTrace();
                mError = e.getMessage();
            }

            return result;
        }

        /**
         * Runs on the main thread. mError from doInBackground becomes part of the failure text
         * given to the listener.
         */
        @Override
        protected void onPostExecute(Long result) {
            mIsConnecting = false;
            if (result == RESULT_CONNECT_SUCCESS) {
                // Publishing the socket here makes isConnected() true and lets print() proceed.
                mSocket = socket;
                if (listener != null)
                    listener.onConnectionSuccess(mIpAddress);
            } else {
                // A failed attempt closes its socket without publishing it, so isConnected() and
                // print() see no connection afterwards.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    socket = null;
                }

                if (listener != null) {
                    listener.onConnectionFailed(mIpAddress, "Connection failed: " + mError);
                    Log.i(TAG, "onConnectionFailed, " + "onPostExecute");
                }
            }
        }
    }
}
