/*
 * Drives the cash payout dialog end to end against a server started for the test and a network
 * printer listener. The bill printer is pointed at the listener and switched to bitmap printing
 * before the main screen starts. An empty voucher is rejected first; then lines are added through
 * the detail dialog, one is deleted, one is edited, and Accept and print is tapped. The assertions
 * compare the server's rows, the tablet's own CAPayment row and the text read back from the
 * printed slip, while detailLine fills whichever detail dialog the form has just opened.
 */
package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.CloseShiftInTabletActivityTest;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * A cash payout voucher made on the tablet with two lines (three added, one deleted and one edited
 * by finger) and saved with Accept and print: the restaurant's server keeps it and numbers it, the
 * tablet keeps it under that number and the slip prints its reason and amount beside their labels;
 * a voucher without lines is not sent (the form and the slip are drawn to target/screens/cash-payout*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class AddEditCashPaymentInDrawerDialogTest {

    @Test
    public void aPayoutVoucherIsSavedOnTheServerUnderItsNumber() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            CloudSession.startApp(cloud);
            // the bill printer, printing images
            CloseShiftInTabletActivityTest.billPrinter(printer.getPort());
            // The cached bill print settings are read, their first entry is switched to bitmap
            // printing, and the list is written back under the key it is cached in, all before the
            // main screen starts.
            PrintInfoList bills = CommonUtils.getCachedPrintDataBills();
            bills.getPrintDatas().get(0).getPrintInfo().setEPrintType(PrintType2.PRINT_BITMAP);
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(bills));
            MainActivity main = TabletSession.startMain();
            AddEditCashPaymentInDrawerDialog voucher = new AddEditCashPaymentInDrawerDialog(null, null, null, true, null);
            voucher.show(main.getSupportFragmentManager());
            TabletSession.idle();
            Dialog form = voucher.getDialog();
            DrawnScreen.draw(form.getWindow().getDecorView(), "cash-payout");
            // Accept with no lines shows the no-detail toast and sends nothing, so the server's
            // CAPayment table stays empty.
            DrawnScreen.tap(form.findViewById(R.id.btnOk));
            assertEquals(main.getString(R.string.validate_ca_payment_not_detail), ShadowToast.getTextOfLatestToast());
            assertTrue(cloud.rows("CAPayment").isEmpty());

            String[][] lines = {{"Ice", "40000"}, {"Gas", "120000"}, {"Tip", "5000"}};
            for (String[] line : lines) {
                // Each tap on add opens the detail dialog, which detailLine then fills and
                // accepts.
                DrawnScreen.tap(form.findViewById(R.id.iv_add_ca_payment_detail));
                detailLine(main, line);
            }
            // the three lines show whole in the list, each a row; a finger deletes Tip and edits Ice to 50,000
            RecyclerView list = form.findViewById(R.id.rv_ca_payment_detail);
            DrawnScreen.draw(form.getWindow().getDecorView(), "cash-payout-lines");
            // Each of the three rows must end within the list's height, so none is clipped before
            // the touches below address rows 0 and 2 by child index.
            for (int i = 0; i < 3; i++) {
                assertTrue(list.getChildAt(i).getBottom() <= list.getHeight());
            }
            // Worked total: 40,000 + 120,000 + 5,000 = 165,000; removing Tip leaves 160,000, and
            // editing Ice to 50,000 gives 170,000, the amount checked on the server, on the tablet
            // and on the slip.
            DrawnScreen.touch(list.getChildAt(2).findViewById(R.id.iv_delete));
            DrawnScreen.touch(list.getChildAt(0).findViewById(R.id.iv_edit));
            TabletSession.idle();
            // The edit opens the detail dialog again, found by the same tag, and it is filled with
            // Ice and 50,000.
            detailLine(main, new String[]{"Ice", "50000"});
            assertEquals("50,000", ((TextView) list.getChildAt(0).findViewById(R.id.tv_total_amount)).getText().toString());
            ((EditText) form.findViewById(R.id.et_reason)).setText("Market");
            DrawnScreen.tap(form.findViewById(R.id.btn_accept_and_print));
            // The test waits until the tablet's CAPayment row has a RefNo before reading the
            // server's rows.
            CloudSession.await(() -> TabletSession.value("SELECT RefNo FROM CAPayment") != null);

            JsonObject kept = cloud.rows("CAPayment").get(0);
            assertEquals(170000, kept.get("TotalAmount").getAsDouble(), 0);
            // Two detail rows reach the server, because the deleted Tip line is not among them.
            assertEquals(2, cloud.rows("CAPaymentDetail").size());
            // The number the server gave the voucher is the one the tablet stores.
            assertEquals(kept.get("RefNo").getAsString(), TabletSession.value("SELECT RefNo FROM CAPayment"));
            assertEquals(170000, Double.parseDouble(TabletSession.value("SELECT TotalAmount FROM CAPayment")), 0);
            assertEquals(main.getString(R.string.save_ca_payment_success), ShadowToast.getTextOfLatestToast());
            // the slip as printed: each value beside its label
            List<String> slip = DrawnScreen.printedBill(printer, main.getSupportFragmentManager(), "cash-payout-print");
            // The reason is read from the tablet's row rather than written as Market, and the
            // amount is matched in its grouped form 170,000; the whole slip list is the
            // assertion's message if it fails.
            assertTrue(slip.toString(), slip.contains("Reason " + TabletSession.value("SELECT Reason FROM CAPayment")) && slip.contains("Amount 170,000"));
        } finally {
            // The server is stopped in finally whether the test passes or not, after
            // try-with-resources has closed the printer listener.
            cloud.stop();
        }
    }

    private static void detailLine(MainActivity main, String[] line) throws Exception {
        // The detail dialog is looked up by its class's simple name as fragment tag on the
        // activity's fragment manager; if none is shown, the lookup returns null and the call
        // fails.
        Dialog detail = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(AddEditCAPaymentDetailDialog.class.getSimpleName())).getDialog();
        ((EditText) detail.findViewById(R.id.etDescription)).setText(line[0]);
        ((EditText) detail.findViewById(R.id.etAmount)).setText(line[1]);
        // Accepting puts the typed line into the form's list, which the row checks after each call
        // rely on.
        TabletSession.click(detail.findViewById(R.id.dialog_key_btnAccept));
    }
}
