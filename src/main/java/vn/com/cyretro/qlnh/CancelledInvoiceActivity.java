package vn.com.cyretro.qlnh;

/**
 * Hóa đơn đã hủy: holds the answer type of the check whether a cancelled invoice may be edited
 * (false, or whether its e-invoice was already released), which the payment screens report
 * through.
 */
public final class CancelledInvoiceActivity {

    private CancelledInvoiceActivity() {
    }

    public interface IHandleCallBackListener {
        void onSuccess(boolean isReleased);
    }
}
