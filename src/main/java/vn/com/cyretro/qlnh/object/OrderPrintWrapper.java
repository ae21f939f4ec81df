/*
 * Bundles one kitchen or bar print job: the print data, the order it belongs to, the print kitchen
 * type as an int code, and details of the send round such as the send count, the item number, the
 * send date and who sent or resent it. Every constructor except the empty one chains to the
 * three-argument form, so type, data and order are set first and the round or item fields are
 * added after. getEPrintKitchenType maps the int to the enum on first use.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.printer.object.PrintData;

import java.util.Date;
import vn.com.cyretro.qlnh.enums.PrintKitchenType;

public class OrderPrintWrapper {
    private String ItemID;
    private int PrintKitchenType;
    /**
     * Transient, so it is not serialized. It is rebuilt from the int PrintKitchenType on demand,
     * and that int has no setter, so the cached value cannot fall out of step with it.
     */
    private transient PrintKitchenType EPrintKitchenType;
    private PrintData PrintData;
    private boolean IsHasTimesSendKitchen;
    private int NumberTimesSendKitchen;
    private String ItemNumber;
    private int NumberItemOfTimesSendKitchen;
    private Order Order;
    /**
     * The send date and sender names are not set by any constructor and are filled through setters
     * afterwards.
     */
    private Date SendBarKitchenDate;
    private String ReSenderName;
    private String SenderName;

    public OrderPrintWrapper() {
    }

    public OrderPrintWrapper(int printKitchenType, PrintData printData, Order order) {
        this.PrintKitchenType = printKitchenType;
        this.PrintData = printData;
        this.Order = order;
    }

    /**
     * The send count stays 0 here, and only the flag is set.
     */
    public OrderPrintWrapper(int printKitchenType, PrintData printData, Order order, boolean isHasTimesSendKitchen) {
        this(printKitchenType, printData, order);
        this.IsHasTimesSendKitchen = isHasTimesSendKitchen;
    }

    /**
     * Chains through the five-argument constructor and then adds the item count. The ints come in
     * the order type, round count, item count. For example, (t, 2, 5, true, data, order) gives
     * NumberTimesSendKitchen 2, NumberItemOfTimesSendKitchen 5 and IsHasTimesSendKitchen true.
     */
    public OrderPrintWrapper(int printKitchenType, int numberTimesSendKitchen, int numberItemOfTimesSendKitchen, boolean isHasTimesSendKitchen, PrintData printData, Order order) {
        this(printKitchenType, numberTimesSendKitchen, isHasTimesSendKitchen, printData, order);
        this.NumberItemOfTimesSendKitchen = numberItemOfTimesSendKitchen;
    }

    public OrderPrintWrapper(int printKitchenType, int numberTimesSendKitchen, boolean isHasTimesSendKitchen, PrintData printData, Order order) {
        this(printKitchenType, printData, order);
        this.NumberTimesSendKitchen = numberTimesSendKitchen;
        this.IsHasTimesSendKitchen = isHasTimesSendKitchen;
    }

    /**
     * Used for a job tied to one item. ItemID is stored but has no getter in this class.
     */
    public OrderPrintWrapper(String itemID, String itemNumber, int printKitchenType, PrintData printData, Order order) {
        this(printKitchenType, printData, order);
        this.ItemID = itemID;
        this.ItemNumber = itemNumber;
    }

    public PrintKitchenType getEPrintKitchenType() {
        if (EPrintKitchenType == null) {
            // The enum is written with its full name because the int field PrintKitchenType hides
            // the type name in expressions. The loop does not break, so if several constants share
            // the value, the last one wins. With no match the field stays null and the scan runs
            // again on the next call.
            for (PrintKitchenType item : vn.com.cyretro.qlnh.enums.PrintKitchenType.values()) {
                if (item.getValue() == PrintKitchenType) {
                    EPrintKitchenType = item;
                }
            }
        }
        return EPrintKitchenType;
    }

    public PrintData getPrintData() {
        return PrintData;
    }

    public boolean isHasTimesSendKitchen() {
        return IsHasTimesSendKitchen;
    }

    public void setHasTimesSendKitchen(boolean IsHasTimesSendKitchen) {
        this.IsHasTimesSendKitchen = IsHasTimesSendKitchen;
    }

    public int getNumberTimesSendKitchen() {
        return NumberTimesSendKitchen;
    }

    public void setNumberTimesSendKitchen(int NumberTimesSendKitchen) {
        this.NumberTimesSendKitchen = NumberTimesSendKitchen;
    }

    public String getItemNumber() {
        return ItemNumber;
    }

    public int getNumberItemOfTimesSendKitchen() {
        return NumberItemOfTimesSendKitchen;
    }

    public void setNumberItemOfTimesSendKitchen(int NumberItemOfTimesSendKitchen) {
        this.NumberItemOfTimesSendKitchen = NumberItemOfTimesSendKitchen;
    }

    public Order getOrder() {
        return Order;
    }

    public Date getSendBarKitchenDate() {
        return SendBarKitchenDate;
    }

    public void setSendBarKitchenDate(Date SendBarKitchenDate) {
        this.SendBarKitchenDate = SendBarKitchenDate;
    }

    public String getReSenderName() {
        return ReSenderName;
    }

    public void setReSenderName(String ReSenderName) {
        this.ReSenderName = ReSenderName;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }
}
