/*
 * Abstract process-order print view whose constructor passes null, false and 0 to BasePrintOrder.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

public abstract class PrintOrderProcessK80View extends BasePrintOrder implements IOnCreateViewListener {

    protected PrintOrderProcessK80View() {
        super(null, false, 0);
    }

}
