/*
 * Checks that adding a combo once more to a stored order that already holds two lines of it raises
 * the first line's quantity instead of adding a third line. It seeds the combo item, order o1 on
 * B1 with lines d1 and d2, and the table reference for o1. It then reopens the order screen, taps
 * the Combo category and the combo, and saves.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;

/**
 * An order served on B1 kept with two unsent lines of one combo (as a device that puts each tap on
 * its own line stores it): a finger on the combo adds one to the order, on its first line.
 */
@RunWith(RobolectricTestRunner.class)
public class AddOrderComboTest {

    /**
     * After Save, d1 goes from 1 to 2 and d2 stays at 1. The lines are read in SortOrder and
     * joined with "|" as id and integer quantity.
     */
    @Test
    public void aComboTappedOnceMoreAddsOneToItsFirstLine() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        TabletSession.sql("INSERT INTO InventoryItem (InventoryItemID, InventoryItemName, InventoryItemCode, InventoryItemCategoryID, InventoryItemType, Price, UnitName, SortOrder) VALUES ('i3', 'Combo trua', 'CT', 'c1', 4, 60000, 'Suat', 3)");
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 120000, 1, datetime('now', 'localtime'), 'B1', 'e1', datetime('now', 'localtime'))");
        TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                + " VALUES ('d1', 'o1', 'i3', 'Combo trua', 'Suat', 1, 60000, 60000, 1, 4, 1, 1), ('d2', 'o1', 'i3', 'Combo trua', 'Suat', 1, 60000, 60000, 1, 4, 1, 2)");
        // The reference ties o1 to map object t1, so reopening the table brings back this order.
        TabletSession.sql("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, RefType, MapObjectID, DinningTableID, DinningTableName, AreaID, BranchID, OrderStatus)"
                + " VALUES ('r1', 'o1', 502, 't1', 't1', 'B1', 'a1', 'b1', 1)");
        MainActivity activity = TabletSession.startMain();

        // reopen and dish are helpers shared with KitchenSendAgainTest. The first dish lookup
        // searches the category list for Combo; the second searches the order screen for the combo
        // item.
        View orderScreen = KitchenSendAgainTest.reopen(activity);
        TabletSession.click(KitchenSendAgainTest.dish(orderScreen.findViewById(R.id.rvMasterCategory), "Combo"));
        TabletSession.click(KitchenSendAgainTest.dish(orderScreen, "Combo trua"));
        TabletSession.click(orderScreen.findViewById(R.id.viewBtnSave));

        assertEquals("d1 2|d2 1", TabletSession.value("SELECT group_concat(OrderDetailID || ' ' || CAST(Quantity AS INTEGER), '|') FROM (SELECT * FROM OrderDetail WHERE OrderID = 'o1' ORDER BY SortOrder)"));
    }
}
