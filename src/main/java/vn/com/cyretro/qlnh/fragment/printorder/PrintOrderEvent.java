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

    private boolean updateOnly;

    /**
     * Nothing new went to the kitchen: the event only updates the print screen and sends nothing
     * to a printer.
     */
    public void setUpdateOnly(boolean updateOnly) {
        this.updateOnly = updateOnly;
    }

    public boolean isUpdateOnly() {
        return updateOnly;
    }
}
