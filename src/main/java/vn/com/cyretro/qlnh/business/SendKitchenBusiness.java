package vn.com.cyretro.qlnh.business;

import java.io.UnsupportedEncodingException;

/**
 * The phone screens' name for marking an order's change snapshot after it went to the kitchen,
 * which OrderChangeFormatter does.
 */
public class SendKitchenBusiness {

    private SendKitchenBusiness() {
    }

    public static void updateSendKitchenStatus(boolean isBooking, String refId, boolean clearTransferAndMerge)
            throws UnsupportedEncodingException {
        OrderChangeFormatter.saveChangedHistory(isBooking, refId, clearTransferAndMerge);
    }
}
