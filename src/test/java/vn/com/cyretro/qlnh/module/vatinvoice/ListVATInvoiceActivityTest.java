/*
 * Tests the VAT invoice list against a local server. paidInvoice seeds one paid invoice, and
 * search types a number into the open SearchRefNoDialog. The tablet test looks up an unknown
 * number and then the real one, saves a VAT invoice on the screen that opens, and syncs it
 * together with an order taken meanwhile. It then checks the server rows, the list filter and the
 * printed preview. The phone test seeds a VAT row straight onto the server and checks that its
 * preview fills the screen. The third test pulls an empty list and checks that the refresh spinner
 * stops. Each test stops the server in finally.
 */
package vn.com.cyretro.qlnh.module.vatinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.module.vatinvoice.addvatinvoice.AddVATInvoiceActivity;
import vn.com.cyretro.qlnh.module.vatinvoice.list.ListVATInvoiceFragment;
import vn.com.cyretro.qlnh.module.vatinvoice.searchrefno.SearchRefNoDialog;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.view.EditTextConditionSearchView;

/**
 * The tablet's VAT invoices against the restaurant's server: a paid invoice is found by its
 * number, its VAT invoice is made, and once synced (with an order taken on the tablet meanwhile)
 * the list finds it by that number and shows it as the server gives it back. On a phone, a VAT
 * invoice on the server is listed and its detail shows the invoice drawn as it prints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class ListVATInvoiceActivityTest {

    /** A paid invoice of one line paid in cash, as the payment leaves it on the server. */
    private static void paidInvoice(CloudStandIn cloud) {
        // The date is today's, in the string form the app's default Gson writes, so the server
        // stores it as the app would.
        JsonObject invoice = new JsonObject();
        invoice.addProperty("RefID", "r7");
        invoice.addProperty("RefNo", "000007");
        invoice.addProperty("RefDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
        invoice.addProperty("BranchID", cloud.getBranchId());
        // The total, the line amount and the payment amount are all 45000, which the tablet test
        // later expects to see printed as 45,000.
        invoice.addProperty("TotalAmount", 45000);
        invoice.addProperty("CustomerName", "Lan");
        // Each row is stored under its table name with its key column named, and the line and the
        // payment point back to the invoice through RefID r7.
        cloud.put("SAInvoice", "RefID", invoice);
        JsonObject line = new JsonObject();
        line.addProperty("RefDetailID", "r7-1");
        line.addProperty("RefID", "r7");
        line.addProperty("ItemName", "Ca phe sua");
        line.addProperty("Quantity", 1);
        line.addProperty("UnitPrice", 45000);
        line.addProperty("Amount", 45000);
        cloud.put("SAInvoiceDetail", "RefDetailID", line);
        JsonObject cash = new JsonObject();
        cash.addProperty("SAInvoicePaymentID", "r7-p");
        cash.addProperty("RefID", "r7");
        cash.addProperty("PaymentType", 1);
        cash.addProperty("Amount", 45000);
        cloud.put("SAInvoicePayment", "SAInvoicePaymentID", cash);
    }

    /**
     * Needs the dialog to be open already, because get() throws if no SearchRefNoDialog fragment
     * exists. The tablet test calls it twice and relies on the dialog staying open after the
     * failed search.
     */
    private static Dialog search(ListVATInvoiceActivity list, String refNo) throws Exception {
        // Takes the first SearchRefNoDialog among the activity's fragments and uses its Dialog to
        // reach the input and the button.
        Dialog dialog = ((DialogFragment) list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchRefNoDialog).findFirst().get()).getDialog();
        ((EditText) dialog.findViewById(R.id.edtInput)).setText(refNo);
        TabletSession.click(dialog.findViewById(R.id.btnSearch));
        // The dialog is returned so the caller can wait on its error text.
        return dialog;
    }

    /** Whether a view under root shows the text. */
    private static boolean shows(View root, String text) {
        // A text view counts only when it is shown (it and all its ancestors are visible) and its
        // text matches. contentEquals compares against any CharSequence, including styled text.
        if (root instanceof TextView) {
            return root.isShown() && text.contentEquals(((TextView) root).getText());
        }
        // The instanceof test sits in the loop condition, so a view that is neither text nor a
        // group returns false without a cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPaidInvoiceIsFoundGivenItsVatInvoiceAndListed() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // The server is seeded before the app starts against it.
            paidInvoice(cloud);
            CloudSession.startApp(cloud);
            // an order taken on this tablet waits in the sync queue with the VAT invoice
            String table = TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'");
            // Saves an order on table T1 through the main screen's pager adapter. Its ID is
            // checked on the server after the sync, which shows the order went up in the same
            // syncAll as the VAT invoice.
            String orderId = TableDialog.saveOrder(TabletSession.startMain().getPagerAdapter(), table);
            // the POS tax registration the settings keep, which a VAT invoice carries
            CachedPreferences.getInstance().putString("CACHE_POS_TAX_RD", "RD-7");
            ListVATInvoiceActivity list = Robolectric.buildActivity(ListVATInvoiceActivity.class).setup().visible().get();
            // Gives delayed work posted when the list opens a second to run before the add button
            // is clicked.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TabletSession.click(list.findViewById(R.id.btnAddInvoice));
            // 000099 does not exist on the server, so the search must end with a non-empty error
            // message in the same dialog.
            Dialog dialog = search(list, "000099");
            CloudSession.await(() -> ((TextView) dialog.findViewById(R.id.tvMessageError)).getText().length() > 0);
            search(list, "000007");
            // peek leaves the intent in place, so that getNextStartedActivity on the next line can
            // take it.
            CloudSession.await(() -> shadowOf(list).peekNextStartedActivity() != null);

            // Robolectric only records started intents, so the add screen is built by hand from
            // the intent the list started.
            Activity add = Robolectric.buildActivity(AddVATInvoiceActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
            TabletSession.idle();
            ((EditText) add.findViewById(R.id.edtTaxCode)).setText("0101234567");
            TabletSession.click(add.findViewById(R.id.btnSave));
            // The save must finish before the sync, otherwise the VAT invoice would not be queued
            // yet.
            CloudSession.await(add::isFinishing);
            // syncAll returns a sync error type value, which must equal the Success value.
            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
            assertEquals(orderId, cloud.rows("Order").get(0).get("OrderID").getAsString());
            assertEquals("0101234567", cloud.rows("SAVATInfo").get(0).get("TaxCode").getAsString());

            ((EditTextConditionSearchView<?>) list.findViewById(R.id.edtSearch)).getEditext().setText("000007");
            RecyclerView rows = list.findViewById(R.id.rcvData);
            // The adapter is checked for null first because it may not be attached yet when
            // polling starts.
            CloudSession.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
            // the tablet opens the first one's detail: the VAT invoice as the server keeps it, drawn as it prints
            CloudSession.await(() -> list.findViewById(R.id.ivInvoicePreview) != null
                    && ((ImageView) list.findViewById(R.id.ivInvoicePreview)).getDrawable() != null);
            View print = list.findViewById(R.id.frPrintView);
            // The printed view must show the typed tax code, the numbered item line, and the
            // amount with a thousands comma.
            assertTrue(shows(print, "0101234567") && shows(print, "1. Ca phe sua") && shows(print, "45,000"));
        } finally {
            cloud.stop();
        }
    }

    @Test
    @Config(qualifiers = "sw360dp-w360dp-h640dp-normal-port-xhdpi")
    public void thePhoneShowsAVatInvoiceDrawnAsItPrints() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            paidInvoice(cloud);
            // The VAT row is put on the server directly and tied to invoice r7 by RefID, so the
            // phone needs no add step before listing it.
            JsonObject vat = new JsonObject();
            vat.addProperty("VATID", "v7");
            vat.addProperty("RefID", "r7");
            vat.addProperty("RefNo", "000007");
            vat.addProperty("TaxCode", "0101234567");
            vat.addProperty("CreatedDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
            cloud.put("SAVATInfo", "VATID", vat);
            CloudSession.startApp(cloud);
            MobileListVATInvoiceActivity list = Robolectric.buildActivity(MobileListVATInvoiceActivity.class).setup().visible().get();
            RecyclerView rows = list.findViewById(R.id.rcvData);
            CloudSession.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
            // the listed invoice is tapped
            TabletSession.idle();
            // Tapped after idling, so the first row is laid out and can receive the touch.
            DrawnScreen.tap(rows.getChildAt(0));
            // the detail asks the server half a second after it opens
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            CloudSession.await(() -> list.findViewById(R.id.ivInvoicePreview) != null
                    && ((ImageView) list.findViewById(R.id.ivInvoicePreview)).getDrawable() != null);
            TabletSession.idle();
            // the invoice's drawing has its height on the screen, under the title bar
            View root = list.getWindow().getDecorView();
            DrawnScreen.draw(root, "phone-vat-invoice");
            DrawnScreen.assertOnScreen(list.findViewById(R.id.ivInvoicePreview));
            // The preview must be taller than half the window, for example more than 320 px on a
            // 640 px high window.
            assertTrue(list.findViewById(R.id.ivInvoicePreview).getHeight() > root.getHeight() / 2);
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void aPullOnADayWithoutVatInvoicesStopsItsSpinner() throws Exception {
        // frames are drawn, as on a device: the pull calls its listener when its circle's move ends
        ShadowView.setUseRealDrawTraversals(true);
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            ListVATInvoiceActivity list = Robolectric.buildActivity(ListVATInvoiceActivity.class).setup().visible().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TabletSession.idle();
            // The rows are found inside ListVATInvoiceFragment's view, because the activity may
            // hold other fragments.
            View pane = list.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ListVATInvoiceFragment).findFirst().get().getView();
            RecyclerView rows = pane.findViewById(R.id.rcvData);
            Rect rect = new Rect();
            // Screen coordinates are taken because the events go to the window's decor view.
            rows.getGlobalVisibleRect(rect);
            long start = SystemClock.uptimeMillis();
            // Sends 13 events 20 ms apart. At i = -1 a DOWN at top + 20; for i = 0 to 10 MOVEs at
            // top + 20 + 40i, down to top + 420; at i = 11 an UP, with y clamped to top + 420. The
            // result is a 400 px downward drag starting near the top of the list.
            for (int i = -1; i <= 11; i++) {
                int action = i < 0 ? MotionEvent.ACTION_DOWN : i > 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent event = MotionEvent.obtain(start, start + 20L * (i + 1), action, rect.exactCenterX(),
                        rect.top + 20 + 40 * Math.max(0, Math.min(i, 10)), 0);
                list.getWindow().getDecorView().dispatchTouchEvent(event);
                // Each obtained event is recycled once dispatched.
                event.recycle();
            }
            TabletSession.idle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TabletSession.idle();
            // The list stays empty after the pull, and the spinner must still stop.
            assertEquals(0, rows.getAdapter().getItemCount());
            assertFalse(((SwipeRefreshLayout) pane.findViewById(R.id.swipe)).isRefreshing());
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
            cloud.stop();
        }
    }
}
