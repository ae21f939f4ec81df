/*
 * Describes one print job: an id, a kitchen, a priority, an item type and the printer settings,
 * plus a send type kept both as an integer and as a cached SendType. getESendType derives the enum
 * lazily from the integer when no cached value exists. Each send-type setter keeps the pair in
 * step.
 */
package vn.com.cyretro.qlnh.printer.object;

import java.io.Serializable;

import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.mobile.entities.PrintItemType;

public class PrintData implements Serializable {
    private String id;
    private int sendType;
    private SendType ESendType;
    private int priority;
    private String kitchenID;
    private String kitchenName;

    private PrintItemType printItemType;
    /**
     * Starts with a fresh PrintInfo, so getPrintInfo is non-null unless setPrintInfo(null) is
     * called.
     */
    private PrintInfo printInfo = new PrintInfo();

    /**
     * Stores the enum and its integer together; a null argument throws at getValue after the cache
     * field has already been overwritten.
     */
    public void setESendType(SendType ESendType) {
        this.ESendType = ESendType;
        this.sendType = ESendType.getValue();
    }

    public SendType getESendType() {
        // Rebuilds the enum when the cache is empty, e.g. after setSendType or on an object whose
        // integer was set but never its enum.
        if (ESendType == null)
            ESendType = SendType.getESendType(sendType);
        return ESendType;
    }

    public String getId() {
        return id;
    }

    public String getKitchenID() {
        return kitchenID;
    }

    public String getKitchenName() {
        return kitchenName;
    }

    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    public PrintItemType getPrintItemType() {
        return printItemType;
    }

    public int getPriority() {
        return priority;
    }

    public int getSendType() {
        return sendType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKitchenID(String kitchenID) {
        this.kitchenID = kitchenID;
    }

    public void setKitchenName(String kitchenName) {
        this.kitchenName = kitchenName;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }

    public void setPrintItemType(PrintItemType printItemType) {
        this.printItemType = printItemType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Clears the cached ESendType so that getESendType rebuilds it from the new integer.
     */
    public void setSendType(int sendType) {
        this.sendType = sendType;
        this.ESendType = null;
    }
}
