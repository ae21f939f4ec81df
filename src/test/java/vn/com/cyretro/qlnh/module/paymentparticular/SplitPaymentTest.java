/*
 * Covers the whole split-payment path for table B1's order through the SQL tables and the payment
 * screens, against a local cloud server that is always stopped in the finally block. The order
 * "o1" holds two dishes, one of which, Tra da, is moved to the split card and paid through a
 * second PaymentActivity built from the split screen's intent. The test waits for the invoice that
 * payment writes. It then checks that the invoice holds only Tra da at 5000 and that the order
 * keeps Pho bo with its two units. Each screen is built by hand from the intent the previous one
 * recorded, because Robolectric does not start activities itself.
 */
package vn.com.cyretro.qlnh.module.paymentparticular;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularControlActivity;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * Paying one of the two dishes of table B1's order on its own (the restaurant has the feature):
 * the split screen names the dishes, the part is paid with its own invoice, the rest stays on the
 * order.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitPaymentTest {

    /**
     * Opens PaymentActivity for the given intent, settles it, and returns the PaymentFragment in
     * flPaymentContainer. It is used first for the whole order and then for the split part.
     */
    private static PaymentFragment payment(Intent intent) throws Exception {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().visible().get();
        TabletSession.idle();
        return (PaymentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
    }

    @Test
    public void splitPartIsPaidAndTheRestStaysOnTheOrder() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            TabletSession.login();
            TabletSession.restaurant();
            // Login type 0 plus the offline company code set to the local server's address make
            // the app talk to that server during this test.
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            // This FeatureApply row gives the restaurant the PaymentParticular feature that the
            // class comment says this flow needs.
            TabletSession.sql("INSERT INTO FeatureApply (FeatureApplyID, FeatureCode, Language) VALUES ('f1', 'PaymentParticular', 'vi-VN')");
            // TotalAmount 105000 matches the two detail lines below: 2 × 50000 = 100000 for Pho
            // bo, plus 1 × 5000 = 5000 for Tra da.
            TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                    + " VALUES ('o1', 'b1', '000001', 1, 1, 105000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
            // SortOrder 1 and 2 put Pho bo first and Tra da second, which is why the split card's
            // row index 1 is expected to read "Tra da".
            TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                    + " VALUES ('d1', 'o1', 'i1', 'Pho bo', 'Bat', 2, 50000, 100000, 2, 1, 1, 1), ('d2', 'o1', 'i2', 'Tra da', 'Coc', 1, 5000, 5000, 2, 5, 1, 2)");
            // Links order o1 to dining table t1, named B1, in branch b1.
            TabletSession.sql("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, RefType, MapObjectID, DinningTableID, DinningTableName, AreaID, BranchID, OrderStatus)"
                    + " VALUES ('r1', 'o1', 502, 't1', 't1', 'B1', 'a1', 'b1', 1)");
            // The whole-order payment screen is opened by "order_id" alone, so it loads o1 from
            // the rows inserted above.
            PaymentFragment whole = payment(new Intent().putExtra("order_id", "o1"));
            TabletSession.click(whole.getView().findViewById(R.id.btnPaymentParticular));

            Intent split = Shadows.shadowOf(whole.getActivity()).getNextStartedActivity();
            PaymentParticularControlActivity screen = Robolectric.buildActivity(PaymentParticularControlActivity.class, split).setup().visible().get();
            TabletSession.idle();
            // The outer RecyclerView lists split cards; this is the inner list of detail rows in
            // the first card.
            RecyclerView card = (RecyclerView) ((RecyclerView) screen.findViewById(R.id.rvcSplitOrder)).getChildAt(0).findViewById(R.id.rcvOrderDetail);
            // The row's name is checked before tapping, so the plus surely moves Tra da rather
            // than Pho bo.
            assertEquals("Tra da", ((TextView) card.getChildAt(1).findViewById(R.id.tvItemName)).getText().toString());
            // One plus tap moves Tra da's single unit into the part to pay.
            TabletSession.click(card.getChildAt(1).findViewById(R.id.ivPlus));
            TabletSession.click(((RecyclerView) screen.findViewById(R.id.rvcSplitOrder)).getChildAt(0).findViewById(R.id.btnCalculate));

            // The second payment screen is built from the intent Calculate recorded, so it pays
            // only the split part.
            PaymentFragment part = payment(Shadows.shadowOf(screen).getNextStartedActivity());
            TabletSession.click(part.getView().findViewById(R.id.btnTakeMoney));
            // The take-money dialog is found by its tag in the fragment's child fragment manager
            // after btnTakeMoney opens it.
            DialogFragment takeMoney = (DialogFragment) part.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog");
            TabletSession.click(takeMoney.getDialog().findViewById(R.id.btnFinish));
            // Saving the invoice happens asynchronously, so the test polls until an SAInvoice row
            // with PaymentStatus 3 appears.
            CloudSession.await(() -> TabletSession.value("SELECT RefID FROM SAInvoice WHERE PaymentStatus = 3") != null);

            String refId = TabletSession.value("SELECT RefID FROM SAInvoice WHERE PaymentStatus = 3");
            // group_concat over the invoice's details must give exactly one entry, so Pho bo did
            // not go onto this invoice.
            assertEquals("Tra da:5000", TabletSession.value("SELECT group_concat(ItemName || ':' || CAST(Amount AS INT)) FROM SAInvoiceDetail WHERE RefID = ?", refId));
            assertEquals("5000", TabletSession.value("SELECT CAST(Amount AS INT) FROM SAInvoicePayment WHERE RefID = ?", refId));
            // Only lines with Quantity > 0 are read, so a Tra da line left at zero does not count;
            // Pho bo must still hold its two units.
            assertEquals("Pho bo:2", TabletSession.value("SELECT group_concat(ItemName || ':' || CAST(Quantity AS INT)) FROM OrderDetail WHERE OrderID = 'o1' AND Quantity > 0"));
        } finally {
            cloud.stop();
        }
    }
}
