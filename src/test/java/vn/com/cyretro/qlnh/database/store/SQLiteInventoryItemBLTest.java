/*
 * Writes menu items straight through InventoryItemDB, as the menu download does, then reads the
 * "drinks" category through SQLiteInventoryItemBL. The items go in out of order and one of them is
 * inactive, so one read checks both the filter and the sort.
 */
package vn.com.cyretro.qlnh.database.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import vn.com.cyretro.qlnh.database.TestDatabase;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.object.InventoryItem;

/**
 * The menu of a category, as the order screens load it: its active items in their sort order.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLiteInventoryItemBLTest {

    @Before
    public void freshDatabase() throws Exception {
        TestDatabase.fresh();
    }

    private static void saveItem(String id, String name, int sortOrder, boolean inactive) {
        InventoryItemBase item = new InventoryItemBase();
        item.setInventoryItemID(id);
        item.setInventoryItemName(name);
        item.setInventoryItemMenuCategoryID("drinks");
        item.setSortOrder(sortOrder);
        item.setInactive(inactive);
        // as the download of the menu writes it
        assertTrue(InventoryItemDB.getInstance().insertSync(item));
    }

    @Test
    public void menuOfACategoryListsItsActiveItemsInOrder() throws Exception {
        saveItem("tea", "Tea", 2, false);
        saveItem("coffee", "Coffee", 1, false);
        // Juice has the lowest sort order, so it would come first if inactive items were listed.
        saveItem("juice", "Juice", 0, true);

        // Tea is saved before Coffee, so Coffee coming first shows the list follows SortOrder and
        // not insertion order.
        List<InventoryItem> menu = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID("drinks");
        assertEquals(2, menu.size());
        assertEquals("Coffee", menu.get(0).getInventoryItemName());
        assertEquals("Tea", menu.get(1).getInventoryItemName());
    }
}
