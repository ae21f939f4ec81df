/*
 * Drives the order-split screens through their views and checks the orders saved in the local
 * database. The tablet tests call open() to seed order o1 and start SplitOrderControlActivity with
 * an intent that carries only the order's id as JSON. They then call splitAndSave, which taps plus
 * on the rows of the new-order card, then Done, then Accept. The phone test builds
 * SplitOrderControlMobileActivity the same way and works its tabs and pager by touch. The main
 * looper is idled after each step so that the posted UI work has finished before the next view is
 * read.
 */
package vn.com.cyretro.qlnh.module.splitorder;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.module.ModuleSession;
import vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity;
import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderControlActivity;
import vn.com.cyretro.qlnh.object.Order;

/** The split screen, as the order list opens it: items moved to a new order are saved as two orders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
public class SplitOrderTest {

    /**
     * The seeded o1 holds Pho 3 and Tea 1 (see the phone test's check).
     */
    @Test
    public void splittingAnOrderInTwoKeepsEveryItemAndTheTotal() {
        // After 2 Pho are moved, o1 keeps 1 Pho and 1 Tea and the new order holds 2 Pho.
        SplitOrderControlActivity activity = open();
        splitAndSave(activity, 2, 0);

        // Zero-quantity lines are left out. Ordering by the comparison DESC puts o1's row first,
        // because true sorts above false.
        try (Cursor c = MSDBManager.getSingleton().getDatabase().rawQuery(
                "SELECT o.OrderID, SUM(d.Quantity), SUM(d.Amount), o.TotalAmount FROM [Order] o JOIN OrderDetail d ON d.OrderID = o.OrderID"
                        + " WHERE d.Quantity > 0 GROUP BY o.OrderID ORDER BY o.OrderID = 'o1' DESC", null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(2, c.getDouble(1), 0);
            // The 30 for o1 is 1 Pho at 10 plus the Tea at 20; the prices follow from the new
            // order's 2 Pho coming to 20.
            assertEquals(30, c.getDouble(2), 0);
            assertEquals(30, c.getDouble(3), 0);
            c.moveToNext();
            assertEquals(2, c.getDouble(1), 0);
            assertEquals(20, c.getDouble(2), 0);
            // In each order, TotalAmount must equal the sum of its line amounts.
            assertEquals(20, c.getDouble(3), 0);
        }
    }

    @Test
    public void splitThatLeavesTheSourceOrderEmptyIsNotSaved() {
        SplitOrderControlActivity activity = open();
        // Moving all 3 Pho and the 1 Tea leaves o1 with nothing.
        splitAndSave(activity, 3, 1);

        try (Cursor c = MSDBManager.getSingleton().getDatabase().rawQuery(
                "SELECT COUNT(*), SUM(Quantity) FROM OrderDetail WHERE OrderID = 'o1'", null)) {
            c.moveToFirst();
            // o1 still has both of its lines and the full quantity of 4.
            assertEquals(2, c.getInt(0));
            assertEquals(4, c.getDouble(1), 0);
        }
        try (Cursor c = MSDBManager.getSingleton().getDatabase().rawQuery("SELECT COUNT(*) FROM [Order]", null)) {
            c.moveToFirst();
            // No second order was written.
            assertEquals(1, c.getInt(0));
        }
    }

    /**
     * On the phone, by finger: the key beside the parts' tabs adds a part (the screen opens with
     * the order and one new part) and one Pho is moved onto it; Accept, its word in the bar, then
     * names the first new part left empty and saves nothing; with the Tea moved onto that part it
     * saves three orders (target/screens/split-order-phone.png).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onThePhoneAddAndAcceptWorkByFinger() throws Exception {
        // Phone qualifiers are set before login and the activity build, so the mobile layout is
        // the one inflated.
        RuntimeEnvironment.setQualifiers("sw360dp-w360dp-h640dp-normal-port-xhdpi");
        ModuleSession.login();
        ModuleSession.orderWithPhoAndTea("o1");
        Order order = new Order();
        order.setOrderID("o1");
        SplitOrderControlMobileActivity activity = Robolectric.buildActivity(SplitOrderControlMobileActivity.class,
                new Intent().putExtra(SplitOrderControlActivity.KEY_BUNDLE_ORDER, GsonHelper.getDefaultGson().toJson(order))).setup().visible().get();
        ShadowLooper.idleMainLooper();
        com.google.android.material.tabs.TabLayout tabs = activity.findViewById(R.id.tabSplitOrderTab);
        // Two tabs at the start: the order itself and one new part.
        assertEquals(2, tabs.getTabCount());
        DrawnScreen.touch(activity.findViewById(R.id.imgAddSplitOrder));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Split into 3 orders", ((android.widget.TextView) activity.findViewById(R.id.tvTitleToolbar)).getText().toString());
        DrawnScreen.draw(activity.getWindow().getDecorView(), "split-order-phone"); // lets the pager settle on the new part
        android.view.ViewGroup pager = activity.findViewById(R.id.vpSplitOrderPage);
        // Finds the page whose left edge equals the pager's scroll, which is the page now shown.
        // The loop keeps the last match and leaves part null if no page matches.
        View part = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            part = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : part;
        }
        // Child 0 is the Pho row, so one Pho moves onto the new part.
        DrawnScreen.touch(((RecyclerView) part.findViewById(R.id.rcvOrderDetail)).getChildAt(0).findViewById(R.id.ivPlus));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.common_btn_accept), ((android.widget.TextView) activity.findViewById(R.id.tvAccept)).getText().toString());
        DrawnScreen.touch(activity.findViewById(R.id.tvAccept));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        String message = vn.com.cyretro.qlnh.TabletSession.lastMessage();
        // The expected text is formatted with an empty name, so only the message's leading fixed
        // wording is compared.
        org.junit.Assert.assertTrue(message, message.startsWith(activity.getString(R.string.split_order_msg_has_item_split_must_be_at_least_one_quantity, "")));
        // A failed Accept must leave o1 as seeded.
        try (Cursor c = MSDBManager.getSingleton().getDatabase().rawQuery(
                "SELECT group_concat(OrderID || ' ' || ItemName || ' ' || Quantity, ', ') FROM OrderDetail WHERE Quantity > 0", null)) {
            c.moveToFirst();
            assertEquals("o1 Pho 3.0, o1 Tea 1.0", c.getString(0));
        }
        // the Tea moved onto the first new part by finger: Accept saves three orders
        DrawnScreen.touch(tabs.getTabAt(1).view);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        DrawnScreen.draw(activity.getWindow().getDecorView(), "split-order-phone-part-1");
        // The page shown has changed with the tab, so it is looked up again.
        for (int i = 0; i < pager.getChildCount(); i++) {
            part = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : part;
        }
        // Child 1 is the Tea row.
        DrawnScreen.touch(((RecyclerView) part.findViewById(R.id.rcvOrderDetail)).getChildAt(1).findViewById(R.id.ivPlus));
        ShadowLooper.idleMainLooper();
        DrawnScreen.touch(activity.findViewById(R.id.tvAccept));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        try (Cursor c = MSDBManager.getSingleton().getDatabase().rawQuery(
                "SELECT COUNT(DISTINCT OrderID), SUM(Quantity) FROM OrderDetail WHERE Quantity > 0", null)) {
            c.moveToFirst();
            // Three orders: o1 keeps 2 Pho, the first new part has the Tea and the second has 1
            // Pho. The quantity of 4 confirms that no item was lost.
            assertEquals(3, c.getInt(0));
            assertEquals(4, c.getDouble(1), 0);
        }
    }

    private static SplitOrderControlActivity open() {
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-xlarge-land-mdpi");
        ModuleSession.login();
        ModuleSession.orderWithPhoAndTea("o1");
        Order order = new Order();
        order.setOrderID("o1");
        // Only the order id is set. The screen is given nothing else about the order, so its lines
        // must come from the database seeded above.
        SplitOrderControlActivity activity = Robolectric.buildActivity(SplitOrderControlActivity.class,
                new Intent().putExtra(SplitOrderControlActivity.KEY_BUNDLE_ORDER, GsonHelper.getDefaultGson().toJson(order)))
                .setup().visible().get();
        // Lets posted work load the order's lines before the caller reads the cards.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Moves the given numbers of Pho and Tea onto the new order, confirms it and saves. */
    private static void splitAndSave(SplitOrderControlActivity activity, int pho, int tea) {
        // Child 0 of the split list is the card for the new order.
        View newCard = ((RecyclerView) activity.findViewById(R.id.rvcSplitOrder)).getChildAt(0);
        RecyclerView rows = newCard.findViewById(R.id.rcvOrderDetail);
        // Index 0 holds the Pho count and index 1 the Tea count, matching the row order on the
        // card.
        int[] moves = {pho, tea};
        for (int row = 0; row < moves.length; row++) {
            for (int i = 0; i < moves[row]; i++) {
                // One click moves one unit. Idling after each click lets the adapter update before
                // the next click.
                rows.getChildAt(row).findViewById(R.id.ivPlus).performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        // Done confirms the card; Accept then saves the split.
        newCard.findViewById(R.id.btnDone).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
    }
}
