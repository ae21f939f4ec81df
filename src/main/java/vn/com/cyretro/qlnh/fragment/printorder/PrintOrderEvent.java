package vn.com.cyretro.qlnh.fragment.printorder;

import vn.com.cyretro.qlnh.object.OrderChangedHistory;

/**
 * Asks the print screen to print the kitchen tickets of a saved order (or booking): the order's
 * print data, posted by the order screens.
 */
public class PrintOrderEvent extends PrintOrderData {

    public PrintOrderEvent(String orderId, boolean isOrder) {
        super(orderId, isOrder);
    }

    public PrintOrderEvent(String orderId, boolean isOrder, OrderChangedHistory orderChangedHistory) {
        super(orderId, isOrder, orderChangedHistory);
    }

    /**
     * Nothing new went to the kitchen: the tickets are treated as already printed.
     */
    public void setUpdateOnly(boolean updateOnly) {
        setPrinted(updateOnly);
    }
}
