package vn.com.cyretro.qlnh.listener;

/**
 * Told when an order has been saved.
 */
public interface ISaveOrder {

    void onSaveOrderSuccess();
}
