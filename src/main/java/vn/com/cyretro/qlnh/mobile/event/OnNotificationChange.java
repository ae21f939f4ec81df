package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted when the number of unread notifications changed.
 */
public class OnNotificationChange {
    private int count;

    public OnNotificationChange(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
