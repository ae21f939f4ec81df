package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted with the number of provisional invoices not yet paid.
 */
public class OnProvisionalVoucherCountChangeEvent {
    public int count;

    public OnProvisionalVoucherCountChangeEvent(int count) {
        this.count = count;
    }
}
