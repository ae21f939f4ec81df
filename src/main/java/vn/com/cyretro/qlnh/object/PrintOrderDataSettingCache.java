/*
 * Holds a print order mode and the values it works with: the printer hub's ID, IP and port for PC
 * printing, the kitchen area IDs for PC and direct printing, and two lists of PrintData, one for
 * direct printing and one for the kitchen. There is no constructor that sets values, so every
 * field is null until its setter runs.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.printer.object.PrintData;

public class PrintOrderDataSettingCache {
    /**
     * PrinterHubIPIDPC has a setter but no getter in this class.
     */
    private String PrinterHubIPIDPC;
    private PrintOrderMode PrintOrderType;
    private String PrinterHubIPPC;
    private String KitchenAreaIDPrintPC;
    private String KitchenAreaIDPrintDirect;
    /**
     * The port is kept as a String, not a number.
     */
    private String PrinterHubPortPC;
    private List<PrintData> PrintDataForDirectPrint;
    private List<PrintData> ListPrintDataKitchen;

    public PrintOrderMode getPrintOrderType() {
        return PrintOrderType;
    }

    public void setPrintOrderType(PrintOrderMode PrintOrderType) {
        this.PrintOrderType = PrintOrderType;
    }

    public String getPrinterHubIPPC() {
        return PrinterHubIPPC;
    }

    public String getKitchenAreaIDPrintPC() {
        return KitchenAreaIDPrintPC;
    }

    public String getKitchenAreaIDPrintDirect() {
        return KitchenAreaIDPrintDirect;
    }

    public String getPrinterHubPortPC() {
        return PrinterHubPortPC;
    }

    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show
     * through the getter.
     */
    public void setPrintDataForDirectPrint(List<PrintData> PrintDataForDirectPrint) {
        this.PrintDataForDirectPrint = PrintDataForDirectPrint;
    }

    public void setListPrintDataKitchen(List<PrintData> ListPrintDataKitchen) {
        this.ListPrintDataKitchen = ListPrintDataKitchen;
    }

    public void setKitchenAreaIDPrintDirect(String KitchenAreaIDPrintDirect) {
        this.KitchenAreaIDPrintDirect = KitchenAreaIDPrintDirect;
    }

    public void setKitchenAreaIDPrintPC(String KitchenAreaIDPrintPC) {
        this.KitchenAreaIDPrintPC = KitchenAreaIDPrintPC;
    }

    public void setPrinterHubIPIDPC(String PrinterHubIPIDPC) {
        this.PrinterHubIPIDPC = PrinterHubIPIDPC;
    }

    public void setPrinterHubIPPC(String PrinterHubIPPC) {
        this.PrinterHubIPPC = PrinterHubIPPC;
    }

    public void setPrinterHubPortPC(String PrinterHubPortPC) {
        this.PrinterHubPortPC = PrinterHubPortPC;
    }

    public List<PrintData> getListPrintDataKitchen() {
        return ListPrintDataKitchen;
    }

    public List<PrintData> getPrintDataForDirectPrint() {
        return PrintDataForDirectPrint;
    }
}
