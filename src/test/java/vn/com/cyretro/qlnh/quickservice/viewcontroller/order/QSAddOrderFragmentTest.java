/*
 * Checks that Take money on the tablet's counter sale screen refuses a sale with no dish picked. A
 * warning toast is shown, no take-money dialog is opened and no invoice is saved.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;

/** The counter (quick-service) sale screen on a tablet, opened as the login opens it. */
@RunWith(RobolectricTestRunner.class)
public class QSAddOrderFragmentTest {

    @Test
    public void takingMoneyForASaleWithNothingPickedIsRefused() {
        MobileSession.login();
        MobileSession.addItem("i1", "Pho", 50000);
        // Tablet landscape qualifiers are set before the activity is built, so the tablet layout
        // with the Take money button is inflated.
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-xlarge-land-mdpi");
        // Pausing the choreographer holds frame callbacks. settle then advances the app's queued
        // work.
        ShadowChoreographer.setPaused(true);
        QSAddOrderActivity activity = Robolectric.buildActivity(QSAddOrderActivity.class).setup().visible().get();
        MobileSession.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("QSAddOrderFragment") instanceof QSAddOrderFragment);

        // The toast history is cleared, so the latest toast must come from the click below.
        ShadowToast.reset();
        activity.findViewById(R.id.btnCalculatorMoney).performClick();
        MobileSession.settle();

        // The toast uses a custom view, so its text is read from that view's message field.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.cus_toast_info_txtMessage);
        assertEquals(activity.getString(R.string.qs_add_order_msg_no_invoice_detail_when_take_money), message.getText().toString());
        // No fragment in the activity's manager may be the quick-service take-money dialog.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertTrue(!(fragment instanceof vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder.TakeMoneyDialogQS));
        }
        // Nothing picked means nothing saved, so the SAInvoice table stays empty.
        assertEquals(0, SAInvoiceDB.getInstance().getAll("SELECT * FROM SAInvoice").size());
    }
}
