/*
 * Tests the order screen reached from the table map. Before each test, the setup logs in, seeds
 * the restaurant, starts MainActivity and taps table t1, so every test starts on AddOrderFragment
 * for t1. Tests tap menu rows, dialogs and keypads, then check the stored order, its lines and its
 * table references with SQL. Helpers find a map table by its tagged MapObjectID, tap a menu row by
 * adapter position, and touch keys one by one with an idle after each.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.InventoryItemCallSpeech;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.OnCallInventoryItem;

/**
 * A tap on a free table of the map opens the order screen on it; the items tapped in the menu
 * make the order's lines, and Save stores the order on the table.
 */
@RunWith(RobolectricTestRunner.class)
public class AddOrderFragmentTest {

    /**
     * Both are set by the before-each method and used by the tests and the table and tapMenuItem
     * helpers.
     */
    private MapContainerFragment mapPage;
    private AddOrderFragment orderScreen;

    @Before
    public void openOrderOnTableB1() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        MainActivity activity = TabletSession.startMain();
        mapPage = activity.getPagerAdapter();
        TabletSession.click(table("t1"));
        // The order screen is taken from the map page after the t1 tap. If the tap opened none,
        // assertNotNull stops every test at setup.
        orderScreen = mapPage.getAddOrderFragment();
        assertNotNull(orderScreen);
    }

    /**
     * Two taps on position 0 make a 10,000 total, so that item costs 5,000. The saved order is
     * found through table t1's reference row.
     */
    @Test
    public void savesTheOrderWithItsItemsOnTheTable() throws Exception {
        tapMenuItem(0);
        tapMenuItem(0);
        TabletSession.click(orderScreen.getView().findViewById(R.id.viewBtnSave));

        String orderId = TabletSession.value("SELECT RefID FROM DinningTableReference WHERE MapObjectID = 't1'");
        assertNotNull(orderId);
        assertEquals("1", TabletSession.value("SELECT OrderStatus FROM [Order] WHERE OrderID = ?", orderId));
        assertEquals(10000, Double.parseDouble(TabletSession.value("SELECT TotalAmount FROM [Order] WHERE OrderID = ?", orderId)), 0);
        // the same item tapped twice is one line of quantity 2
        assertEquals("1", TabletSession.value("SELECT COUNT(*) FROM OrderDetail WHERE OrderID = ?", orderId));
        assertEquals(2, Double.parseDouble(TabletSession.value("SELECT Quantity FROM OrderDetail WHERE OrderID = ? AND ItemName = 'Tra da'", orderId)), 0);
    }

    /**
     * With no line, Save shows the pick-at-least-one message and writes no order row.
     */
    @Test
    public void refusesToSaveAnOrderWithoutItems() throws Exception {
        TabletSession.click(orderScreen.getView().findViewById(R.id.viewBtnSave));

        assertEquals(orderScreen.getString(R.string.create_order_msg_pls_choise_atleast_1_items), TabletSession.lastMessage());
        assertNull(TabletSession.value("SELECT OrderID FROM [Order]"));
    }

    /**
     * In the Philippines a finger on the guests count opens the guests keypad (drawn to
     * target/screens/guests-keypad-philippines.png); its keys, pressed by finger, give 5 guests and
     * 1 PWD, which the saved order keeps; a PWD count above the guests is refused with its message.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGuestsKeypadOpensFromTheCountAndKeepsGuestsAndPwd() throws Exception {
        // Permissions are reset right after the language update, as openPayment does, so the new
        // country is read before the count is touched.
        TabletSession.sql("UPDATE National SET Language = 'tl-PH'");
        PermissionManager.getInstance().reset();
        tapMenuItem(0);
        DrawnScreen.touch(orderScreen.getView().findViewById(R.id.tvCustomerQuantity));
        TabletSession.idle();
        DialogFragment keypad = (DialogFragment) orderScreen.getChildFragmentManager().findFragmentByTag("KeyboardNumberPersonPhilippinesDialog");
        View keys = keypad.getView();
        DrawnScreen.draw(keys.getRootView(), "guests-keypad-philippines");
        // 5 guests, then the PWD field, then 6: six PWD over five guests is refused with
        // warning_number_handicap.
        press(keys, R.id.btnKey5, R.id.layoutHandicap, R.id.btnKey6);
        assertEquals(orderScreen.getString(R.string.warning_number_handicap), TabletSession.lastMessage());
        // Clear then 1 leaves 1 PWD among 5 guests, shown as 1/5.
        press(keys, R.id.btnKeyClear, R.id.btnKey1);
        assertEquals("1/5", ((TextView) keys.findViewById(R.id.tvNumberHandicap)).getText().toString());
        // Accept returns 5 guests to the count; the saved order keeps NumberOfPeople 5 and
        // NumberOfPWD 1.
        press(keys, R.id.dialog_key_btnAccept);
        assertEquals("5", ((TextView) orderScreen.getView().findViewById(R.id.tvCustomerQuantity)).getText().toString());
        TabletSession.click(orderScreen.getView().findViewById(R.id.viewBtnSave));

        String orderId = TabletSession.value("SELECT RefID FROM DinningTableReference WHERE MapObjectID = 't1'");
        assertEquals("5", TabletSession.value("SELECT NumberOfPeople FROM [Order] WHERE OrderID = ?", orderId));
        assertEquals("1", TabletSession.value("SELECT NumberOfPWD FROM [Order] WHERE OrderID = ?", orderId));
    }

    /**
     * The table picker opened on B1's order reads B1 as picked; a finger on B1 lets it go, one on V1
     * picks it, and Save keeps the order on V1 alone.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePickerLetsTheOrdersOwnTableGoForAnother() throws Exception {
        // V1 (t3) is added to area a1 so the picker offers it beside B1.
        TabletSession.sql("INSERT INTO MapObject (MapObjectID, AreaID, MapObjectName, MapObjectType, LeftPosition, TopPosition, Width, Height, TemplateID, Capacity) VALUES ('t3', 'a1', 'V1', 1, 50, 250, 80, 80, 1, 6)");
        tapMenuItem(0);
        DrawnScreen.touch(orderScreen.getView().findViewById(R.id.viewTableSelector));
        TabletSession.idle();
        View picker = ((DialogFragment) orderScreen.getChildFragmentManager().findFragmentByTag("AddOrderSelectTableDialog")).getDialog().getWindow().getDecorView();
        TextView chosen = picker.findViewById(R.id.tvTableSelected);
        assertEquals("B1", chosen.getText().toString());
        // The second child of B1's tile has a background when the picker opens, which is how B1
        // reads as picked.
        assertNotNull(((ViewGroup) TabletSession.findTagged(picker, R.id.view_key_mapobject_id, "t1")).getChildAt(1).getBackground());
        // The first touch lets B1 go and the second picks V1, so afterwards V1 is the only picked
        // table.
        for (String table : new String[]{"t1", "t3"}) {
            DrawnScreen.touch(TabletSession.findTagged(picker, R.id.view_key_mapobject_id, table));
            TabletSession.idle();
        }
        assertEquals("V1", chosen.getText().toString());
        DrawnScreen.touch(picker.findViewById(R.id.dialog_key_btnAccept));
        TabletSession.idle();
        TabletSession.click(orderScreen.getView().findViewById(R.id.viewBtnSave));

        // One joined row, V1|t3, means the order's TableName moved to V1 and t3 is its only table
        // reference.
        assertEquals("V1|t3", TabletSession.value("SELECT o.TableName || '|' || group_concat(r.MapObjectID) FROM [Order] o JOIN DinningTableReference r ON r.RefID = o.OrderID"));
    }

    /**
     * B1's order saved, the map is back; on B2, in a restaurant that prices by time slot, the
     * Promotion dialog's gift of a combo of both dishes brings the combo and both its dishes into
     * the order that Save stores.
     */
    @Test
    public void aPromotionComboComesWithBothItsDishes() throws Exception {
        tapMenuItem(0);
        TabletSession.click(orderScreen.getView().findViewById(R.id.viewBtnSave));
        // Each option id is also used as its own DBOptionID. The options are reloaded into
        // AppController right after, so the app sees them before B2 is tapped.
        for (String option : new String[]{"IsApplySalePolicyByTimeSlot", "IsApplySalePolicyByTimeAddItem"}) {
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES (?, ?, '1')", option, option);
        }
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        TabletSession.sql("INSERT INTO InventoryItem (InventoryItemID, InventoryItemName, InventoryItemCode, InventoryItemCategoryID, InventoryItemType, Price, UnitName, SortOrder, UsedSalePriceByTimeSlot) VALUES ('i3', 'Combo', 'CB', 'c1', 4, 50000, 'Suat', 3, 1)");
        // Combo i3 is one Pho bo (i1) and one Tra da (i2), each at price 0 inside it.
        TabletSession.sql("INSERT INTO InventoryItemMaterial (InventoryItemMaterialID, InventoryItemID, ChildItemID, InventoryItemName, Quantity, Price, SortOrder) VALUES ('m1', 'i3', 'i1', 'Pho bo', 1, 0, 1), ('m2', 'i3', 'i2', 'Tra da', 1, 0, 2)");
        TabletSession.sql("INSERT INTO Promotion (PromotionID, PromotionName, PromotionType, FromDate) VALUES ('p1', 'Tang combo', 1, date('now', 'localtime'))");
        TabletSession.sql("INSERT INTO PromotionDetailByItem (PromotionDetailID, PromotionID, InventoryItemID, InventoryItemName, Quantity, SortOrder) VALUES ('d1', 'p1', 'i3', 'Combo', 1, 1)");
        TabletSession.click(table("t2"));
        TabletSession.click(orderScreen.getView().findViewById(R.id.viewBtnPromotion));
        View picker = ((DialogFragment) orderScreen.getChildFragmentManager().findFragmentByTag("PromotionDialog")).getView();
        // The list's child 0 is the promotion row; child 1 is the combo listed under it.
        TabletSession.click(((ListView) picker.findViewById(R.id.dialog_promotion_lvInventoryItem)).getChildAt(1)); // the combo, under its promotion
        TabletSession.click(picker.findViewById(R.id.dialog_key_btnAccept));
        TabletSession.click(orderScreen.getView().findViewById(R.id.viewBtnSave));

        // Lines come back in SortOrder: the combo first, then its two dishes.
        assertEquals("Combo,Pho bo,Tra da", TabletSession.value("SELECT group_concat(ItemName) FROM (SELECT ItemName FROM OrderDetail WHERE OrderID = (SELECT RefID FROM DinningTableReference WHERE MapObjectID = 't2') ORDER BY SortOrder)"));
    }

    /**
     * A dish made of materials, ordered by voice through the name of its material, comes as the
     * dish and that material once.
     */
    @Test
    public void aDishHeardByItsMaterialComesWithItOnce() throws Exception {
        // Pho tai (i4) is made of one Thit bo (i5); the voice call names only Thit bo.
        TabletSession.sql("INSERT INTO InventoryItem (InventoryItemID, InventoryItemName, InventoryItemCode, InventoryItemCategoryID, InventoryItemType, Price, UnitName, SortOrder) VALUES ('i4', 'Pho tai', 'PT', 'c1', 2, 55000, 'Bat', 4)");
        TabletSession.sql("INSERT INTO InventoryItemMaterial (InventoryItemMaterialID, InventoryItemID, ChildItemID, InventoryItemName, Quantity, Price, SortOrder) VALUES ('m3', 'i4', 'i5', 'Thit bo', 1, 0, 1)");
        ((MainActivity) orderScreen.getActivity()).showProgressLayout();
        TabletSession.idle();
        InventoryItemCallSpeech heard = new InventoryItemCallSpeech();
        heard.setInventoryItemName("Thit bo");
        heard.setQuanlity(1);
        OnCallInventoryItem call = new OnCallInventoryItem();
        call.setListInventoryItemName(Collections.singletonList(heard));
        // The heard item, quantity 1, is posted on the default EventBus as an OnCallInventoryItem,
        // and the idle that follows lets the order screen handle it.
        EventBus.getDefault().post(call);
        TabletSession.idle();
        TabletSession.click(orderScreen.getView().findViewById(R.id.viewBtnSave));

        // The order gets Pho tai and Thit bo once each, in SortOrder.
        assertEquals("Pho tai,Thit bo", TabletSession.value("SELECT group_concat(ItemName) FROM (SELECT ItemName FROM OrderDetail WHERE OrderID = (SELECT RefID FROM DinningTableReference WHERE MapObjectID = 't1') ORDER BY SortOrder)"));
    }

    /**
     * Outside Germany the tablet's additions dialog has no price field: the name of a priced
     * addition, typed and added there, picks that addition, which the saved order keeps at its price.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTypedNameOfAPricedAdditionPicksIt() throws Exception {
        // The 2,000 addition "Them da" belongs to i2, the Tra da line the asserts expect from menu
        // position 0.
        TabletSession.sql("INSERT INTO InventoryItemDetailAddition (InventoryItemDetailAdditionID, InventoryItemID, Description, Price) VALUES ('ad1', 'i2', 'Them da', 2000)");
        tapMenuItem(0);
        DrawnScreen.tap(((RecyclerView) orderScreen.getView().findViewById(R.id.rvOrderDetail)).getChildAt(0));
        TabletSession.idle();
        ListView entries = TableDialog.list(TableDialog.topWindow());
        int other = 0;
        // Walks the popup's entries until one's description equals the "other" string, leaving its
        // adapter index in other.
        while (!orderScreen.getString(R.string.qs_detail_bill_option_favourite_other).equals(((InventoryItemDetailAddition) entries.getItemAtPosition(other)).getDescription())) {
            other++;
        }
        entries.setSelection(other); // scrolled to in the popup
        TabletSession.idle();
        // A ListView has children only for visible rows, so the entry's child index is its adapter
        // index minus the first visible position.
        DrawnScreen.tap(entries.getChildAt(other - entries.getFirstVisiblePosition()));
        TabletSession.idle();
        // OtherOrderItemsFragment is a child of OtherOrderItemsDialog, which is a child of the
        // order screen, so two child managers are walked by tag.
        View additions = orderScreen.getChildFragmentManager().findFragmentByTag("OtherOrderItemsDialog")
                .getChildFragmentManager().findFragmentByTag("OtherOrderItemsFragment").getView();
        DrawnScreen.type(additions.findViewById(R.id.edSearch), "Them da");
        DrawnScreen.tap(additions.findViewById(R.id.imgAddItem));
        DrawnScreen.tap(additions.findViewById(R.id.btnOk));
        TabletSession.idle();
        TabletSession.click(orderScreen.getView().findViewById(R.id.viewBtnSave));

        // The saved lines in SortOrder are Tra da at 5,000 and Them da at its 2,000. The additions
        // table still holds one row, so the typed name picked the existing addition instead of
        // making a new one.
        assertEquals("Tra da 5000,Them da 2000", TabletSession.value("SELECT group_concat(ItemName || ' ' || CAST(UnitPrice AS INT)) FROM (SELECT ItemName, UnitPrice FROM OrderDetail ORDER BY SortOrder)"));
        assertEquals("1", TabletSession.value("SELECT COUNT(*) FROM InventoryItemDetailAddition"));
    }

    /**
     * Touches each id in the given order and idles after each, so whatever one key shows is in
     * place before the next key.
     */
    private static void press(View keys, int... ids) throws Exception {
        for (int id : ids) {
            DrawnScreen.touch(keys.findViewById(id));
            TabletSession.idle();
        }
    }

    /**
     * Looks in the map fragment's view for the view whose view_key_mapobject_id tag equals the
     * given MapObjectID.
     */
    private View table(String id) {
        return TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, id);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
     * position must be on screen.
     */
    private void tapMenuItem(int position) throws Exception {
        RecyclerView menu = orderScreen.getView().findViewById(R.id.frag_order_recycleview_product);
        TabletSession.click(menu.findViewHolderForAdapterPosition(position).itemView);
    }
}
