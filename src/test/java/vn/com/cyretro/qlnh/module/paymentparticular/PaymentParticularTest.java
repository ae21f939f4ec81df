/*
 * Pays part of an order on the split screen and checks what reaches payment. An order keyed "o1"
 * is seeded through ModuleSession, and only its id goes to PaymentParticularControlActivity. Two
 * plus taps move two units of the first row into the first split card. Calculate then starts
 * PaymentActivity, and the test reads the PaymentParticularData sent with it. The paid part must
 * hold only item "i1", two units, totalling 20, and the remaining order must total 30.
 */
package vn.com.cyretro.qlnh.module.paymentparticular;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.module.ModuleSession;
import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularControlActivity;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;

/** Paying part of an order, as the payment screen opens it: only the chosen items go to payment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentParticularTest {

    @Test
    public void payingParticularItemsSendsOnlyThoseToPayment() {
        // Sets a large landscape tablet configuration before the activity is built, so its
        // resources resolve for that screen size.
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-xlarge-land-mdpi");
        ModuleSession.login();
        ModuleSession.orderWithPhoAndTea("o1");
        Order order = new Order();
        order.setOrderID("o1");
        // The order sent as JSON has only its id set, so the test relies on the rows seeded under
        // "o1" for the items and amounts shown.
        PaymentParticularControlActivity activity = Robolectric.buildActivity(PaymentParticularControlActivity.class,
                new Intent().putExtra(PaymentParticularControlActivity.KEY_BUNDLE_ORDER, GsonHelper.getDefaultGson().toJson(order)))
                .setup().visible().get();
        // Runs the work posted on the main looper so the split cards and their rows are laid out
        // before getChildAt reads them; without it the children may not exist yet.
        ShadowLooper.idleMainLooper();

        RecyclerView cards = activity.findViewById(R.id.rvcSplitOrder);
        View card = cards.getChildAt(0);
        RecyclerView rows = card.findViewById(R.id.rcvOrderDetail);
        // Each plus tap is settled before the next, and the row is looked up again for the second
        // tap, so both taps land on a bound, up-to-date row.
        rows.getChildAt(0).findViewById(R.id.ivPlus).performClick();
        ShadowLooper.idleMainLooper();
        rows.getChildAt(0).findViewById(R.id.ivPlus).performClick();
        ShadowLooper.idleMainLooper();
        card.findViewById(R.id.btnCalculate).performClick();
        ShadowLooper.idleMainLooper();

        // Robolectric records started activities instead of opening them; this pops the intent the
        // Calculate tap sent.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        PaymentParticularData data = GsonHelper.getDefaultGson().fromJson(
                next.getStringExtra("KEY_PAYMENT_PARTICULAR_DATA"), PaymentParticularData.class);
        // Sums over every detail line, because the two units may arrive as one line or as several;
        // each line must still be item "i1".
        double quantity = 0;
        for (OrderDetail detail : data.getPaymentOrder().getOrderDetailList()) {
            assertEquals("i1", detail.getItemID());
            quantity += detail.getQuantity();
        }
        assertEquals(2, quantity, 0);
        // Two units moved give a paid total of 20, while the remaining order's total must be 30.
        assertEquals(20, data.getPaymentOrder().getOrder().getTotalAmount(), 0);
        assertEquals(30, data.getRemainOrder().getOrder().getTotalAmount(), 0);
    }
}
