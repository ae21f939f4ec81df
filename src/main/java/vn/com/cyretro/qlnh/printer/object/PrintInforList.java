/*
 * Holds the printers set up for ordering as PrintInfo entries, the order print mode (direct to
 * printer by default) and printer hub address fields, and picks the active printer as the first
 * selected entry. The no-arg constructor starts with an empty list. The list constructor and
 * setListPrintInfo store the given list as is, which may be null.
 */
package vn.com.cyretro.qlnh.printer.object;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.enums.PrintOrderMode;

public class PrintInforList {
    private List<PrintInfo> printInfoBases;

    private PrintOrderMode PrintOrderType = PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER;
    private String PrinterHubIPIDPC;
    private String PrinterHubIPPC;
    private String PrinterHubPortPC;

    public PrintInforList() {
        printInfoBases = new ArrayList<>();
    }

    public void addToList(PrintInfo printInfo) {
        // Ignores the add without error when the list has been set to null.
        if (printInfoBases != null)
            printInfoBases.add(printInfo);
    }

    public PrintInfo getActivePrintInfo() {
        // Walks the list in order and returns the first entry whose isSelected is true, or null
        // when none is. There is no null check here, so a null list raises NullPointerException.
        for (PrintInfo printInfo : printInfoBases) {
            if (printInfo.isSelected())
                return printInfo;
        }

        return null;
    }

    public PrintInforList(List<PrintInfo> printInfoBases) {
        this.printInfoBases = printInfoBases;
    }

    public List<PrintInfo> getPrintInfoList() {
        return printInfoBases;
    }

    public PrintOrderMode getPrintOrderType() {
        return PrintOrderType;
    }

    public String getPrinterHubIPIDPC() {
        return PrinterHubIPIDPC;
    }

    public String getPrinterHubIPPC() {
        return PrinterHubIPPC;
    }

    public String getPrinterHubPortPC() {
        return PrinterHubPortPC;
    }

    public void setListPrintInfo(List<PrintInfo> printInfoBases) {
        this.printInfoBases = printInfoBases;
    }

    public void setPrintOrderType(PrintOrderMode printOrderType) {
        PrintOrderType = printOrderType;
    }

    public void setPrinterHubIPIDPC(String printerHubIPIDPC) {
        PrinterHubIPIDPC = printerHubIPIDPC;
    }

    public void setPrinterHubIPPC(String printerHubIPPC) {
        PrinterHubIPPC = printerHubIPPC;
    }

    public void setPrinterHubPortPC(String printerHubPortPC) {
        PrinterHubPortPC = printerHubPortPC;
    }
}
