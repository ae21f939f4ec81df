package vn.com.cyretro.qlnh.listener;

/**
 * Told when the soft keyboard of a search box closed.
 */
public interface OnKeyboardListener {

    void onKeyboardClosed();
}
