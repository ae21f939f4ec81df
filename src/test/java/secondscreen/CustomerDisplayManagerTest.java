/*
 * Drives CustomerDisplayManager under Robolectric. A second-screen setting is saved and an
 * external presentation display is added; then an activity is built, so the manager shows its
 * presentation. Order lines, a QR code and a payment result are pushed to it and read back from
 * its views. The presentation is a static field shared across tests, so each test sets it to null
 * at its end.
 */
package secondscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.fragment.MediaType;
import vn.com.cyretro.qlnh.object.CacheSecondScreen;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * The customer display: with the second screen switched on and a presentation display attached,
 * the screen that comes up shows the order's items and total on it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerDisplayManagerTest {

    @Test
    public void customerScreenShowsTheOrderItemsAndTotal() throws Exception {
        CacheSecondScreen setting = new CacheSecondScreen();
        // The setting and the display are both in place before the activity is built; the checks
        // below expect the presentation to be ready once the main looper has idled.
        setting.setUsingSecondScreen(true);
        setting.setDisplayType(MediaType.IMG);
        CommonUtils.saveSecondScreen(setting);
        addCustomerDisplay();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Idling the main looper runs the posted work, after which isPresentationReady and
        // isShowing are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(CustomerDisplayManager.isPresentationReady());
        assertTrue(CustomerDisplayManager.presentation.isShowing());

        List<OrderDetail> details = new ArrayList<>();
        details.add(detail("Pho bo", 2, 100000));
        details.add(detail("Tra da", 1, 5000));
        CustomerDisplayManager.updateOrders(details);
        ShadowLooper.idleMainLooper();

        CustomerDisplayPresentation screen = CustomerDisplayManager.presentation;
        // The total sums the lines' amounts: 100000 + 5000 = 105000, shown with a comma as
        // "105,000". The quantity 2 is not multiplied in again.
        assertEquals("105,000", ((TextView) screen.findViewById(R.id.tvTotal)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lnOrderDetail).getVisibility());
        RecyclerView list = screen.findViewById(R.id.rvOrderDetail);
        assertEquals(2, list.getAdapter().getItemCount());
        // Cleared so that the next test does not find this test's presentation in the static
        // field.
        CustomerDisplayManager.presentation = null;
    }

    @Test
    public void nextBillsQrStaysShownAfterTheLastPaymentsSuccess() throws Exception {
        CacheSecondScreen setting = new CacheSecondScreen();
        setting.setUsingSecondScreen(true);
        setting.setDisplayType(MediaType.IMG);
        CommonUtils.saveSecondScreen(setting);
        addCustomerDisplay();
        Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Bitmap qr = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);

        // a bill paid by QR, then the next bill's QR two seconds later
        CustomerDisplayManager.showQrCode(qr, 105000);
        CustomerDisplayManager.showPaymentResult(null, false);
        // The clock moves 2 seconds between the first bill's result and the next QR, then 4 more
        // seconds. Anything the result scheduled for later runs in that window and must leave the
        // second QR and its waiting panel visible.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        CustomerDisplayManager.showQrCode(qr, 50000);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        CustomerDisplayPresentation screen = CustomerDisplayManager.presentation;
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlMoMo).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llWaitingPayment).getVisibility());
        CustomerDisplayManager.presentation = null;
    }

    /** A second, external display that takes presentations (as a customer display is). */
    static void addCustomerDisplay() throws Exception {
        // Adds a display with the given qualifiers and keeps its id for the reflective change
        // below.
        int id = ShadowDisplayManager.addDisplay("w800dp-h480dp");
        // changeDisplay is reached by reflection with its (int, Consumer) signature and made
        // accessible before it is called.
        Method change = ShadowDisplayManager.class.getDeclaredMethod("changeDisplay", int.class, Consumer.class);
        change.setAccessible(true);
        Consumer<Object> external = config -> {
            try {
                config.getClass().getField("type").setInt(config, 2); // Display.TYPE_EXTERNAL
                // With FLAG_PRESENTATION set, the display can be listed among the displays that
                // take presentations.
                config.getClass().getField("flags").setInt(config, Display.FLAG_PRESENTATION);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        };
        // The target is null because the method is static; the consumer edits the display's config
        // in place.
        change.invoke(null, id, external);
    }

    /**
     * Builds an order line with only its name, quantity and amount set; the displayed total reads
     * the amount.
     */
    private static OrderDetail detail(String name, double quantity, double amount) {
        OrderDetail detail = new OrderDetail();
        detail.setItemName(name);
        detail.setQuantity(quantity);
        detail.setAmount(amount);
        return detail;
    }
}
