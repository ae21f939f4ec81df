package vn.com.cyretro.printerlib.interfaces;

/**
 * Receives the result of a printer scan when the scan has finished.
 */
public interface IScanTaskCallback<T> {
    void onScanDone(T result);
}
