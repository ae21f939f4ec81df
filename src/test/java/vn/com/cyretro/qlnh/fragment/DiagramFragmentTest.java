/*
 * Seeds an open order o1 and a DinningTableReference that binds it to map object t1, then starts
 * the main screen and taps t1 on the map. The two checks together show that the served table
 * opened a ServingDialog in the map's child manager and that no AddOrderFragment was created.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.dialog.ServingDialog;

/**
 * A table already served shows its orders when tapped; only a free table opens a new order.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagramFragmentTest {

    @Test
    public void aServedTableShowsItsOrdersInsteadOfOpeningANewOne() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 5000, 1, datetime('now'), 'B1', 'e1')");
        // MapObjectID t1 is the value the tap below searches for. RefID o1 ties this reference to
        // the order inserted above.
        TabletSession.sql("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, RefType, MapObjectID, DinningTableID, DinningTableName, AreaID, BranchID, OrderStatus)"
                + " VALUES ('r1', 'o1', 502, 't1', 't1', 'B1', 'a1', 'b1', 1)");
        MapContainerFragment mapPage = TabletSession.startMain().getPagerAdapter();
        DiagramFragment map = mapPage.getMapFragment();

        // Finds the map view whose tag under key view_key_mapobject_id is t1, so the tap lands on
        // the seeded table and not on a screen position.
        TabletSession.click(TabletSession.findTagged(map.getView(), R.id.view_key_mapobject_id, "t1"));

        assertNotNull(map.getChildFragmentManager().findFragmentByTag(ServingDialog.class.getSimpleName()));
        // A null AddOrderFragment proves that no new order screen was opened beside the dialog.
        assertNull(mapPage.getAddOrderFragment());
    }
}
