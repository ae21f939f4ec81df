package vn.com.cyretro.qlnh.object;

public class CancelBookingDeliveryReason {
    private String Title;
    private int Type;

    public String getTitle() {
        return Title;
    }

    public int getType() {
        return Type;
    }
}
