/*
 * Wraps one StarIO port so a caller can open it in the background, receive printer-state and
 * barcode-reader events, and close it again. open starts a worker that calls connect, which opens
 * the port and then starts a StatusPollThread, a BarcodeReaderThread or both, according to the
 * ConnectionMode. Those threads hold the monitor's own lock while touching the port and update the
 * shared state fields. They post EventDispatcher and ConnectionResult runnables to a Handler, so
 * listener callbacks run on the Handler's thread. When polling or barcode reading fails, a
 * DisconnectThread releases the port, and the default request's callback can then start a
 * ConnectRetryThread that waits about five seconds between connection attempts. The running flag,
 * set by open and cleared by close or a failed open, gates the worker threads and every
 * EventDispatcher.
 */
package printer.monitor;

import android.content.Context;
import android.os.Handler;

import com.starmicronics.stario.StarIOPortException;

import java.util.Locale;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarPrinterStatus;


/*

    The PrinterMonitor class provides easy access to the StarIO Port. The class separates a single port into three conceptual
    accesses as below.
        - Connect a StarPrnt Printer
        - Get status of a StarPrnt Printer
        - Read data from a BarcodeScanner via StarPrnt Printer

    When the port fails during monitoring, the PrinterMonitor closes it internally and retries the connection.

 */

public class PrinterMonitor {
    /**
     *  ConnectionMode enum is connection/execution mode for the PrinterMonitor.
     */
    public enum ConnectionMode {
        /**
         * The Standard mode detects the event of Printer State Changes.
         * The startup of the event detection depends on the success of the port connection.
         */
        Standard,
        /**
         * The WithBarcodeReader mode detects the event of Printer State Changes and BarcodeReader Connect/Disconnect and data read.
         * The startup of the event detection depends on the success of the port connection.
         */
        WithBarcodeReader,
        /**
         * The OnlyBarcodeReader mode detects the event of BarcodeReader Connect/Disconnect and data read.
         * The startup of the event detection depends on the success of the port connection.
         */
        OnlyBarcodeReader
    }

    /**
     * Internal events, each mapped by EventDispatcher.run to one listener callback; Updated
     * carries a status string and BarcodeDataReceive carries a byte array.
     */
    private enum PrinterEvent {
        PrinterImpossible,

        AccessoryConnectSuccess,
        AccessoryConnectFailure,
        AccessoryDisconnect,

        PrinterOnline,
        PrinterOffline,
        PrinterPaperReady,
        PrinterPaperNearEmpty,
        PrinterPaperEmpty,
        PrinterCoverOpen,
        PrinterCoverClose,
        CashDrawerOpen,
        CashDrawerClose,
        BarcodeReaderImpossible,
        BarcodeReaderConnect,
        BarcodeReaderDisconnect,
        BarcodeDataReceive,
        Updated
    }

    /**
     * PrinterState enum is printer status for the PrinterMonitor.
     */
    public enum PrinterState {
        /**
         * The printer status is not detected.
         */
        Invalid,
        /**
         * The printer is not found.
         */
        Impossible,
        /**
         * The printer is online.
         */
        Online,
        /**
         * The printer is offline.
         */
        Offline
    }

    /**
     * PaperState enum is printer paper status for the PrinterMonitor.
     */
    public enum PaperState {
        /**
         * The printer status is not detected.
         */
        Invalid,
        /**
         * The printer is not found.
         */
        Impossible,
        /**
         * The paper is ready.
         */
        Ready,
        /**
         * The paper is near empty.
         */
        NearEmpty,
        /**
         * The paper is empty.
         */
        Empty
    }

    /**
     * CoverState enum is printer cover status for the PrinterMonitor.
     */
    public enum CoverState {
        /**
         * The printer status is not detected.
         */
        Invalid,
        /**
         * The printer is not found.
         */
        Impossible,
        /**
         * The cover is open.
         */
        Open,
        /**
         * The cover is closed.
         */
        Close
    }

    /**
     * CashDrawerState enum is cash drawer status for the PrinterMonitor.
     */
    public enum CashDrawerState {
        /**
         * The printer status is not detected.
         */
        Invalid,
        /**
         * The printer is not found.
         */
        Impossible,
        /**
         * The cash drawer is open.
         */
        Open,
        /**
         * The cash drawer is closed.
         */
        Close
    }

    /**
     * BarcodeReaderState enum is barcode reader connection for the PrinterMonitor.
     */
    public enum BarcodeReaderState {
        /**
         * The barcode reader status is not detected.
         */
        Invalid,
        /**
         * The barcode reader cannot be accessed.
         */
        Impossible,
        /**
         * The barcode reader is connected.
         */
        Connect,
        /**
         * The barcode reader is disconnected.
         */
        Disconnect
    }

    /**
     * One queued listener notification: a PrinterEvent plus an optional status string or data
     * array, posted to the Handler and run on its thread.
     */
    private class EventDispatcher implements Runnable {
        private String status;
        private byte[] data = null;
        private PrinterEvent event;

        EventDispatcher(PrinterEvent event) {
            this.event = event;
        }

        /**
         * The setters and getters are synchronized, so values set by the posting worker thread and
         * read in run go through one monitor.
         */
        synchronized void setStatus(String status) {
            this.status = status;
        }

        /**
         * data must be non-null, since clone is called on it; the copy keeps later writes to the
         * caller's array out of the posted event.
         */
        synchronized void setData(byte[] data) {
            this.data = data.clone();
        }

        synchronized byte[] getData() {
            return this.data;
        }

        synchronized String getStatus() {
            return this.status;
        }

        @Override
        public void run() {
            // Events still queued after close has cleared running are dropped here, so these
            // callbacks stop once close has been called.
            if (!running) {
                return;
            }

            // With no listener set, the event is discarded rather than kept for a listener set
            // later.
            if (PrinterMonitor.this.listener == null) {
                return;
            }

            // Callbacks are made while holding lock, the object also handed to each
            // ConnectionResult, so listener calls made under it do not overlap.
            synchronized(lock) {
                switch (event) {
                    case PrinterImpossible:
                        PrinterMonitor.this.listener.onPrinterImpossible();
                        break;
                    case PrinterOnline:
                        PrinterMonitor.this.listener.onPrinterOnline();
                        break;
                    case PrinterOffline:
                        PrinterMonitor.this.listener.onPrinterOffline();
                        break;
                    case PrinterPaperReady:
                        PrinterMonitor.this.listener.onPrinterPaperReady();
                        break;
                    case PrinterPaperNearEmpty:
                        PrinterMonitor.this.listener.onPrinterPaperNearEmpty();
                        break;
                    case PrinterPaperEmpty:
                        PrinterMonitor.this.listener.onPrinterPaperEmpty();
                        break;
                    case PrinterCoverOpen:
                        PrinterMonitor.this.listener.onPrinterCoverOpen();
                        break;
                    case PrinterCoverClose:
                        PrinterMonitor.this.listener.onPrinterCoverClose();
                        break;
                    case CashDrawerOpen:
                        PrinterMonitor.this.listener.onCashDrawerOpen();
                        break;
                    case CashDrawerClose:
                        PrinterMonitor.this.listener.onCashDrawerClose();
                        break;
                    case BarcodeReaderImpossible:
                        PrinterMonitor.this.listener.onBarcodeReaderImpossible();
                        break;
                    case BarcodeReaderConnect:
                        PrinterMonitor.this.listener.onBarcodeReaderConnect();
                        break;
                    case BarcodeReaderDisconnect:
                        PrinterMonitor.this.listener.onBarcodeReaderDisconnect();
                        break;
                    case BarcodeDataReceive:
                        // A BarcodeDataReceive with no data set produces no callback.
                        if (this.data != null) {
                            PrinterMonitor.this.listener.onBarcodeDataReceive(this.getData());
                        }
                        break;
                    case Updated:
                        // An Updated event with no status string set produces no callback.
                        if (this.status != null) {
                            PrinterMonitor.this.listener.onStatusUpdate(this.getStatus());
                        }
                        break;
                    case AccessoryConnectSuccess:
                        PrinterMonitor.this.listener.onAccessoryConnectSuccess();
                        break;
                    case AccessoryConnectFailure:
                        PrinterMonitor.this.listener.onAccessoryConnectFailure();
                        break;
                    case AccessoryDisconnect:
                        PrinterMonitor.this.listener.onAccessoryDisconnect();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Stores the settings only; no port is opened until open is called, and timeout is passed
     * unchanged to StarIOPort.getPort.
     */
    public PrinterMonitor(ConnectionMode mode, String portName, String portSettings, int timeout, Context context) {
        this.mode               = mode;
        this.portAddress        = portName;
        this.portSettings       = portSettings;
        this.timeoutMillis      = timeout;
        this.context            = context;
    }

    /**
     * Read on the Handler thread by EventDispatcher each time an event runs; null means events are
     * dropped.
     */
    private PrinterEventListener listener   = null;

    /**
     * Non-null only while connected; connect sets it and disconnect releases it, both under the
     * monitor's lock, which the polling and barcode threads also take before using it.
     */
    private StarIOPort port          = null;
    private String portAddress;
    private String portSettings;
    private int timeoutMillis;
    private ConnectionMode mode;
    private Context context;
    /**
     * True from open until close or a failed open; the isActive of each of the three worker
     * threads also requires it, so clearing it stops all of them.
     */
    private boolean running                 = false;

    /**
     * Last states seen; workers compare each new reading with these and post only transitions, and
     * postStatus builds its string from the printer, paper, cover and drawer states. Invalid means
     * nothing has been read since the last disconnect.
     */
    private PrinterState printerState               = PrinterState.Invalid;
    private PaperState paperState                   = PaperState.Invalid;
    private CoverState coverState                   = CoverState.Invalid;
    private CashDrawerState cashDrawerState         = CashDrawerState.Invalid;
    private BarcodeReaderState barcodeReaderState   = BarcodeReaderState.Invalid;

    /**
     * Created on the thread that constructs the monitor, so that thread must have a Looper; all
     * events and connection results run there.
     */
    private Handler handler                 = new Handler();
    /**
     * The drawer counts as open when the status compulsionSwitch equals this level; the shown code
     * never changes it.
     */
    private boolean drawerOpenLevel         = true;

    /**
     * One of each worker is tracked; a new one is started only when the field is null or the old
     * one is no longer active or alive.
     */
    private ConnectRetryThread connectThread = null;
    private StatusPollThread statusThread   = null;
    private BarcodeReaderThread barcodeThread = null;
    private DisconnectThread disconnectThread = null;

    /**
     * Shared with every ConnectionResult, and held by EventDispatcher.run while it calls the
     * listener.
     */
    private final Object lock = new Object();
    /**
     * Used for the disconnects that the workers start after a failure; its onDisconnected starts a
     * ConnectRetryThread, so an internal disconnect leads to reconnection attempts.
     */
    private ConnectionRequest defaultRequest = new ConnectionRequest(new ConnectionCallback() {
        @Override
        public void onDisconnected() {
            // A retry thread that is still active keeps trying on its own, so no second one is
            // started.
            if ((connectThread != null) && (connectThread.isActive())) {

            } else {
                connectThread = new ConnectRetryThread();
                connectThread.start(); // retry to connect.
            }
        }
    });

    /**
     * Opens the port and starts the worker threads. Returns 0 on success or when a port is already
     * open, -100 when getPort fails with error code -100, and -1 for any other failure.
     * fromAccessory is true only for ConnectRetryThread's reconnects; only then are accessory
     * success or failure events posted, and only for addresses starting with bt: or usb: in any
     * letter case. The port opening runs inside the monitor's lock, so it cannot interleave with a
     * disconnect releasing the port.
     */
    private int connect(boolean fromAccessory) {
        synchronized (this) {
            if (this.port != null) {
                // An open port means a connection already exists, so the call succeeds without
                // reopening the port or touching the worker threads.
                return 0;
            }

            try {
                this.port = StarIOPort.getPort(this.portAddress, this.portSettings, this.timeoutMillis, this.context);
                // A status read right after opening shows whether the printer answers; an empty
                // status is treated as a failed connection, so the catch releases the port.
                if (this.port.retreiveStatus().rawLength == 0) {
                    throw new StarIOPortException("Status Length is 0.");
                }

                // In both barcode modes, ESC GS B 3 is sent once per connection, before the
                // barcode thread starts its queries.
                if (this.mode == ConnectionMode.WithBarcodeReader || this.mode == ConnectionMode.OnlyBarcodeReader) {
                    byte[] cmd = { 0x1b, 0x1d, 0x42, 0x33 };        // ESC GS B 3
                    this.port.writePort(cmd, 0, cmd.length);
                }
            } catch (StarIOPortException e) {
                // The port is released and cleared on any failure, so a later connect starts from
                // null instead of returning 0 for a half-opened port.
                if (this.port != null) {
                    try {
                        StarIOPort.releasePort(this.port);
                    } catch (StarIOPortException e2) {
                    }
                    this.port = null;
                }

                // Lowercasing with Locale.ENGLISH keeps the prefix test independent of the device
                // locale, so "BT:..." matches "bt:" as well.
                if(fromAccessory){
                    if (this.portAddress.toLowerCase(Locale.ENGLISH).startsWith("bt:") || this.portAddress.toLowerCase(Locale.ENGLISH).startsWith("usb:")) {
                        EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.AccessoryConnectFailure);
                        this.handler.post(dispatcher);
                    }
                }
                // -100: the port is in use by another process
                if (e.getErrorCode() == -100) {
                    return -100;
                }
                return -1;
            }
        }

        if(fromAccessory){
            if (this.portAddress.toLowerCase(Locale.ENGLISH).startsWith("bt:") || this.portAddress.toLowerCase(Locale.ENGLISH).startsWith("usb:")) {
                EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.AccessoryConnectSuccess);
                this.handler.post(dispatcher);
            }
        }

        // Status polling runs in Standard and WithBarcodeReader modes, and barcode reading in
        // WithBarcodeReader and OnlyBarcodeReader, so WithBarcodeReader runs both threads at once;
        // a thread that is still active is kept.
        if (this.mode == ConnectionMode.Standard || this.mode == ConnectionMode.WithBarcodeReader) {
            if ((this.statusThread == null) || (!this.statusThread.isActive())) {
                this.statusThread = new StatusPollThread();
                this.statusThread.start();
            }
        }

        if (this.mode == ConnectionMode.WithBarcodeReader || this.mode == ConnectionMode.OnlyBarcodeReader) {
            if ((this.barcodeThread == null) || (!this.barcodeThread.isActive())) {
                this.barcodeThread = new BarcodeReaderThread();
                this.barcodeThread.start();
            }
        }

        return 0;
    }

    /**
     * Encodes the current states as an eight-digit lowercase hex string and posts it as an Updated
     * event. For example, Online with NearEmpty paper gives 0x0004, posted as "00000004". Offline
     * with the cover open gives 0x08000000 | 0x20000000, posted as "28000000". Impossible gives
     * "08000000" whatever the other states are.
     */
    private void postStatus() {
        // An unreachable printer is reported with the offline bit only.
        int status = 0x08000000;

        // For Invalid or Online the status starts at zero; only Offline keeps the 0x08000000 bit.
        // The paper, cover and drawer bits are then added on top.
        if (this.printerState != PrinterState.Impossible) {
            if (this.printerState != PrinterState.Offline) {
                status = 0;
            }

            // Empty sets both 0x0004 and 0x0008 and near-empty sets only 0x0004, so empty paper
            // alone reads as 0x000c.
            if (this.paperState == PaperState.Empty) {
                status |= 0x0004;
                status |= 0x0008;
            } else if (this.paperState == PaperState.NearEmpty) {
                status |= 0x0004;
            } 

            if (this.coverState == CoverState.Open) {
                status |= 0x20000000;
            }

            if (this.cashDrawerState == CashDrawerState.Open) {
                status |= 0x04000000;
            }
        }

        // %08x pads with zeros to eight digits, so 0x000c becomes "0000000c".
        String statusString = String.format("%08x", status);

        EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.Updated);
        dispatcher.setStatus(statusString);
        this.handler.post(dispatcher);
    }

    /**
     * Reports a barcode failure once: only from an active thread, and only on the change into
     * Impossible, so repeated errors post a single BarcodeReaderImpossible.
     */
    private void onBarcodeReaderError(BarcodeReaderThread thread) {
        if (thread.isActive()) {
            if (this.barcodeReaderState != BarcodeReaderState.Impossible) {
                this.barcodeReaderState = BarcodeReaderState.Impossible;

                EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.BarcodeReaderImpossible);
                this.handler.post(dispatcher);

                // In WithBarcodeReader mode the status poller starts the disconnect when the port
                // fails; from here only OnlyBarcodeReader, which has no poller, starts one.
                if (this.mode != ConnectionMode.OnlyBarcodeReader) {
                    return;
                }

                // The isAlive check prevents a second disconnect from starting while one is still
                // running.
                if ((this.disconnectThread == null) || (!this.disconnectThread.isAlive())) {
                    this.disconnectThread = new DisconnectThread();
                    this.disconnectThread.start();
                }
            }
        }
    }
    /**
     * Runs disconnect without close, keeping running true so defaultRequest can lead to
     * reconnection; it does nothing if close has already cleared running.
     */
    private class DisconnectThread extends Thread {
        @Override
        public void run() {
            if (!PrinterMonitor.this.running) {
                return;
            }

            disconnect(false, defaultRequest);
        }
    }

    /**
     * Calls connect(true) until it returns 0, pausing 50 × 100 ms = 5000 ms between attempts, and
     * stops early when deactivated or when running is cleared.
     */
    private class ConnectRetryThread extends Thread {
        private final int pollDelayMillis = 100;
        private final int pollRetryCount = 50;

        private boolean active = true;

        /**
         * Sleeps in 10 ms steps and rechecks isActive each time, so a stop request ends the wait
         * within about 10 ms rather than after the full delay.
         */
        private void waitFor(int delay) {
            long oldTime = System.currentTimeMillis();

            while (isActive()) {
                long newTime = System.currentTimeMillis();

                if ((newTime - oldTime) >= delay) {
                    break;
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
        }

        /**
         * Synchronized because disconnect calls this from another thread while run reads the flag
         * through isActive.
         */
        synchronized void setActive(boolean active) {
            this.active = active;
        }

        synchronized boolean isActive() {
            return (this.active && PrinterMonitor.this.running);
        }

        @Override
        public void run() {
            while(isActive()) {
                int result = 0;

                // Holds the monitor's lock across the attempt; connect's own synchronized block
                // simply re-enters it.
                synchronized (PrinterMonitor.this) {
                    result = connect(true);
                }

                // Any nonzero result, -100 included, just leads to another attempt after the
                // pause.
                if (result == 0) {
                    this.setActive(false);
                    break;
                }

                // The 5000 ms pause is 50 waits of 100 ms, and each one ends early once the thread
                // is stopped.
                for (int count = 0; count < pollRetryCount; count++) {
                    if (!isActive()) {
                        break;
                    }

                    waitFor(pollDelayMillis);
                }
            }
        }
    }

    /**
     * Reads the printer status about once a second and turns each change of online, paper, cover
     * or drawer state into one event. It calls postStatus on any change, and otherwise at least
     * every 5 × 60 × 1000 = 300000 ms. A failed read marks all printer states Impossible and
     * starts a DisconnectThread.
     */
    private class StatusPollThread extends Thread {
        private final int pollPeriodMillis = 1000;
        private final int reportPeriodMillis = 5 * 60 * 1000;
        private boolean active = true;

        /**
         * The same stepped 10 ms wait as in ConnectRetryThread, ending early once the thread is
         * stopped.
         */
        private void waitFor(int delay) {
            long oldTime = System.currentTimeMillis();
            while (isActive()) {
                long newTime = System.currentTimeMillis();
                if ((newTime - oldTime) >= delay) {
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {}
            }
        }

        synchronized void setActive(boolean active) {
            this.active = active;
        }

        synchronized boolean isActive() {
            return (this.active && PrinterMonitor.this.running);
        }

        @Override
        public void run() {
            // The periodic clock starts with the thread. The first reading still triggers a
            // report, because every state starts as Invalid and so differs from the first values
            // read.
            long lastReportTime = System.currentTimeMillis();

            while (this.isActive()) {
                // The lock is held for the whole read and update, so disconnect cannot release the
                // port mid-read; it is dropped before the wait, so other threads can use the port
                // between polls.
                synchronized (PrinterMonitor.this) {
                    boolean report = false;

                    try {
                        // With no port, nothing is read and only the periodic report can fire.
                        if (port != null) {
                            StarPrinterStatus status = new StarPrinterStatus();
                            status.offline = true;
                            status = port.retreiveStatus();
                            // An empty status is treated like a port error and handled in the
                            // catch.
                            if (status.rawLength == 0) {
                                throw new StarIOPortException("Status Length is 0.");
                            }
                            // Each block below changes a state and posts an event only when the
                            // reading differs from the stored state, so a steady printer produces
                            // no events; report records whether anything changed.
                            if (!status.offline) {
                                if (printerState != PrinterState.Online) {
                                    report = true;
                                    printerState = PrinterState.Online;

                                    EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.PrinterOnline);
                                    handler.post(dispatcher);
                                }
                            } else {
                                if (printerState != PrinterState.Offline) {
                                    report = true;
                                    printerState = PrinterState.Offline;

                                    EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.PrinterOffline);
                                    handler.post(dispatcher);
                                }
                            }

                            if (status.rawLength == 0) {
                                continue;
                            }

                            // Empty takes precedence over near-empty, and either near-empty
                            // sensor, inner or outer, counts; with both empty and near-empty set,
                            // the state becomes Empty.
                            if (status.receiptPaperEmpty) {
                                if (paperState != PaperState.Empty) {
                                    report = true;
                                    paperState = PaperState.Empty;

                                    EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.PrinterPaperEmpty);
                                    handler.post(dispatcher);
                                }
                            } else if (status.receiptPaperNearEmptyInner || status.receiptPaperNearEmptyOuter) {
                                if (paperState != PaperState.NearEmpty) {
                                    report = true;
                                    paperState = PaperState.NearEmpty;

                                    EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.PrinterPaperNearEmpty);
                                    handler.post(dispatcher);
                                }
                            } else {
                                if (paperState != PaperState.Ready) {
                                    report = true;
                                    paperState = PaperState.Ready;

                                    EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.PrinterPaperReady);
                                    handler.post(dispatcher);
                                }
                            }

                            if (status.coverOpen) {
                                if (coverState != CoverState.Open) {
                                    report = true;
                                    coverState = CoverState.Open;

                                    EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.PrinterCoverOpen);
                                    handler.post(dispatcher);
                                }
                            } else {
                                if (coverState != CoverState.Close) {
                                    report = true;
                                    coverState = CoverState.Close;

                                    EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.PrinterCoverClose);
                                    handler.post(dispatcher);
                                }
                            }

                            // With drawerOpenLevel true, a compulsionSwitch of true reads as
                            // drawer open.
                            if (status.compulsionSwitch == drawerOpenLevel) {
                                if (cashDrawerState != CashDrawerState.Open) {
                                    report = true;
                                    cashDrawerState = CashDrawerState.Open;

                                    EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.CashDrawerOpen);
                                    handler.post(dispatcher);
                                }
                            } else {
                                if (cashDrawerState != CashDrawerState.Close) {
                                    report = true;
                                    cashDrawerState = CashDrawerState.Close;

                                    EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.CashDrawerClose);
                                    handler.post(dispatcher);
                                }
                            }
                        }
                    } catch (StarIOPortException e) {
                        // Errors after the thread was stopped are ignored, and Impossible is
                        // entered once per outage, so a dead port yields one PrinterImpossible and
                        // one DisconnectThread rather than one per second.
                        if (this.isActive()) {
                            if (printerState != PrinterState.Impossible) {
                                printerState = PrinterState.Impossible;

                                paperState = PaperState.Impossible;
                                coverState = CoverState.Impossible;
                                cashDrawerState = CashDrawerState.Impossible;

                                EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.PrinterImpossible);
                                handler.post(dispatcher);

                                report = true;

                                // close the port so that the connection is retried
                                if ((disconnectThread == null) || (!disconnectThread.isAlive())) {
                                    disconnectThread = new DisconnectThread();
                                    disconnectThread.start();
                                }
                            }
                        }
                    }

                    // Forces a report once 300000 ms have passed since the last one, even when
                    // nothing changed.
                    if ((System.currentTimeMillis() - lastReportTime) >= reportPeriodMillis) {
                        report = true;
                    }

                    if (report) {
                        postStatus();
                        lastReportTime = System.currentTimeMillis();
                    }
                }

                // Waits outside the lock, so the barcode thread and disconnect can take it between
                // polls.
                waitFor(pollPeriodMillis);
            }
        }
    }

    /**
     * Every 200 ms, asks the printer for the barcode reader status with ESC GS B 1 and posts
     * connect or disconnect changes. When the reply says data is waiting, it fetches the data with
     * ESC GS B 2 and posts it as BarcodeDataReceive. Ports whose name starts with usb: first go
     * through an ESC RS a NUL exchange. A port exception, or no status reply within 1000 ms, goes
     * to onBarcodeReaderError.
     */
    private class BarcodeReaderThread extends Thread {
        private final int pollDelayMillis = 200;
        /**
         * Bounds both the wait for a status reply and the read of a data payload.
         */
        private final int responseTimeoutMillis = 1000;
        /**
         * Largest accepted payload length; the read buffer is 8 bytes longer than this.
         */
        private final int bufferSize = 65536;

        private boolean active = true;

        private void waitFor(int delay) {
            long oldTime = System.currentTimeMillis();
            while (isActive()) {
                long newTime = System.currentTimeMillis();
                if ((newTime - oldTime) >= delay) {
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {}
            }
        }

        synchronized void setActive(boolean active) {
            this.active = active;
        }

        synchronized boolean isActive() {
            return this.active && PrinterMonitor.this.running;
        }

        public void run() {
            // A port exception ends the inner loop; while the thread stays active, the outer loop
            // then starts again with a fresh buffer.
            while (this.isActive()) {
                byte[] ibuffer = new byte[bufferSize + 8];
                try {
                    while (isActive()) {
                        // Waiting before taking the lock gives the status poller a chance to use
                        // the port between barcode queries.
                        waitFor(pollDelayMillis);
                        if (!isActive()) {
                            break;
                        }

                        synchronized (PrinterMonitor.this) {
                            // Once disconnect has cleared the port, the inner loop is left without
                            // touching it.
                            if (port == null) {
                                break;
                            }

                            int ilen = 0;
                            int index = 0;
                            int count = 0;
                            // oldTime also bounds the USB drain step below at 5000 ms.
                            long oldTime = System.currentTimeMillis();

                            // The port name is lowercased before the test, so both "USB:" and
                            // "usb:" take the second branch.
                            if (!port.getPortName().toLowerCase(Locale.ENGLISH).startsWith("usb:")) {
                                // Reading once before the query discards stale bytes, so the reply
                                // search does not match old data.
                                port.readPort(ibuffer, 0, ibuffer.length);

                                byte[] cmd = {0x1b, 0x1d, 0x42, 0x31};      // ESC GS B 1
                                port.writePort(cmd, 0, cmd.length);

                                oldTime = System.currentTimeMillis();

                                ilen = 0;
                                byte ch = 0;
                                boolean fcmd1 = false;

                                // Accumulates reads until ESC GS B 1 followed by one status byte
                                // is found, giving up 1000 ms after the query; for example, the
                                // bytes 1b 1d 42 31 03 give ch = 0x03.
                                while (isActive()) {
                                    count = port.readPort(ibuffer, ilen, ibuffer.length - ilen);
                                    ilen += count;
                                    // The scan stops at ilen − 5, so index + 4 always falls inside
                                    // the bytes received.
                                    if (5 <= ilen) {
                                        for (index = 0; index <= ilen - 5; index++) {
                                            if (ibuffer[index] == 0x1b
                                                    && ibuffer[index + 1] == 0x1d
                                                    && ibuffer[index + 2] == 0x42
                                                    && ibuffer[index + 3] == 0x31) {
                                                ch = ibuffer[index + 4];
                                                fcmd1 = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (fcmd1 || (System.currentTimeMillis() - oldTime) > responseTimeoutMillis) {
                                        break;
                                    }
                                }

                                if (fcmd1) {
                                    // Bit 0x02 of ch means connected; ch 0x03 reads as connected
                                    // and ch 0x01 as disconnected.
                                    if ((ch & (byte) 0x02) != (byte) 0x00) {
                                        if (barcodeReaderState != BarcodeReaderState.Connect) {
                                            barcodeReaderState = BarcodeReaderState.Connect;

                                            EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.BarcodeReaderConnect);
                                            handler.post(dispatcher);
                                        }
                                    } else {
                                        if (barcodeReaderState != BarcodeReaderState.Disconnect) {
                                            barcodeReaderState = BarcodeReaderState.Disconnect;

                                            EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.BarcodeReaderDisconnect);
                                            handler.post(dispatcher);
                                        }
                                    }

                                    // Bit 0x01 means data is waiting; with ch 0x03 the data is
                                    // fetched, with 0x02 it is not.
                                    if ((ch & (byte) 0x01) != (byte) 0x00) {
                                        port.readPort(ibuffer, 0, ibuffer.length); // flush

                                        byte[] cmd2 = {0x1b, 0x1d, 0x42, 0x32};             // ESC GS B 2
                                        port.writePort(cmd2, 0, cmd2.length);

                                        boolean fcmd2 = false;
                                        int frameLength = 0;

                                        index = 0;
                                        count = 0;
                                        ilen = 0;

                                        // Reads until the ESC GS B 2 header plus two length bytes
                                        // have arrived; there is no time limit here, and only
                                        // stopping the thread ends this wait.
                                        while (this.isActive()) {
                                            count = port.readPort(ibuffer, index, ibuffer.length - index);

                                            ilen += count;
                                            index = ilen;

                                            // Six bytes are needed so that iCount + 5 is in range.
                                            if (6 <= index) {
                                                for (int iCount = 0; iCount <= (index - 6); iCount++) {
                                                    if (ibuffer[iCount] == 0x1b
                                                            && ibuffer[iCount + 1] == 0x1d
                                                            && ibuffer[iCount + 2] == 0x42
                                                            && ibuffer[iCount + 3] == 0x32) {
                                                        fcmd2 = true;
                                                        // The length is the low byte plus the high byte
                                                        // times 256, each byte passed through toUnsignedInt;
                                                        // the bytes 0x10 and 0x01 give 16 + 1 × 256 = 272.
                                                        frameLength = (BarcodeReaderUtils.toUnsignedInt(ibuffer[iCount + 4]) + (BarcodeReaderUtils.toUnsignedInt(ibuffer[iCount + 5]) * 256));

                                                        // Drops the header and anything before it and moves
                                                        // the payload bytes already read to the buffer
                                                        // start, leaving ilen as the payload count so far;
                                                        // with the header at 2 and 10 bytes read, 10 − 8 = 2
                                                        // payload bytes remain.
                                                        ilen -= (iCount + 6);
                                                        System.arraycopy(ibuffer, iCount + 6, ibuffer, 0, ilen);
                                                        break;
                                                    }
                                                }

                                                if (fcmd2) {
                                                    break;
                                                }
                                            }
                                        }

                                        if (fcmd2 && (frameLength <= bufferSize)) {
                                            oldTime = System.currentTimeMillis();

                                            // Reads the rest of the payload until frameLength
                                            // bytes are in or 1000 ms pass; this loop checks
                                            // thread interruption rather than isActive.
                                            while ((!isInterrupted()) && ilen < frameLength) {
                                                count = port.readPort(ibuffer, ilen, ibuffer.length - ilen);
                                                ilen += count;

                                                if ((System.currentTimeMillis() - oldTime) > responseTimeoutMillis) {
                                                    break;
                                                }
                                            }

                                            // Posts what was read when it does not exceed
                                            // frameLength, so a read cut short by the timeout is
                                            // posted with fewer bytes; the copy holds exactly ilen
                                            // bytes.
                                            if (ilen <= frameLength) {
                                                byte[] result = new byte[ilen];
                                                System.arraycopy(ibuffer, 0, result, 0, ilen);

                                                EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.BarcodeDataReceive);
                                                dispatcher.setData(result);
                                                handler.post(dispatcher);
                                            }
                                        }
                                    }
                                } else {
                                    // No status reply within 1000 ms counts as a reader failure.
                                    onBarcodeReaderError(this);
                                }
                            } else {
                                // Step 1. Send ESC RS a NUL and drain the response until the port stays quiet for 100 ms.
                                byte[] cmd = new byte[]{0x1b, 0x1e, 0x61, 0x00};            // ESC RS a NUL
                                port.writePort(cmd, 0, cmd.length);

                                long lastReceiveTime = System.currentTimeMillis();

                                // Each nonzero read restarts the 100 ms quiet window. Once 5000 ms
                                // have passed since oldTime the loop throws, and the outer catch
                                // turns the exception into onBarcodeReaderError.
                                while (true) {
                                    // Reads land at offset ilen, which is 0 here, so the drained
                                    // bytes overwrite each other and only their arrival matters.
                                    if (0 != port.readPort(ibuffer, ilen, ibuffer.length - ilen)) {
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                        }
                                        lastReceiveTime = System.currentTimeMillis();
                                    }

                                    if (100 < (System.currentTimeMillis() - lastReceiveTime)) {
                                        break;
                                    }

                                    if (5000 < (System.currentTimeMillis() - oldTime)) {
                                        throw new StarIOPortException("Error");
                                    }
                                }


                                ilen = 0;
                                byte ch = 0;
                                int frameLength = 0;
                                boolean fcmd1 = false;

                                // Discards leftovers from the drain, so the status reply search
                                // below starts from fresh bytes.
                                port.readPort(ibuffer, 0, ibuffer.length); // flush

                                // Step 2. Query the barcode reader status.
                                byte[] cmd1 = new byte[]{0x1b, 0x1d, 0x42, 0x31};       // ESC GS B 1
                                port.writePort(cmd1, 0, cmd1.length);

                                ilen = 0;
                                frameLength = 0;
                                oldTime = System.currentTimeMillis();

                                // Same reply search as the non-USB branch: ESC GS B 1 plus one
                                // status byte, within 1000 ms of the query.
                                while (this.isActive()) {
                                    count = port.readPort(ibuffer, ilen, ibuffer.length - ilen);
                                    ilen += count;

                                    if (5 <= ilen) {
                                        for (index = 0; index <= ilen - 5; index++) {
                                            if (ibuffer[index] == 0x1b &&
                                                    ibuffer[index + 1] == 0x1d &&
                                                    ibuffer[index + 2] == 0x42 &&
                                                    ibuffer[index + 3] == 0x31) {
                                                ch = ibuffer[index + 4];
                                                fcmd1 = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (fcmd1 || (System.currentTimeMillis() - oldTime) > responseTimeoutMillis) {
                                        break;
                                    }
                                }

                                if (fcmd1) {
                                    // Report Status of BARCODE
                                    if ((ch & (byte) 0x02) != (byte) 0x00) {
                                        if (barcodeReaderState != BarcodeReaderState.Connect) {
                                            barcodeReaderState = BarcodeReaderState.Connect;
                                            EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.BarcodeReaderConnect);
                                            handler.post(dispatcher);
                                        }
                                    } else {
                                        if (barcodeReaderState != BarcodeReaderState.Disconnect) {
                                            barcodeReaderState = BarcodeReaderState.Disconnect;
                                            EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.BarcodeReaderDisconnect);
                                            handler.post(dispatcher);
                                        }
                                    }

                                    // Same data fetch as the non-USB branch: flush, send ESC GS B
                                    // 2, wait without limit for the header, then read up to
                                    // frameLength bytes within 1000 ms.
                                    if ((ch & (byte) 0x01) != (byte) 0x00) {
                                        index = 0;
                                        count = 0;

                                        byte[] cmd2 = new byte[]{0x1b, 0x1d, 0x42, 0x32};       // ESC GS B 2
                                        port.readPort(ibuffer, 0, ibuffer.length); // flush
                                        port.writePort(cmd2, 0, cmd2.length);
                                        count = 0;
                                        frameLength = 0;
                                        int iCount  = 0;
                                        ilen = 0;
                                        boolean fcmd2 = false;

                                        while (this.isActive()) {
                                            count = port.readPort(ibuffer, index, ibuffer.length - index);

                                            ilen += count;
                                            index = ilen;

                                            if (6 <= index) {
                                                for (iCount = 0; iCount <= (index - 6); iCount++) {
                                                    if (ibuffer[iCount] == 0x1b &&
                                                            ibuffer[iCount + 1] == 0x1d &&
                                                            ibuffer[iCount + 2] == 0x42 &&
                                                            ibuffer[iCount + 3] == 0x32
                                                    ) {
                                                        fcmd2 = true;
                                                        frameLength = BarcodeReaderUtils.toUnsignedInt(ibuffer[iCount + 4]) + (BarcodeReaderUtils.toUnsignedInt(ibuffer[iCount + 5]) * 256);
                                                        // ilen becomes the count of payload bytes already
                                                        // received, which are now at the buffer start.
                                                        ilen -= (iCount + 6);
                                                        System.arraycopy(ibuffer, iCount + 6, ibuffer, 0, ilen);
                                                        break;
                                                    }
                                                }
                                                if (fcmd2) {
                                                    break;
                                                }
                                            }
                                        }

                                        if (fcmd2 && (frameLength <= bufferSize)) {
                                            oldTime = System.currentTimeMillis();
                                            while ((!this.isInterrupted())
                                                    && ilen < frameLength) {
                                                count = port.readPort(ibuffer, ilen, ibuffer.length - ilen);
                                                ilen += count;
                                                if ((System.currentTimeMillis() - oldTime) > responseTimeoutMillis) {
                                                    break;
                                                }
                                            }

                                            // A read cut short by the timeout is posted with the
                                            // bytes that arrived.
                                            if(ilen <= frameLength){
                                                byte[] data = new byte[ilen];
                                                System.arraycopy(ibuffer, 0, data, 0, ilen);

                                                EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.BarcodeDataReceive);
                                                dispatcher.setData(data);
                                                handler.post(dispatcher);
                                            }
                                        }
                                    }
                                } else {
                                    // Same failure path as the other branch when no status reply
                                    // arrives in time.
                                    onBarcodeReaderError(this);
                                }
                            }
                        }
                    }
                } catch (StarIOPortException e) {
                    // A port exception anywhere in either branch is reported as a reader failure;
                    // in OnlyBarcodeReader mode that also starts a disconnect.
                    onBarcodeReaderError(this);
                }
            }
        }
    }

    /*
     * get communication port.
     *      <Return values>
     *          a non-null StarIOPort object if connection success.
     *          null if connection failure.
     */
    public StarIOPort getPort() {
        // Null whenever not connected, including during reconnection attempts; a returned port is
        // the same one the worker threads use under the monitor's lock.
        return this.port;
    }

    /**
     * get PrinterState enum properties for the Printer Status Listener.
     *
     * @return PrinterState enum value.
     */
    public PrinterState getPrinterState() {
        // Changed by the worker threads; Invalid before the first reading and again after each
        // disconnect.
        return this.printerState;
    }

    /**
     * set the listener that receives printer, accessory and barcode reader events.
     *
     * @param listener the PrinterEventListener, or null to stop delivering events.
     */
    public void setPrinterEventListener(PrinterEventListener listener) {
        // Read each time an event runs, so a listener set later also receives events that are
        // already queued.
        this.listener = listener;
    }

    /**
     * starts StarIO Port access.
     *
     * @param callback the ConnectionCallback for Success and Failure result from opening StarIO Port.
     */
    public void open(ConnectionCallback callback) {
        // Returns at once; the callback is reached through a ConnectionResult posted to the
        // Handler.
        connectInBackground(new ConnectionRequest(callback));
    }

    /**
     * running is set before the worker starts, so a second open while one is in progress or
     * connected gets ConnectFailureInProcess instead of opening another port.
     */
    private void connectInBackground(final ConnectionRequest request) {
        if (this.running) {
            // Posted rather than delivered directly, so even this rejection reaches the callback
            // on the Handler thread.
            ConnectionResult result = new ConnectionResult(ConnectionResult.ConnectionResultType.ConnectFailureInProcess, request, lock);
            handler.post(result);
            return;
        } else {
            this.running = true;
        }

        Thread thread = new Thread() {
            public void run() {
                // connect(false) posts no accessory events; those come only from
                // ConnectRetryThread's reconnects.
                int result = connect(false);
                switch (result) {
                    case 0:
                        ConnectionResult success = new ConnectionResult(ConnectionResult.ConnectionResultType.ConnectSuccess, request, lock);
                        handler.post(success);
                        break;
                    case -100:
                        ConnectionResult inUse = new ConnectionResult(ConnectionResult.ConnectionResultType.ConnectFailureInUse, request, lock);
                        handler.post(inUse);
                        // After a failure running is cleared so open can be called again; after
                        // success it stays set until close.
                        running = false;
                        break;
                    default:
                        ConnectionResult failure = new ConnectionResult(ConnectionResult.ConnectionResultType.ConnectFailure, request, lock);
                        handler.post(failure);
                        running = false;
                        break;
                }
            }
        };
        thread.start();
    }

    /**
     * Stops the workers, releases the port, resets all states to Invalid and posts a Disconnect
     * result for request. With close true, running is cleared first, which stops the threads and
     * drops later EventDispatchers, and the retry thread is stopped as well. With close false,
     * running stays true and Impossible and accessory-disconnect events are posted, so
     * defaultRequest can lead to reconnection.
     */
    private void disconnect(boolean close, final ConnectionRequest request) {
        if (close) {
            this.running = false;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                // Only a close stops the retry thread; an internal disconnect leaves it alone,
                // since reconnection runs through it.
                boolean flushThread = (close && (connectThread != null));
                boolean barcodeThrd = (barcodeThread != null);
                boolean pollingThread = (statusThread != null);

                // All threads are told to stop before any join, so they wind down together and the
                // joins wait only as long as the slowest.
                if (flushThread) {
                    connectThread.setActive(false);
                }

                if (barcodeThrd) {
                    barcodeThread.setActive(false);
                }

                if (pollingThread) {
                    statusThread.setActive(false);
                }

                if (flushThread) {
                    try {
                        connectThread.join();
                    } catch (InterruptedException e) {
                    }
                    connectThread = null;
                }

                if (barcodeThrd) {
                    try {
                        barcodeThread.join();
                    } catch (InterruptedException e) {
                    }
                    barcodeThread = null;
                }

                if (pollingThread) {
                    statusThread.setActive(false);
                    try {
                        statusThread.join();
                    } catch (InterruptedException e) {
                    }
                    statusThread = null;
                }

                // The port is released only after the joins, under the same lock the workers used,
                // so no worker is in the middle of a call on it.
                synchronized(PrinterMonitor.this) {
                    if (PrinterMonitor.this.port != null) {
                        try {
                            StarIOPort.releasePort(PrinterMonitor.this.port);
                        } catch (StarIOPortException e) {
                        }
                        PrinterMonitor.this.port = null;
                    }
                }

                // On an internal disconnect, the listener sees PrinterImpossible and then a status
                // of "08000000", built while printerState is still Impossible.
                if ((mode == ConnectionMode.Standard) || (mode == ConnectionMode.WithBarcodeReader)) {
                    if (!close) {
                        if (printerState != PrinterState.Impossible) {
                            printerState = PrinterState.Impossible;
                            paperState = PaperState.Impossible;
                            coverState = CoverState.Impossible;
                            cashDrawerState = CashDrawerState.Impossible;

                            EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.PrinterImpossible);
                            handler.post(dispatcher);

                            postStatus();
                        }
                    }
                }

                // The barcode reader is marked Impossible only in the barcode modes, and again
                // only once per outage.
                if ((mode == ConnectionMode.WithBarcodeReader) || (mode == ConnectionMode.OnlyBarcodeReader)) {
                    if (!close) {
                        if (barcodeReaderState != BarcodeReaderState.Impossible) {
                            barcodeReaderState = BarcodeReaderState.Impossible;
                            EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.BarcodeReaderImpossible);
                            handler.post(dispatcher);
                        }
                    }
                }

                // Reset after the events are posted, so the next connection reports every state
                // again as a change.
                printerState = PrinterState.Invalid;
                paperState = PaperState.Invalid;
                coverState = CoverState.Invalid;
                cashDrawerState = CashDrawerState.Invalid;
                barcodeReaderState = BarcodeReaderState.Invalid;

                // The accessory disconnect is posted only for bt: or usb: addresses, and only on
                // internal disconnects.
                if ((portAddress.toLowerCase(Locale.ENGLISH).startsWith("bt:") || portAddress.toLowerCase(Locale.ENGLISH).startsWith("usb:")) && !close) {
                    EventDispatcher dispatcher = new EventDispatcher(PrinterEvent.AccessoryDisconnect);
                    handler.post(dispatcher);
                }

                // Posted for both kinds of disconnect: on a close it goes with the caller's
                // request, and on an internal disconnect with defaultRequest.
                ConnectionResult result = new ConnectionResult(ConnectionResult.ConnectionResultType.Disconnect, request, lock);
                handler.post(result);
            }
        };
        thread.start();
    }

    /**
     * stops StarIO Port access.
     *
     * @param callback the ConnectionCallback for the result from closing StarIO Port.
     */
    public void close(ConnectionCallback callback) {
        // Returns at once; the shutdown runs on a new thread and ends with a Disconnect result
        // posted for callback.
        disconnect(true, new ConnectionRequest(callback));
    }
}
