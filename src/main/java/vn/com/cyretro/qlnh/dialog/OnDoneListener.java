/*
 * A single no-argument callback, onDone, that signals completion to whoever registered it.
 */
package vn.com.cyretro.qlnh.dialog;

public interface OnDoneListener {
    void onDone();
}
