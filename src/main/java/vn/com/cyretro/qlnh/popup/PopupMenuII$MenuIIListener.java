/*
 * Callback pair with two actions, onAva and onLib.
 */
package vn.com.cyretro.qlnh.popup;

public interface PopupMenuII$MenuIIListener {
    void onAva();
    void onLib();
}
