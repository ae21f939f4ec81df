package vn.com.cyretro.qlnh;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * Màn hình thanh toán trên máy tính bảng: hosts the payment of the order given by order_id, and
 * tells the payment where it was opened from (add order, the delivery book, a particular payment, the
 * invoice list to edit a paid invoice).
 */
public class PaymentActivity extends AppCompatActivity {
    private boolean fromAddOrderScreen;
    private boolean fromActionDeliveringDeliveryBook;
    private boolean fromActionPaymentDeliveryBook;
    private PaymentParticularData paymentParticularData;
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        fromAddOrderScreen = getIntent().getBooleanExtra("KEY_IS_FROM_ADD_ORDER_SCREEN", false);
        fromActionDeliveringDeliveryBook = getIntent().getBooleanExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", false);
        fromActionPaymentDeliveryBook = getIntent().getBooleanExtra("KEY_IS_FROM_ACTION_PAYMENT_DELIVERY_BOOK", false);
        try {
            String particularJson = getIntent().getStringExtra("KEY_PAYMENT_PARTICULAR_DATA");
            if (!TextUtils.isEmpty(particularJson)) {
                paymentParticularData = GsonHelper.getDefaultGson().fromJson(particularJson, PaymentParticularData.class);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        if (savedInstanceState == null) {
            // An invoice edited after payment (KEY_EDIT_INVOICE_CANCELLED) comes with its ref id and
            // reason, and in an e-invoice country as the invoice itself (KEY_SAINVOICE).
            String reason = getIntent().getStringExtra("sa_cancel_reason");
            boolean isEditInvoice = getIntent().getBooleanExtra("KEY_EDIT_INVOICE_CANCELLED", false);
            String invoiceJson = getIntent().getStringExtra("KEY_SAINVOICE");
            PaymentFragment fragment = !TextUtils.isEmpty(invoiceJson)
                    ? PaymentFragment.newInstanceFromInvoice(GsonHelper.getDefaultGson().fromJson(invoiceJson, SAInvoice.class), reason, isEditInvoice)
                    : PaymentFragment.newInstanceByOrder(getIntent().getStringExtra("order_id"), getIntent().getStringExtra("sa_ref_id"), reason, isEditInvoice);
            getSupportFragmentManager().beginTransaction().replace(R.id.flPaymentContainer, fragment).commit();
        }
    }

    public boolean isFromAddOrderScreen() {
        return fromAddOrderScreen;
    }

    public boolean isFromActionDeliveringDeliveryBook() {
        return fromActionDeliveringDeliveryBook;
    }

    public boolean isFromActionPaymentDeliveryBook() {
        return fromActionPaymentDeliveryBook;
    }

    public boolean hasPaymentParticularData() {
        return paymentParticularData != null;
    }

    public PaymentParticularData getPaymentParticularData() {
        return paymentParticularData;
    }

    /**
     * The order as the payment last changed it (after an edit or a cancel).
     */
    public void setOrder(Order order) {
        this.order = order;
    }
}
