/*
 * Writes two active promotions, each with one item row, straight into the app's database. It then
 * opens the phone's gift list, draws it and checks both the list's layout and what its adapter
 * returns for groups and children.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.mobile.MobileSession;

/** The order's gift list on the phone lists each promotion with the items it gives, in the page's room (target/screens/phone-gifts.png). */
@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachPromotionIsListedWithItsItems() throws Exception {
        MobileSession.login();
        // Here login comes before the qualifiers are set, and both happen before the activity is
        // built.
        RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
        SQLiteDatabase db = MyApplication.getInstance().getDefaultDal().getCurrentDatabase();
        // InActive 0 keeps both promotions listable; p1 and p2 differ in Priority, and the
        // assertions expect p1, "Free tea", as group 0.
        db.execSQL("INSERT INTO Promotion (PromotionID, PromotionName, InActive, Priority) VALUES ('p1', 'Free tea', 0, 1), ('p2', 'Two cakes', 0, 2)");
        // Each detail row points at its promotion by PromotionID, so p1 gets "Tra da" and p2 gets
        // "Banh" as its single child.
        db.execSQL("INSERT INTO PromotionDetailByItem (PromotionDetailID, PromotionID, InventoryItemID, InventoryItemName, Quantity, UnitName, SortOrder)"
                + " VALUES ('d1', 'p1', 'i2', 'Tra da', 1, 'Coc', 1), ('d2', 'p2', 'i3', 'Banh', 2, 'Cai', 1)");

        PromotionActivity gifts = Robolectric.buildActivity(PromotionActivity.class).setup().visible().get();
        MobileSession.settle();

        ExpandableListView list = gifts.findViewById(R.id.expLstGift);
        DrawnScreen.draw(gifts.getWindow().getDecorView(), "phone-gifts");
        // The list's bottom edge must equal its parent's height, so the list stretches to the
        // bottom of the page rather than wrapping its rows.
        assertEquals("the list reaches the page's bottom", ((android.view.View) list.getParent()).getHeight(), list.getBottom());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Group and child views are built straight from the adapter with no recycled view, so the
        // check does not depend on which rows are on screen.
        assertEquals("Free tea", ((TextView) adapter.getGroupView(0, true, null, list).findViewById(R.id.tvName)).getText().toString());
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals("Banh", ((TextView) adapter.getChildView(1, 0, true, null, list).findViewById(R.id.tvName)).getText().toString());
    }
}
