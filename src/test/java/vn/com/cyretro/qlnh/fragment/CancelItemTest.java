/*
 * Seeds a cancel reason and a served order o1 on table t1, then opens the table's dialog from the
 * map page and goes on to its AddOrderFragment. On the second order line it works through the row
 * menu, then the reason dialog with its quantity keys, then Save. The steps must follow that order
 * because each one opens the window the next one reads. The outcome is read back with SQL on
 * [Order] and OrderDetail after the save.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.dialog.TableDialog;

/**
 * On the order of table B1 (a Pho and three Tra da, all sent: 65,000), one Tra da is cancelled for
 * a reason; the saved order keeps the line as cancelled and totals the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelItemTest {

    @Test
    public void aCancelledItemLeavesTheTotalOfTheRest() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // Het hang is the only CancelReason seeded for b1, so the reason list has it at index 0.
        TabletSession.sql("INSERT INTO CancelReason (CancelReasonID, CancelReasonName, TypeCancelReason, BranchID) VALUES ('cr1', 'Het hang', 1, 'b1')");
        TableDialog.servedOrder("o1", "000001", "t1", "i1", 1, 2, "i2", 3, 2);
        MainActivity activity = TabletSession.startMain();
        MapContainerFragment mapPage = activity.getPagerAdapter();
        DialogFragment tableDialog = TableDialog.open(mapPage, "t1");
        TabletSession.click(tableDialog.getDialog().findViewById(R.id.relRootOrderMap));
        AddOrderFragment orderScreen = mapPage.getAddOrderFragment();
        // Opening the stored order, changed nowhere else, tells of no change.
        assertNull(orderScreen.getChildFragmentManager().findFragmentByTag("MobileConcurrencyDialog"));

        RecyclerView lines = orderScreen.getView().findViewById(R.id.rvOrderDetail);
        // Child 1 is the second visible order line. The assertions below (65,000 down to 60,000)
        // show it is the Tra da line.
        TabletSession.click(lines.getChildAt(1).findViewById(R.id.item_detail_bill_imgMenu));
        ListView rowMenu = TableDialog.list(TableDialog.topWindow());
        assertEquals("Remove item", ((TextView) rowMenu.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Fires the list's item click for position 0, the Remove item entry checked just above.
        rowMenu.performItemClick(rowMenu.getChildAt(0), 0, 0);
        // Runs the looper so the cancel dialog opened by that entry is the newest window before it
        // is looked up.
        TabletSession.idle();
        View cancel = TableDialog.topWindow();
        TabletSession.click(((ListView) cancel.findViewById(R.id.dialog_question_delete_order_listview)).getChildAt(0));
        // Two taps on minus take the cancelled quantity from the line's three down to one. The
        // last assertion reads that back as 1.0.
        TabletSession.click(cancel.findViewById(R.id.ivMinus));
        TabletSession.click(cancel.findViewById(R.id.ivMinus));
        TabletSession.click(cancel.findViewById(R.id.dialog_key_btnAccept));
        // Only the save writes the order to the database, so every check below comes after it.
        TabletSession.click(orderScreen.getView().findViewById(R.id.viewBtnSave));

        // Three Tra da at 5,000 with one cancelled: 65,000 − 5,000 = 60,000. A delta of 0 demands
        // the exact sum.
        assertEquals(60000, Double.parseDouble(TabletSession.value("SELECT TotalAmount FROM [Order] WHERE OrderID = 'o1'")), 0);
        // The cancelled line is the OrderDetail row with status 6. Quantity is stored as a real
        // number, so SQLite renders it as 1.0 in the concatenation.
        assertEquals("1.0 Het hang", TabletSession.value("SELECT Quantity || ' ' || CancelReasonName FROM OrderDetail WHERE OrderDetailStatus = 6"));
    }
}
