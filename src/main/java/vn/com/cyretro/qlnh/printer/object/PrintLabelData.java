/*
 * Serializable holder that pairs one label print configuration with a kitchen's identifier and
 * name. Its three fields are read and written through plain getters and setters, with no defaults
 * and no checks.
 */
package vn.com.cyretro.qlnh.printer.object;

import java.io.Serializable;

public class PrintLabelData implements Serializable {

    private PrintLabelInfo printInfo;
    private String kitchenID;
    private String kitchenName;

    public String getKitchenID() {
        return kitchenID;
    }

    public String getKitchenName() {
        return kitchenName;
    }

    public PrintLabelInfo getPrintInfo() {
        return printInfo;
    }

    public void setKitchenID(String kitchenID) {
        this.kitchenID = kitchenID;
    }

    public void setKitchenName(String kitchenName) {
        this.kitchenName = kitchenName;
    }

    public void setPrintInfo(PrintLabelInfo printInfo) {
        this.printInfo = printInfo;
    }
}
