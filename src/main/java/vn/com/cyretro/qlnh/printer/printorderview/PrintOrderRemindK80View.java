/*
 * Abstract remind-view base whose constructor passes a null context, price display off and a print
 * count of zero to BasePrintOrder.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

public abstract class PrintOrderRemindK80View extends BasePrintOrder implements IOnCreateViewListener {

    protected PrintOrderRemindK80View() {
        super(null, false, 0);
    }
}
