/*
 * Drives a printer over a serial port: connect() opens the port on a background ConnectTask and
 * reports progress through an IConnectCallback, and the print methods then write raster bytes to
 * the port's output stream. The port object is held in one static field that every instance and
 * every ConnectTask share, so creating another driver replaces the port all existing drivers use.
 * Every print method and isConnected() first check the port with d() and return false without
 * writing when that check fails. Calls are expected in the order connect, wait for
 * onConnectionSuccess, then print, then disconnect.
 */
package vn.com.cyretro.printerlib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.serialport.SerialPort;

import androidx.core.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import vn.com.cyretro.printerlib.common.MISAPrinterException;
import vn.com.cyretro.printerlib.interfaces.ICommunicatePrinter;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;

public class ComPrintDriver extends PrintDriver implements ICommunicatePrinter {
    private static SerialPort mSerialPort;
    private String devicePath;
    private ConnectTask mConnectTask;

    public ComPrintDriver() {
        // Assigns the static field, so this replaces the port any earlier driver instance was
        // using.
        mSerialPort = new SerialPort();
    }

    @Override
    public void cancel() throws MISAPrinterException {
        // Throws unless the inherited connecting flag is set and a task exists; cancel(true)
        // leaves the task's listener attached, so onConnectionCancelled still fires.
        if (mIsConnecting && mConnectTask != null) {
            mConnectTask.cancel(true);
        } else {
            throw new MISAPrinterException("No connection is in progress");
        }
    }

    @Override
    public void connect(String devicePath, int baudRate, IConnectCallback callback) {
        try {
            //reset connectTask to null
            if(mConnectTask != null){
                mConnectTask.cancel(true);
                mConnectTask = null;
            }
            this.devicePath = devicePath;
            // The flags value is always 0 on this path.
            mConnectTask = new ConnectTask(devicePath, baudRate, 0, callback);
            mConnectTask.execute();
        }catch (Exception e){
            // Failures thrown while starting the task are reported at once with an empty first
            // argument, the same as every other callback in this class.
            callback.onConnectionFailed("", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        try {
            mIsConnecting = false;
            if(mSerialPort != null){
                mSerialPort.b();
            }
            if (mConnectTask != null ){
                // A task that is still pending or already finished is left in place; only a
                // running one is detached.
                if(mConnectTask.getStatus() == AsyncTask.Status.RUNNING) {
                    // Clearing the listener before cancelling stops onCancelled from reporting a
                    // cancellation the caller asked for.
                    mConnectTask.listener = null;
                    mConnectTask.cancel(true);
                    mConnectTask = null;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean printBitmap(Bitmap bitmap) throws IOException {
        if(mSerialPort != null && mSerialPort.d()) {
            OutputStream bos = mSerialPort.c();
            bos.write(new byte[] {});
            bos.write(new byte[] {});
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // Each pass sends one 24-row band, and height/24+1 bands are sent, so a height of
                // 48 gives 3 bands, the last one all blank because its rows fail the bounds check
                // below.
                for (int top = 0; top < (height / 24) + 1; top++) {
                /* (ESC,'*',m=33,nL,nH)=>(27,42,33,nL,nH) */
                    byte[] data = new byte[width * 3 + 5 + 3];
                    data[0] = 0x1B;
                    data[1] = 0x2a;
                    data[2] = 33;
                    // Column count split into low and high bytes: a width of 384 gives nL = 128
                    // and nH = 1.
                    data[3] = (byte) (width % 256);//nL
                    data[4] = (byte) (width / 256);//nH

                    for (int col = 0; col < width; col++) {
                        for (int block = 0; block < 24; block++) {
                            if ((top * 24 + block) < height) {
                                int color = bitmap.getPixel(col, top * 24 + block);
                                // Only pixels exactly equal to opaque black set a bit. Row 10 of a
                                // band lands in byte col*3+5+1 as bit 0x80>>2 = 0x20; each bit is
                                // added once, so += acts as a bitwise OR.
                                if (color == Color.BLACK)
                                    data[col * 3 + 5 + block / 8] += (byte) (0x80 >> (block % 8));
                            }
                        }
                    }
                    // Line breaks follow each band, after the column data.
                    data[data.length - 3] = '\n';
                    data[data.length - 2] = '\r';
                    data[data.length - 1] = '\n';
                    bos.write(data);
                }

                return true;
            } catch (Exception e) {
                // Exceptions inside the band loop give false, but the finally block still flushes,
                // and an IOException from that flush propagates.
                return false;
            } finally {
                bos.write(new byte[] {});
                bos.flush();
            }
        } else {
            return false;
        }
    }

    public boolean printBitmaps(Bitmap bitmap) {
        // Prints a single copy.
        return printBitmaps(bitmap, 1);
    }

    public boolean printBitmaps(Bitmap bitmap, int count) {
        if (mSerialPort != null && mSerialPort.d()) {
            byte[] bytes = new byte[2048];
            byte[] bits = convertBitmap2ByteArray(bitmap);
            OutputStream outStream = mSerialPort.c();
            try {
                // A count of zero or less writes nothing and still returns true.
                for (int i = 0; i < count; i++) {
                    InputStream inStream = new ByteArrayInputStream(bits);
                    int bytesRead = -1;
                    // Sends the converted bytes in chunks of up to 2048, flushing after each
                    // chunk, then pauses 500 ms before the next copy.
                    while ((bytesRead = inStream.read(bytes)) != -1) {
                        outStream.write(bytes, 0, bytesRead);
                        outStream.flush();
                    }
                    Thread.sleep(500);
                }
                if (outStream != null) {
                    outStream.flush();
                }
                return true;
            } catch (Exception e) {
                // Also reached when the sleep is interrupted, so an interrupted print returns
                // false.
                return false;
            } finally {
                if (outStream != null) {
                    try {
                        outStream.flush();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            return false;
        }
    }

    public boolean printBitmaps(List<Pair<Bitmap, Integer>> listSymbols) {
        if (mSerialPort != null && mSerialPort.d()) {
            byte[] bytes = new byte[2048];
            boolean isPrintDone = true;
            // Each pair gives a bitmap and its copy count, unboxed from second; a failed symbol
            // marks the result false, but the loop still goes on to the next symbols.
            for (Pair<Bitmap, Integer> symbol : listSymbols) {

                byte[] bits = convertBitmap2ByteArray(symbol.first);
                try {

                    for (int i = 0; i < symbol.second; i++) {
                        InputStream inStream = new ByteArrayInputStream(bits);
                        int bytesRead = -1;
                        while ((bytesRead = inStream.read(bytes)) != -1) {
                            mSerialPort.c().write(bytes, 0, bytesRead);
                            mSerialPort.c().flush();
                        }
                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    isPrintDone = false;
                } finally {
                    if (mSerialPort != null) {
                        try {
                            mSerialPort.c().flush();
                        } catch (Exception e) {
                            isPrintDone = false;
                        }
                    }
                }
            }

            return isPrintDone;
        } else {
            return false;
        }
    }

    @Override
    public boolean isConnected() {
        return mSerialPort != null && mSerialPort.d();
    }

    /**
     * Static, so it reaches the shared static port directly instead of through a driver instance.
     */
    private static class ConnectTask extends AsyncTask<Void,Void,Boolean>{
        private String devicePath;
        private int baudRate;
        private int flags;
        private IConnectCallback listener;

        public ConnectTask(String devicePath,int baudRate, int flags, IConnectCallback listener) {
            this.devicePath = devicePath;
            this.baudRate = baudRate;
            this.flags = flags;
            this.listener = listener;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(listener != null) {
                listener.onConnectionCancelled("");
            }
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            if(listener != null) {
                listener.onStartConnecting("");
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids){
            try {
                // Returns false when the port is null or a() throws, so onPostExecute reports
                // failure in both cases.
                return mSerialPort != null && mSerialPort.a(devicePath, baudRate, flags);
            } catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result){
            super.onPostExecute(result);
            if(listener != null) {
                if (result) {
                    listener.onConnectionSuccess("");
                }else {
                    // On failure the listener receives the literal text "null" as the second
                    // argument.
                    listener.onConnectionFailed("","null");
                }
            }
        }
    }


}
