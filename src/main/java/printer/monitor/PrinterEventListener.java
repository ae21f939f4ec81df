/*
 * Groups the callbacks by device: printer state, paper level, cover, cash drawer, barcode reader
 * and accessory connection. onBarcodeDataReceive carries the bytes read, and onStatusUpdate
 * carries a status text, so a subclass overrides only the events it handles.
 */
package printer.monitor;

/**
 * Hears the events a PrinterMonitor sees on a Star printer and its accessories. Every call does
 * nothing unless overridden.
 */
public class PrinterEventListener {
    public void onPrinterImpossible() {
    }

    public void onPrinterOnline() {
    }

    public void onPrinterOffline() {
    }

    public void onPrinterPaperReady() {
    }

    public void onPrinterPaperNearEmpty() {
    }

    public void onPrinterPaperEmpty() {
    }

    public void onPrinterCoverOpen() {
    }

    public void onPrinterCoverClose() {
    }

    public void onCashDrawerOpen() {
    }

    public void onCashDrawerClose() {
    }

    public void onBarcodeReaderImpossible() {
    }

    public void onBarcodeReaderConnect() {
    }

    public void onBarcodeReaderDisconnect() {
    }

    public void onBarcodeDataReceive(byte[] data) {
    }

    public void onStatusUpdate(String status) {
    }

    public void onAccessoryConnectSuccess() {
    }

    public void onAccessoryConnectFailure() {
    }

    public void onAccessoryDisconnect() {
    }
}
