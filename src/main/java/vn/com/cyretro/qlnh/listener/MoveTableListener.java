package vn.com.cyretro.qlnh.listener;

/**
 * Told when an order has been moved to another table.
 */
public interface MoveTableListener {

    void onSuccess();
}
