/*
 * Starts a server with CloudStandIn, sets the first National row's Language to tl-PH, and starts
 * the app and the phone's main screen through it. Add order opens the edit fragment: its guide
 * holds one child and its menu shows three rows. Two dishes are touched on their + and confirmed
 * with OK. The laid-out order lines must then name exactly those dishes, and the total must end in
 * "55,000".
 */
package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The phone's add-items page of a Philippines restaurant logged in at its server, on a new install:
 * the swipe guide shows over the Upsell group as one row, and the group's dishes stay seen under it
 * and are picked by a finger on their +, priced as the menu prices them (the page is drawn to
 * target/screens/phone-menu-philippines.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
public class InventoryItemFragmentMobileTest {

    @Test
    public void theUpsellDishesAreSeenUnderTheGuideAndPickedByFinger() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // The server row is changed before startApp so that the app sees the language when it
            // starts.
            cloud.rows("National").get(0).addProperty("Language", "tl-PH");
            CloudSession.startApp(cloud);
            MobileTabMainActivity activity = MobileSession.startMainScreen();
            DrawnScreen.tap(activity.findViewById(R.id.btn_add_order));
            MobileSession.settle();
            View edit = activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
            RecyclerView menu = edit.findViewById(R.id.recycler);
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-menu-philippines");
            assertEquals(1, ((android.view.ViewGroup) edit.findViewById(R.id.lnGuide)).getChildCount());
            // Exactly three menu rows are laid out under the guide.
            assertEquals(3, menu.getChildCount());
            List<String> picked = Arrays.asList("Ca phe sua", "Tra dao");
            for (String dish : picked) {
                // Each dish's + is pressed with DrawnScreen.touch, and the screen settles before
                // the next dish.
                DrawnScreen.touch(row(menu, dish).findViewById(R.id.viewAdd));
                MobileSession.settle();
            }
            DrawnScreen.tap(edit.findViewById(R.id.btnOk));
            MobileSession.settle();

            // The summary bar is the parent of ivTB, and its parent is the order page that holds
            // the lines' RecyclerView.
            View summary = (View) edit.findViewById(R.id.ivTB).getParent();
            View orderPage = (View) summary.getParent();
            RecyclerView lines = orderPage.findViewById(R.id.recycler);
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-order-philippines");
            List<String> names = new ArrayList<>();
            for (int i = 0; i < lines.getChildCount(); i++) {
                TextView name = lines.getChildAt(i).findViewById(R.id.tvInventoryItemName);
                DrawnScreen.assertOnScreen(name);
                names.add(name.getText().toString());
            }
            // The picked list is already in alphabetical order, so the sorted names compare equal
            // only when both dishes are there and nothing else is.
            Collections.sort(names);
            assertEquals(picked, names);
            // Only the ending is checked, so any prefix before the amount passes.
            assertTrue(((TextView) summary.findViewById(R.id.tvTotal)).getText().toString().endsWith("55,000"));
        } finally {
            cloud.stop();
        }
    }

    /**
     * Scans only laid-out menu children for an exact match on tvInventoryName; a missing dish
     * fails with an AssertionError that names it.
     */
    private static View row(RecyclerView menu, String dish) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i).findViewById(R.id.tvInventoryName)).getText().toString().equals(dish)) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError(dish + " is not on the menu");
    }
}
