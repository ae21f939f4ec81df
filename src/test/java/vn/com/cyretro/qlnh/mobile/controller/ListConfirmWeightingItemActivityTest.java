/*
 * Logs in, adds item i1 and table T1, and turns on the HasWeightingBalanceStaff option before the
 * main screen starts. It takes an order at T1 and opens the weighed-items list from the utilities
 * menu, which first shows its empty message. Two WeighItem rows are then inserted for that order's
 * detail, and an OnChangeStatusWeighItem event posted on EventBus makes the list show them. Row 1
 * is sent back with a note, and row 0 is confirmed into MobileOrderEditFragment. The resulting
 * rows are read back through the text helper.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.RealTabHost;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;

/**
 * The phone's list of weighed items of an order, opened from the utilities menu: empty, it says
 * so; once two are weighed, one is confirmed, which opens its order with the weighed quantity, and
 * another is sent back to be weighed again with a note (drawn to target/screens/phone-weighed-items*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealTabHost.class)
public class ListConfirmWeightingItemActivityTest {

    @Test
    public void aWeighedItemIsConfirmedAndAnotherReweighed() throws Exception {
        MobileSession.login();
        MobileSession.addItem("i1", "Ca", 200000);
        MobileSession.addTable("a1", "t1", "T1");
        SQLiteDatabase db = MyApplication.getInstance().getDefaultDal().getCurrentDatabase();
        // The option row goes straight into the app's default database, before the main screen is
        // started.
        db.execSQL("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'HasWeightingBalanceStaff', '1')");
        MobileTabMainActivity main = MobileSession.startMainScreen();
        // takeOrder returns the new order's id, which the WeighItem rows are tied to.
        String orderId = MobileSession.takeOrder(main, "T1");

        // opened from the utilities menu with nothing weighed yet: its empty message shows
        DrawnScreen.touch(MobileSession.utilitiesRow(main, CommonEnum.MenuItemType.CONFIRM_WEIGHTING));
        MobileSession.settle();
        // The list activity is built from the intent that the utilities row started, so it gets
        // the same extras.
        ListConfirmWeightingItemActivity activity = Robolectric.buildActivity(ListConfirmWeightingItemActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        MobileSession.settle();
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-weighed-items-empty");
        DrawnScreen.assertOnScreen(activity.findViewById(R.id.tv_result_error_or_empty));
        assertEquals(activity.getString(R.string.common_no_data), ((TextView) activity.findViewById(R.id.tv_result_error_or_empty)).getText().toString());

        // The first OrderDetail row's id; both weigh rows point to it.
        String detailId = text(db, "SELECT OrderDetailID FROM OrderDetail");
        // Each array holds id, weighed quantity and created time; w1 is created one minute before
        // w2.
        for (String[] row : new String[][]{{"w1", "1.5", "2020-01-01 10:00:00"}, {"w2", "0.8", "2020-01-01 10:01:00"}}) {
            db.execSQL("INSERT INTO WeighItem (WeighItemID, BranchID, TableName, InventoryItemID, InventoryItemName, UnitName, QuantityRequest, Quantity, Status, OrderID, OrderDetailID, OrderNo, CreatedDate)"
                    + " VALUES (?, ?, 'T1', 'i1', 'Ca', 'kg', 1, ?, 1, ?, ?, '1', ?)",
                    new Object[]{row[0], MobileSession.BRANCH_ID, row[1], orderId, detailId, row[2]});
        }

        // the sync that stores them tells the list
        EventBus.getDefault().post(new OnChangeStatusWeighItem());
        MobileSession.settle();
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-weighed-items");
        RecyclerView items = activity.findViewById(R.id.rvWeighItemConfirm);
        // Both inserted rows must be in the adapter.
        assertEquals(2, items.getAdapter().getItemCount());
        // each on one row beside its keys
        assertEquals(List.of("Table T1 - order 1", "2 kg", "Ca"), DrawnScreen.lines(items.getChildAt(0)));
        // Row 1 must stay under 150 px high, so its texts and keys fit on one line.
        assertTrue(items.getChildAt(1).getHeight() < 150);

        // The reweigh key opens a DialogFragment that is found by its tag.
        DrawnScreen.tap(items.getChildAt(1).findViewById(R.id.ivReWeighPhone));
        MobileSession.settle();
        DialogFragment reweigh = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ReWeighItemDialog");
        ((EditText) reweigh.getDialog().findViewById(R.id.edtNote)).setText("thinner");
        reweigh.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        MobileSession.settle();
        // After Accept, w2's status must read "3", and its note must end with the typed text after
        // "|| ".
        assertEquals("3", text(db, "SELECT Status FROM WeighItem WHERE WeighItemID = 'w2'"));
        assertTrue(text(db, "SELECT Note FROM WeighItem WHERE WeighItemID = 'w2'").endsWith("|| thinner"));

        // Confirming row 0 must put MobileOrderEditFragment into flFragmentHost.
        DrawnScreen.tap(items.getChildAt(0).findViewById(R.id.ivConfirmPhone));
        MobileSession.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flFragmentHost) instanceof MobileOrderEditFragment);
    }

    /**
     * Returns the first column of the first row, or null when the query returns no rows;
     * try-with-resources closes the cursor.
     */
    private static String text(SQLiteDatabase db, String query) {
        try (Cursor c = db.rawQuery(query, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
