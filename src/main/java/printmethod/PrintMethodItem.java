package printmethod;

import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * One row of the printer settings lists: the connection method's label and the printer it
 * stands for.
 */
public class PrintMethodItem {
    private String title;
    private PrintData printData;

    public PrintMethodItem(String title, PrintData printData) {
        this.title = title;
        this.printData = printData;
    }

    public String getTitle() {
        return title;
    }

    public PrintData getPrintData() {
        return printData;
    }

    /** The printer of the row, or null when the row has none. */
    public PrintInfo getPrintInfo() {
        return printData != null ? printData.getPrintInfo() : null;
    }
}
