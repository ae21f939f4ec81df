/*
 * Collects print jobs as PrintData in a lazily created list, along with the order print mode
 * (direct to printer by default) and printer hub address fields. The add and lookup methods create
 * an empty list when none exists, so they work on a fresh instance. getPrintDatas, by contrast,
 * returns null until something is added or set.
 */
package vn.com.cyretro.qlnh.printer.object;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.enums.PrintOrderMode;

public class PrintInfoList {
    private List<PrintData> printDatas;
    private PrintOrderMode PrintOrderType = PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER;

    public void add(PrintData printData) {
        if (printDatas == null)
            printDatas = new ArrayList<>();
        printDatas.add(printData);
    }

    /**
     * The list is created before addAll runs, so a null argument throws but leaves an empty,
     * non-null list behind.
     */
    public void addAll(List<PrintData> printDatas) {
        if (this.printDatas == null)
            this.printDatas = new ArrayList<>();
        this.printDatas.addAll(printDatas);
    }

    /**
     * Matches on the job id, not getKitchenID, with null-safe TextUtils.equals. The first match
     * wins and null means none, so a null argument matches a job whose id is null.
     */
    public PrintData getPrintData(String kitchenID) {
        if (this.printDatas == null)
            this.printDatas = new ArrayList<>();

        for (PrintData mPrintData : this.printDatas) {
            if (TextUtils.equals(mPrintData.getId(), kitchenID))
                return mPrintData;
        }
        return null;
    }

    /**
     * Uses the same id match as getPrintData, but reports only whether a match exists.
     */
    public boolean hasPrintData(String kitchenID) {
        if (this.printDatas == null)
            this.printDatas = new ArrayList<>();

        for (PrintData mPrintData : this.printDatas) {
            if (TextUtils.equals(mPrintData.getId(), kitchenID))
                return true;
        }
        return false;
    }

    private String PrinterHubIPIDPC;
    private String PrinterHubIPPC;
    private String PrinterHubPortPC;

    public List<PrintData> getPrintDatas() {
        return printDatas;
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

    public void setPrintDatas(List<PrintData> printDatas) {
        this.printDatas = printDatas;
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
