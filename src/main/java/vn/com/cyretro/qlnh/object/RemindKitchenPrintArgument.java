package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.printer.object.PrintData;

/**
 * A kitchen reminder's slip: the kitchen's printer it goes to, the round reminded and the note
 * typed with the reminder (the caller hands these over as the job's title and copies).
 */
public class RemindKitchenPrintArgument {
    private PrintData PrintData;
    private String TimeToSendKitchen;
    private String RemindKitchenNote;

    public RemindKitchenPrintArgument(PrintData printData, String remindKitchenNote, int timeToSendKitchen) {
        this.PrintData = printData;
        this.RemindKitchenNote = remindKitchenNote;
        this.TimeToSendKitchen = String.valueOf(timeToSendKitchen);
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
