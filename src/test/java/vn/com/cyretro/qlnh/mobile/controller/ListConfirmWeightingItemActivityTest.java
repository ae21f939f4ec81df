package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.mobile.MobileSession;

/**
 * The phone's list of weighed items of an order: one is confirmed, which opens its order with the
 * weighed quantity, and another is sent back to be weighed again with a note.
 */
@RunWith(RobolectricTestRunner.class)
public class ListConfirmWeightingItemActivityTest {

    @Test
    public void aWeighedItemIsConfirmedAndAnotherReweighed() {
        MobileSession.login();
        MobileSession.addItem("i1", "Ca", 200000);
        MobileSession.addTable("a1", "t1", "T1");
        String orderId = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
        SQLiteDatabase db = MyApplication.getInstance().getDefaultDal().getCurrentDatabase();
        String detailId = text(db, "SELECT OrderDetailID FROM OrderDetail");
        for (String[] row : new String[][]{{"w1", "1.5", "2020-01-01 10:00:00"}, {"w2", "0.8", "2020-01-01 10:01:00"}}) {
            db.execSQL("INSERT INTO WeighItem (WeighItemID, BranchID, TableName, InventoryItemID, InventoryItemName, UnitName, QuantityRequest, Quantity, Status, OrderID, OrderDetailID, OrderNo, CreatedDate)"
                    + " VALUES (?, ?, 'T1', 'i1', 'Ca', 'kg', 1, ?, 1, ?, ?, '1', ?)",
                    new Object[]{row[0], MobileSession.BRANCH_ID, row[1], orderId, detailId, row[2]});
        }

        ListConfirmWeightingItemActivity activity = Robolectric.buildActivity(ListConfirmWeightingItemActivity.class).setup().visible().get();
        MobileSession.settle();
        RecyclerView items = activity.findViewById(R.id.rvWeighItemConfirm);
        assertEquals(2, items.getAdapter().getItemCount());

        items.getChildAt(1).findViewById(R.id.ivReWeighPhone).performClick();
        MobileSession.settle();
        DialogFragment reweigh = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ReWeighItemDialog");
        ((EditText) reweigh.getDialog().findViewById(R.id.edtNote)).setText("thinner");
        reweigh.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        MobileSession.settle();
        assertEquals("3", text(db, "SELECT Status FROM WeighItem WHERE WeighItemID = 'w2'"));
        assertTrue(text(db, "SELECT Note FROM WeighItem WHERE WeighItemID = 'w2'").endsWith("|| thinner"));

        items.getChildAt(0).findViewById(R.id.ivConfirmPhone).performClick();
        MobileSession.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flFragmentHost) instanceof MobileOrderEditFragment);
    }

    private static String text(SQLiteDatabase db, String query) {
        try (Cursor c = db.rawQuery(query, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
