/*
 * Read-only record of one time-slot price for an item: start and end times held as ints, seven
 * weekday flags, the slot's name, the price and the record's own ID. No method here sets a field,
 * so values arrive by direct field filling.
 */
package vn.com.cyretro.qlnh.object;

public class InventoryItemPriceByTime {
    /**
     * Start and end are plain ints; nothing here checks that start comes before end or fixes their
     * unit.
     */
    private int StartTimeAsInt;
    private int EndTimeAsInt;
    /**
     * There is one flag per weekday, and any mix of them, including none, can be held.
     */
    private boolean IsMonday;
    private boolean IsTuesday;
    private boolean IsWednesday;
    private boolean IsThursday;
    private boolean IsFriday;
    private boolean IsSaturday;
    private boolean IsSunday;
    private String TimeSlotName;
    private double Price;
    private String InventoryItemPriceByTimeID;

    public int getStartTimeAsInt() {
        return StartTimeAsInt;
    }

    public int getEndTimeAsInt() {
        return EndTimeAsInt;
    }

    public boolean isMonday() {
        return IsMonday;
    }

    public boolean isTuesday() {
        return IsTuesday;
    }

    public boolean isWednesday() {
        return IsWednesday;
    }

    public boolean isThursday() {
        return IsThursday;
    }

    public boolean isFriday() {
        return IsFriday;
    }

    public boolean isSaturday() {
        return IsSaturday;
    }

    public boolean isSunday() {
        return IsSunday;
    }

    public String getTimeSlotName() {
        return TimeSlotName;
    }

    public double getPrice() {
        return Price;
    }

    public String getInventoryItemPriceByTimeID() {
        return InventoryItemPriceByTimeID;
    }
}
