package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.dialog.AddNewInventoryCategoryDialog;
import vn.com.cyretro.qlnh.dialog.AddNewUnitDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.fragment.AddInventoryItemCommonInfoFragment;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * A dish added from the item list, on the tablet or the phone, is saved on the restaurant's server,
 * and once the list has synced it is on the order screen's menu. A unit and a group of dishes added
 * on the dish's form are kept at the server (SaveUnit, SaveInventoryItemCategory) and the dish takes them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = AppStartTest.TABLET)
public class AddInventoryItemActivityTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Types Banh mi, code BM01, into the form drawn beside its labels, and 35,000 on the keypad
     * that the price field opens; then saves.
     */
    private static void typeDish(AddInventoryItemActivity add, String device) throws Exception {
        EditText name = add.findViewById(R.id.edName);
        EditText code = add.findViewById(R.id.edCode);
        DrawnScreen.tap(name);
        name.setText("Banh mi");
        DrawnScreen.tap(code);
        code.setText("BM01");
        DrawnScreen.tap(add.findViewById(R.id.edPrice));
        View keys = ((KeyboardGeneralDialog) add.getSupportFragmentManager()
                .findFragmentByTag(KeyboardDialog.class.getSimpleName())).getView();
        for (int key : new int[]{R.id.dialog_key_btnKey3, R.id.dialog_key_btnKey5, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0}) {
            TabletSession.click(keys.findViewById(key));
        }
        TabletSession.click(keys.findViewById(R.id.dialog_key_btnAccept));
        DrawnScreen.draw(add.getWindow().getDecorView(), "add-dish-" + device);
        TabletSession.click(add.findViewById(R.id.btnSave));
    }

    /** The server keeps the dish typed by typeDish. */
    private static void assertSaved(CloudStandIn cloud) {
        JsonObject saved = null;
        for (JsonObject item : cloud.rows("InventoryItem")) {
            if ("BM01".equals(item.get("InventoryItemCode").getAsString())) {
                saved = item;
            }
        }
        assertEquals("Banh mi", saved.get("InventoryItemName").getAsString());
        assertEquals(35000, saved.get("Price").getAsDouble(), 0);
    }

    @Test
    public void aDishAddedFromTheItemListIsOnTheOrderScreensMenu() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            Activity list = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
            TabletSession.idle();
            TabletSession.click(list.findViewById(R.id.btnAddInventoryCategory));
            AddInventoryItemActivity add = Robolectric.buildActivity(AddInventoryItemActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().visible().get();
            TabletSession.idle();
            TabletSession.click(add.findViewById(R.id.btnSave));
            assertEquals(add.getString(R.string.add_inventory_item_msg_name_empty), TabletSession.lastMessage());

            typeDish(add, "tablet");
            CloudSession.await(add::isFinishing);

            assertSaved(cloud);
            CloudSession.await(() -> "Banh mi".equals(TabletSession.value("SELECT InventoryItemName FROM InventoryItem WHERE InventoryItemCode = 'BM01'")));

            MapContainerFragment mapPage = TabletSession.startMain().getPagerAdapter();
            String t1 = TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'");
            TabletSession.click(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, t1));
            AddOrderFragment orderScreen = mapPage.getAddOrderFragment();
            RecyclerView menu = orderScreen.getView().findViewById(R.id.frag_order_recycleview_product);
            assertEquals(4, menu.getAdapter().getItemCount());
            assertTrue(shows(menu, "Banh mi"));
        } finally {
            cloud.stop();
        }
    }

    @Test
    @Config(qualifiers = MobileSession.PHONE)
    public void aDishTypedOnThePhoneIsSavedOnTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            Activity list = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
            TabletSession.idle();
            TabletSession.click(list.findViewById(R.id.btnAddInventoryCategory));
            AddInventoryItemActivity add = Robolectric.buildActivity(AddInventoryItemActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().visible().get();
            TabletSession.idle();
            typeDish(add, "phone");
            CloudSession.await(add::isFinishing);

            assertSaved(cloud);
        } finally {
            cloud.stop();
        }
    }

    /** The window of the dialog that the dish form shows under its class name. */
    private static View formDialog(AddInventoryItemActivity add, Class<?> dialog) {
        for (Fragment fragment : add.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddInventoryItemCommonInfoFragment) {
                return ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(dialog.getSimpleName())).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** The row of a table on the server whose field has the value. */
    private static JsonObject held(CloudStandIn cloud, String table, String field, String value) {
        for (JsonObject row : cloud.rows(table)) {
            if (value.equals(row.get(field).getAsString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aUnitAndAGroupAddedOnTheFormAreKeptOnTheServerAndTakenByTheDish() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            Activity list = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
            TabletSession.idle();
            TabletSession.click(list.findViewById(R.id.btnAddInventoryCategory));
            AddInventoryItemActivity add = Robolectric.buildActivity(AddInventoryItemActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().visible().get();
            TabletSession.idle();

            // a unit: none typed, then Plate
            TabletSession.click(add.findViewById(R.id.imgBtnAddUnit));
            View unit = formDialog(add, AddNewUnitDialog.class);
            TabletSession.click(unit.findViewById(R.id.dialog_key_btnAccept));
            assertEquals(add.getString(R.string.add_inventory_item_dialog_add_new_unit_msg_unit_empty), TabletSession.lastMessage());
            ((EditText) unit.findViewById(R.id.edUnitName)).setText("Plate");
            TabletSession.click(unit.findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> add.getString(R.string.add_inventory_item_msg_add_unit_success).equals(TabletSession.lastMessage()));

            // a group of dishes, BM Banh
            TabletSession.click(add.findViewById(R.id.imgBtnAddCategory));
            View group = formDialog(add, AddNewInventoryCategoryDialog.class);
            ((EditText) group.findViewById(R.id.etGroupCode)).setText("BM");
            ((EditText) group.findViewById(R.id.etGroupName)).setText("Banh");
            TabletSession.click(group.findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> add.getString(R.string.add_inventory_category_msg_add_success).equals(TabletSession.lastMessage()));

            typeDish(add, "tablet-unit-group");
            CloudSession.await(add::isFinishing);
            JsonObject dish = held(cloud, "InventoryItem", "InventoryItemCode", "BM01");
            assertEquals(held(cloud, "Unit", "UnitName", "Plate").get("UnitID").getAsString(), dish.get("UnitID").getAsString());
            assertEquals(held(cloud, "InventoryItemCategory", "ItemCategoryCode", "BM").get("InventoryItemCategoryID").getAsString(),
                    dish.get("InventoryItemMenuCategoryID").getAsString());
        } finally {
            cloud.stop();
        }
    }
}
