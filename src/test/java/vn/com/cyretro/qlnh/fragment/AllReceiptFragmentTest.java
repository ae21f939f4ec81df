/*
 * Seeds two SAInvoice rows of branch b1 and opens the main screen on its receipts tab. It then
 * walks the fragment managers down to the AllReceiptFragment nested in ReceiptFragment. It checks
 * the list's count and its backing data, draws the screen, and taps the first row to read the
 * intent that tap starts. The inserts run after login and restaurant setup but before startMain,
 * so the rows exist when the tab is first opened.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.ProvisionalReceiptActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * The receipts tab lists the branch's provisional bills, those not paid yet, in a list that fills
 * the tab (drawn to target/screens/receipts.png); a tap on a bill opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllReceiptFragmentTest {

    @Test
    public void receiptsTabListsTheUnpaidBill() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // Both rows share branch b1, today's dates and the same total. Only s1 (PaymentStatus 1)
        // is expected in the list, so the check of one item shows that PaymentStatus 3 (s2) is
        // what leaves a row out.
        TabletSession.sql("INSERT INTO SAInvoice (RefID, RefNo, OrderID, OrderNo, BranchID, PaymentStatus, RefDate, OrderDate, TableName, TotalAmount, EditMode)"
                + " VALUES ('s1', 'Temp1', 'o1', '000001', 'b1', 1, datetime('now'), datetime('now'), 'B1', 55000, 1),"
                + " ('s2', 'HD2', 'o2', '000002', 'b1', 3, datetime('now'), datetime('now'), 'B2', 55000, 1)");
        MainActivity main = TabletSession.startMain();
        TabletSession.click(main.findViewById(R.id.tvTabReceipt));

        ReceiptFragment receipts = null;
        // Keeps the last ReceiptFragment found among the activity's fragments. If none is
        // attached, receipts stays null and the next line fails with a NullPointerException.
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReceiptFragment) {
                receipts = (ReceiptFragment) fragment;
            }
        }
        // AllReceiptFragment is registered in ReceiptFragment's child manager with its simple
        // class name as tag, not in the activity's own manager.
        AllReceiptFragment all = (AllReceiptFragment) receipts.getChildFragmentManager().findFragmentByTag(AllReceiptFragment.class.getSimpleName());
        RecyclerView list = all.getView().findViewById(R.id.rvcAllOrder);
        assertEquals(1, list.getAdapter().getItemCount());
        // Reads the fragment's saInvoices directly, so the test proves the single adapter item is
        // s1 and not merely that some row exists.
        assertEquals("s1", ((SAInvoice) all.saInvoices.get(0)).getRefID());
        // Runs pending main-looper work first, so the image is drawn from the settled layout.
        TabletSession.idle();
        DrawnScreen.draw(main.getWindow().getDecorView(), "receipts");
        DrawnScreen.tap(list.getChildAt(0));
        // getNextStartedActivity consumes the intent the row tap recorded. Its SA_INVOICE extra
        // carries the bill's RefID.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ProvisionalReceiptActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("s1", opened.getStringExtra("SA_INVOICE"));
    }
}
