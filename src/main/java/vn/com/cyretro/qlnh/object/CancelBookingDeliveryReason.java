/*
 * Pairs a reject reason type with its display title; the empty constructor leaves both null.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.RejectReasonType;

public class CancelBookingDeliveryReason {
    private String Title;
    private RejectReasonType Type;

    public CancelBookingDeliveryReason() {
    }

    /**
     * Takes the type first, then the title.
     */
    public CancelBookingDeliveryReason(RejectReasonType type, String title) {
        this.Type = type;
        this.Title = title;
    }

    public String getTitle() {
        return Title;
    }

    public RejectReasonType getType() {
        return Type;
    }
}
