/*
 * Carries one mPOS payment order: order id, amount, description, receipt email and callback URL.
 */
package vn.com.cyretro.qlnh.object.mpos;

public class MposRequest {
    public String orderId;
    public long amount;
    public String description;
    public String emailReceipt;
    public String urlCallBack;
}
