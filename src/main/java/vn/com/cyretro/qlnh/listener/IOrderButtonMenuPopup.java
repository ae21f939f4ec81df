package vn.com.cyretro.qlnh.listener;

/**
 * Told when the popup menu of an order's button shows or hides.
 */
public interface IOrderButtonMenuPopup {

    void onPopupViewChange(boolean showing);
}
