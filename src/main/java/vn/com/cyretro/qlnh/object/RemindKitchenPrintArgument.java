package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.printer.object.PrintData;

public class RemindKitchenPrintArgument {
    private PrintData TmpPrintData;
    private String ReceivedOrderID;
    private int Times;
    private PrintData PrintData;
    private String TimeToSendKitchen;
    private String RemindKitchenNote;

    public RemindKitchenPrintArgument() {
    }

    public RemindKitchenPrintArgument(PrintData tmpPrintData, String receivedOrderID, int times) {
        this.TmpPrintData = tmpPrintData;
        this.ReceivedOrderID = receivedOrderID;
        this.Times = times;
    }

    public PrintData getPrintData() {
        return PrintData;
    }

    public String getTimeToSendKitchen() {
        return TimeToSendKitchen;
    }

    public String getRemindKitchenNote() {
        return RemindKitchenNote;
    }
}
