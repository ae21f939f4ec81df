/*
 * Drives the dish, group, unit and extra forms of the tablet and phone screens by touches on their
 * drawn views. It then checks the rows the CloudStandIn holds, read through cloud.rows, and the
 * device's own tables, read through TabletSession.value. Each test starts a CloudStandIn, hands it
 * to CloudSession.startApp and stops it in finally; the three tests that set a country also reset
 * PermissionManager in finally. Helpers find a control by the label drawn beside it, pick spinner
 * entries by their shown text and look up server rows by a field, while CloudSession.await waits
 * for saves and syncs that complete later.
 */
package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.AddInventoryItemAdditionDialog;
import vn.com.cyretro.qlnh.dialog.AddNewFavoriteDialog;
import vn.com.cyretro.qlnh.dialog.AddNewInventoryCategoryDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.AddNewUnitDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.fragment.AddInventoryItemCommonInfoFragment;
import vn.com.cyretro.qlnh.fragment.AddInventoryItemFavouriteFragment;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.controller.addinventory.activity.AddInventoryItemActivityMobile;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * A dish added from the item list, on the tablet or the phone, is saved on the restaurant's server,
 * and once the list has synced it is on the order screen's menu. A unit and a group of dishes added
 * on the dish's form are kept at the server (SaveUnit, SaveInventoryItemCategory) and the dish takes them.
 * A group added in the list of groups comes down the sync, a dish takes it, and then it is not deleted;
 * an extra added in the list of extras is kept at the server and listed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = AppStartTest.TABLET)
public class AddInventoryItemActivityTest {

    /**
     * Searches the view and, depth first, all its descendants for a TextView whose text is exactly
     * the given text. It returns at the first match and false when none matches, so "Banh" does
     * not match a view showing "Banh mi".
     */
    private static boolean shows(View view, String text) {
        // contentEquals compares the characters of the CharSequence directly, so styled text
        // counts as long as its characters match.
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
        // Name and code are tapped, then set directly; the price is only tapped, and its value
        // comes from the keypad that the tap opens.
        EditText name = add.findViewById(R.id.edName);
        EditText code = add.findViewById(R.id.edCode);
        DrawnScreen.tap(name);
        name.setText("Banh mi");
        DrawnScreen.tap(code);
        code.setText("BM01");
        DrawnScreen.tap(add.findViewById(R.id.edPrice));
        // Keys 3, 5, 0, 0, 0 enter 35000, the Price that assertSaved expects.
        keypad(add, R.id.dialog_key_btnKey3, R.id.dialog_key_btnKey5, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0);
        // The drawn file's name carries the device, so each caller of typeDish writes its own
        // picture.
        DrawnScreen.draw(add.getWindow().getDecorView(), "add-dish-" + device);
        // Save is clicked at once; callers then wait for the form to finish before reading the
        // server.
        TabletSession.click(add.findViewById(R.id.btnSave));
    }

    /** The keys tapped on the keypad that a money field of the form opened, then Accept. */
    private static void keypad(AddInventoryItemActivity add, int... keys) throws Exception {
        // Idles first, so the keypad that the tap opened is added to the fragment manager before
        // it is looked up by KeyboardDialog's simple name. The fragment under that tag is then
        // cast to KeyboardGeneralDialog.
        TabletSession.idle();
        View pad = ((KeyboardGeneralDialog) add.getSupportFragmentManager()
                .findFragmentByTag(KeyboardDialog.class.getSimpleName())).getView();
        for (int key : keys) {
            TabletSession.click(pad.findViewById(key));
        }
        // Accept ends the entry; the idle after it runs what the click posted before the caller
        // reads the form again.
        TabletSession.click(pad.findViewById(R.id.dialog_key_btnAccept));
        TabletSession.idle();
    }

    /** The control of the form's row, beside the row's label, where a finger reaches it. */
    private static View byLabel(Activity form, int row, int label, int control) {
        // The control must lie inside the row, the row must show the label's text somewhere, and
        // the control must be on screen. A failed check reports the label's text as its message.
        ViewGroup in = form.findViewById(row);
        View view = in.findViewById(control);
        assertTrue(form.getString(label), view != null && shows(in, form.getString(label)));
        DrawnScreen.assertOnScreen(view);
        return view;
    }

    /** The server keeps the dish typed by typeDish. */
    private static void assertSaved(CloudStandIn cloud) {
        // The loop keeps the last row whose InventoryItemCode is BM01. If no row has it, saved
        // stays null and the next line throws a NullPointerException instead of failing with an
        // assertion message.
        JsonObject saved = null;
        for (JsonObject item : cloud.rows("InventoryItem")) {
            if ("BM01".equals(item.get("InventoryItemCode").getAsString())) {
                saved = item;
            }
        }
        assertEquals("Banh mi", saved.get("InventoryItemName").getAsString());
        // A delta of 0 asks for exactly 35000, the value typeDish keyed in.
        assertEquals(35000, saved.get("Price").getAsDouble(), 0);
    }

    @Test
    public void aDishAddedFromTheItemListIsOnTheOrderScreensMenu() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // The app is pointed at this test's cloud before any screen is built, so the screens
            // below read what it serves.
            CloudSession.startApp(cloud);
            Activity list = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
            TabletSession.idle();
            // btnAddInventoryCategory on the item list starts the dish form. The intent it started
            // is taken from the list's shadow and used to build the form, so the form gets
            // whatever extras the list put in it.
            TabletSession.click(list.findViewById(R.id.btnAddInventoryCategory));
            AddInventoryItemActivity add = Robolectric.buildActivity(AddInventoryItemActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().visible().get();
            TabletSession.idle();
            TabletSession.click(add.findViewById(R.id.btnSave));
            // Saving the empty form is refused with the empty-name message before typeDish fills
            // it in.
            assertEquals(add.getString(R.string.add_inventory_item_msg_name_empty), TabletSession.lastMessage());

            typeDish(add, "tablet");
            // The wait ends when the form finishes after Save; the server's rows are read only
            // after that.
            CloudSession.await(add::isFinishing);

            assertSaved(cloud);
            // The dish must also come down the sync into the device's InventoryItem table, which
            // is polled until the name appears there.
            CloudSession.await(() -> "Banh mi".equals(TabletSession.value("SELECT InventoryItemName FROM InventoryItem WHERE InventoryItemCode = 'BM01'")));

            MapContainerFragment mapPage = TabletSession.startMain().getPagerAdapter();
            // T1's MapObjectID is read from the device's table and matched against the view tag of
            // each map object.
            String t1 = TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'");
            // Clicking the table opens the order screen, whose menu is read next.
            TabletSession.click(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, t1));
            AddOrderFragment orderScreen = mapPage.getAddOrderFragment();
            RecyclerView menu = orderScreen.getView().findViewById(R.id.frag_order_recycleview_product);
            // The menu's count includes the new dish, which is also found by its name among the
            // menu's views.
            assertEquals(4, menu.getAdapter().getItemCount());
            assertTrue(shows(menu, "Banh mi"));
        } finally {
            cloud.stop();
        }
    }

    /** Each switch and picker of the dish form read and set by its label, by finger. */
    @Test
    public void aDishsSwitchesAndPickersAreSetByTheirLabels() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            Activity list = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
            TabletSession.idle();
            TabletSession.click(list.findViewById(R.id.btnAddInventoryCategory));
            AddInventoryItemActivity add = Robolectric.buildActivity(AddInventoryItemActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().visible().get();
            TabletSession.idle();
            // a dish (the form opens on a drink), then its course, Dessert
            ((Spinner) byLabel(add, R.id.lnInventoryType, R.string.add_inventory_item_label_type, R.id.spnInventoryType)).setSelection(0);
            // Idling lets the change of type take effect before the rows below are read; the
            // category list depends on the type, as the Food and Drink checks in a later test
            // show.
            TabletSession.idle();
            // The category, cook-at and change-by-time rows are only checked to be labelled and on
            // screen; they are left as they are.
            byLabel(add, R.id.lnInventoryItemCategory, R.string.add_inventory_item_label_category, R.id.spnInventoryCategory);
            byLabel(add, R.id.lbCookAt, R.string.add_inventory_item_label_cook_at, R.id.spnCookAt);
            ((Spinner) byLabel(add, R.id.lnFoodIndexType, R.string.add_inventory_item_label_course, R.id.spnFoodIndexType)).setSelection(2);
            // The description row's label is a string from the shift handover print, and that
            // string is what is looked for.
            DrawnScreen.type((EditText) byLabel(add, R.id.lnDescription, R.string.print_shift_handover_col_description, R.id.edDescription), "Gion");
            DrawnScreen.touch(byLabel(add, R.id.lnOriginalPrice, R.string.add_inventory_item_label_original_price, R.id.edOriginalPrice));
            // Keys 2, 0, 0, 0, 0 enter 20000, which the server holds as OutwardPrice.
            keypad(add, R.id.dialog_key_btnKey2, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0);
            // The switch beside the hide-in-menu label is touched once, and the server then holds
            // HideInMenu as true.
            DrawnScreen.touch(byLabel(add, R.id.lnShowInMenu, R.string.inventory_item_label_hide_in_menu, R.id.swShowInMenu));
            // Likewise, a single touch on the feature switch yields IsFeature true.
            DrawnScreen.touch(byLabel(add, R.id.lnIsFeature, R.string.add_inventory_item_label_feature, R.id.swIsFeature));
            byLabel(add, R.id.lnChangeByTime, R.string.add_inventory_item_label_change_by_time, R.id.swChangeByTime);
            TabletSession.idle();
            typeDish(add, "tablet-labels");
            CloudSession.await(add::isFinishing);

            JsonObject dish = held(cloud, "InventoryItem", "InventoryItemCode", "BM01");
            // Position 0 of the type picker is saved as InventoryItemType 1.
            assertEquals(1, dish.get("InventoryItemType").getAsInt());
            assertTrue(dish.get("HideInMenu").getAsBoolean());
            assertTrue(dish.get("IsFeature").getAsBoolean());
            // IsSeftPrice, which nothing on the form touches here, stays false.
            assertFalse(dish.get("IsSeftPrice").getAsBoolean());
            assertEquals(3, dish.get("CourseType").getAsInt());
            assertEquals(20000, dish.get("OutwardPrice").getAsDouble(), 0);
            assertEquals("Gion", dish.get("Description").getAsString());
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
            // Under the phone's qualifiers the same AddInventoryItemActivity is built from the
            // list's intent and filled by typeDish.
            typeDish(add, "phone");
            CloudSession.await(add::isFinishing);

            assertSaved(cloud);
        } finally {
            cloud.stop();
        }
    }

    /** The control in the label's row of a form, n places after the label (skipping a picker's own texts). */
    private static View beside(View form, String label, int n) {
        // A TextView inside an AdapterView is skipped as a label, so a spinner whose selected text
        // equals the label, such as the picker showing Drink, is not taken for it. The match must
        // be the whole text.
        if (form instanceof TextView && !(form.getParent() instanceof android.widget.AdapterView) && label.contentEquals(((TextView) form).getText())) {
            ViewGroup row = (ViewGroup) form.getParent();
            // The control is n children after the label in the same parent: 1 is the control
            // beside it, and 2 is the one after that, such as the + button beside Unit or
            // Category. ViewGroup.getChildAt gives null when that index is past the end.
            return row.getChildAt(row.indexOfChild(form) + n);
        }
        // The search goes depth first through the children in order and never into an AdapterView,
        // so a label shown in a list's rows cannot match; the first match wins.
        for (int i = 0; form instanceof ViewGroup && !(form instanceof android.widget.AdapterView) && i < ((ViewGroup) form).getChildCount(); i++) {
            View found = beside(((ViewGroup) form).getChildAt(i), label, n);
            if (found != null) {
                return found;
            }
        }
        // Null when nothing in the tree matches.
        return null;
    }

    /** The phone's own dish form: every control found beside its label and set there by a finger. */
    @Test
    @Config(qualifiers = MobileSession.PHONE)
    public void aDrinkAddedOnThePhonesFormIsSetByItsLabels() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            // The phone's own form is built directly, without the item list, and its controls are
            // searched for under frContent.
            AddInventoryItemActivityMobile add = Robolectric.buildActivity(AddInventoryItemActivityMobile.class).setup().visible().get();
            TabletSession.idle();
            View form = add.findViewById(R.id.frContent);
            DrawnScreen.tap(add.findViewById(R.id.btnAccept));
            // Accept refuses the empty form with the same empty-name message as the tablet form.
            assertEquals(add.getString(R.string.add_inventory_item_msg_name_empty), TabletSession.lastMessage());

            pickUnit((Spinner) beside(form, "Choose a type", 1), "Drink");
            // After Drink is picked, the next row's label reads "Drink", and the picker beside it
            // takes Mixed drink.
            pickUnit((Spinner) beside(form, "Drink", 1), "Mixed drink");
            DrawnScreen.type((EditText) beside(form, "Name", 1), "Tra sua");
            DrawnScreen.tap(beside(form, "Unit price", 1));
            // The keypad is not in the activity's own manager but in the child manager of its
            // first fragment, found under KeyboardDialog's simple name.
            View keys = ((KeyboardGeneralDialog) add.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                    .findFragmentByTag(KeyboardDialog.class.getSimpleName())).getView();
            // Keys 3, 5, 0, 0, 0 enter 35000, the Price checked at the end.
            for (int key : new int[]{R.id.dialog_key_btnKey3, R.id.dialog_key_btnKey5, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0}) {
                TabletSession.click(keys.findViewById(key));
            }
            TabletSession.click(keys.findViewById(R.id.dialog_key_btnAccept));
            pickUnit((Spinner) beside(form, "Unit", 1), "Bowl");

            // a group by a finger on + beside the group: TS Tra sua
            DrawnScreen.tap(beside(form, "Category", 2));
            // The + opened a fragment tagged AddInventoryCategoryFragmentMobile in the activity's
            // manager; its code and name fields are set directly.
            View group = add.getSupportFragmentManager().findFragmentByTag("AddInventoryCategoryFragmentMobile").getView();
            ((EditText) group.findViewById(R.id.etGroupCode)).setText("TS");
            ((EditText) group.findViewById(R.id.etGroupName)).setText("Tra sua");
            TabletSession.click(group.findViewById(R.id.dialog_key_btnAccept));
            // The group is kept at the server, so the test waits for the success message before
            // going on.
            CloudSession.await(() -> add.getString(R.string.add_inventory_category_msg_add_success).equals(TabletSession.lastMessage()));
            TabletSession.idle();

            DrawnScreen.draw(add.getWindow().getDecorView(), "add-dish-phone-form");
            // DrawnScreen.lines gives the form's text as lines, so each label and its value must
            // read side by side, as in "Unit Bowl". The failure message lists every line when one
            // is missing.
            assertTrue(DrawnScreen.lines(form).toString(), DrawnScreen.lines(form).containsAll(java.util.Arrays.asList(
                    "Choose a type Drink", "Drink Mixed drink", "Unit Bowl", "Category Tra sua", "Accept")));
            DrawnScreen.tap(add.findViewById(R.id.btnAccept));
            // Accept saves the drink; the test polls the server's InventoryItem rows until one
            // named Tra sua is there.
            CloudSession.await(() -> held(cloud, "InventoryItem", "InventoryItemName", "Tra sua") != null);
            JsonObject drink = held(cloud, "InventoryItem", "InventoryItemName", "Tra sua");
            assertEquals(35000, drink.get("Price").getAsDouble(), 0);
            // The Mixed drink picked under Drink is held as InventoryItemType 6.
            assertEquals(6, drink.get("InventoryItemType").getAsInt());
            // The drink's UnitID and InventoryItemCategoryID must be the ids the server gave Bowl
            // and the new TS group, so the form took both.
            assertEquals(held(cloud, "Unit", "UnitName", "Bowl").get("UnitID").getAsString(), drink.get("UnitID").getAsString());
            assertEquals(held(cloud, "InventoryItemCategory", "ItemCategoryCode", "TS").get("InventoryItemCategoryID").getAsString(),
                    drink.get("InventoryItemCategoryID").getAsString());
        } finally {
            cloud.stop();
        }
    }

    /**
     * The phone's new dish offers the units in use: a unit added by + beside Unit (Plate) joins
     * them on the picker, and Mug, which the restaurant no longer uses, stays off it.
     */
    @Test
    @Config(qualifiers = MobileSession.PHONE)
    public void aUnitAddedOnThePhonesFormJoinsTheUnitsInUse() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // Mug is put at the server as inactive before the app starts, so it comes down with
            // the first sync, and the picker must still leave it out.
            JsonObject mug = new JsonObject();
            mug.addProperty("UnitID", java.util.UUID.randomUUID().toString());
            mug.addProperty("UnitName", "Mug");
            mug.addProperty("Inactive", true);
            cloud.put("Unit", "UnitID", mug);
            CloudSession.startApp(cloud);
            AddInventoryItemActivityMobile add = Robolectric.buildActivity(AddInventoryItemActivityMobile.class).setup().visible().get();
            TabletSession.idle();
            View form = add.findViewById(R.id.frContent);
            // Cup is among the units the picker offers; offers reads every entry, not only the one
            // shown.
            assertTrue(offers((Spinner) beside(form, "Unit", 1), "Cup"));
            assertFalse(offers((Spinner) beside(form, "Unit", 1), "Mug"));
            // The control two places after the Unit label is its + button.
            DrawnScreen.tap(beside(form, "Unit", 2));
            TabletSession.idle();
            // The new unit's form is the fragment tagged AddInventoryUnitFragmentMobile in the
            // activity's manager.
            View unit = add.getSupportFragmentManager().findFragmentByTag("AddInventoryUnitFragmentMobile").getView();
            ((EditText) unit.findViewById(R.id.edUnitName)).setText("Plate");
            TabletSession.click(unit.findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> add.getString(R.string.add_inventory_item_msg_add_unit_success).equals(TabletSession.lastMessage()));
            TabletSession.idle();
            // The picker is found again after the idle, and the new unit, Plate, is the one
            // selected on it.
            Spinner units = (Spinner) beside(form, "Unit", 1);
            assertEquals("Plate", ((vn.com.cyretro.qlnh.object.Unit) units.getSelectedItem()).getUnitName());
            // With Plate added, the picker still keeps the inactive Mug out.
            assertFalse(offers(units, "Mug"));
        } finally {
            cloud.stop();
        }
    }

    /** The window of the dialog that the dish form shows under its class name. */
    private static View formDialog(AddInventoryItemActivity add, Class<?> dialog) {
        // The form's dialogs live in the child manager of its AddInventoryItemCommonInfoFragment,
        // under the dialog class's simple name. The first such fragment is used, and null comes
        // back when the activity has none.
        for (Fragment fragment : add.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddInventoryItemCommonInfoFragment) {
                return ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(dialog.getSimpleName())).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** The row of a table on the server whose field has the value. */
    private static JsonObject held(CloudStandIn cloud, String table, String field, String value) {
        // Returns the first row whose field is present and whose text equals the value. Rows
        // without the field are skipped rather than read, and null means no row matched.
        for (JsonObject row : cloud.rows(table)) {
            if (row.has(field) && value.equals(row.get(field).getAsString())) {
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

            // a unit, by a finger on + beside the unit: none typed, then Plate
            DrawnScreen.touch(add.findViewById(R.id.imgBtnAddUnit));
            TabletSession.idle();
            View unit = formDialog(add, AddNewUnitDialog.class);
            // Accept with no name is refused with the empty-unit message.
            TabletSession.click(unit.findViewById(R.id.dialog_key_btnAccept));
            assertEquals(add.getString(R.string.add_inventory_item_dialog_add_new_unit_msg_unit_empty), TabletSession.lastMessage());
            ((EditText) unit.findViewById(R.id.edUnitName)).setText("Plate");
            TabletSession.click(unit.findViewById(R.id.dialog_key_btnAccept));
            // The unit is kept at the server; the wait ends on the success message, before the
            // group is added.
            CloudSession.await(() -> add.getString(R.string.add_inventory_item_msg_add_unit_success).equals(TabletSession.lastMessage()));

            // a group of dishes by + beside the group, BM Banh
            DrawnScreen.touch(add.findViewById(R.id.imgBtnAddCategory));
            TabletSession.idle();
            // The group's dialog is found the same way as the unit's, under
            // AddNewInventoryCategoryDialog's name.
            View group = formDialog(add, AddNewInventoryCategoryDialog.class);
            ((EditText) group.findViewById(R.id.etGroupCode)).setText("BM");
            ((EditText) group.findViewById(R.id.etGroupName)).setText("Banh");
            TabletSession.click(group.findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> add.getString(R.string.add_inventory_category_msg_add_success).equals(TabletSession.lastMessage()));

            // The dish is saved with whatever the form now selects; the new unit and group are
            // expected to be those choices.
            typeDish(add, "tablet-unit-group");
            CloudSession.await(add::isFinishing);
            JsonObject dish = held(cloud, "InventoryItem", "InventoryItemCode", "BM01");
            // UnitID must be Plate's id at the server, showing that the form picked the unit it
            // had just added.
            assertEquals(held(cloud, "Unit", "UnitName", "Plate").get("UnitID").getAsString(), dish.get("UnitID").getAsString());
            // On this form the group is held in InventoryItemMenuCategoryID, while the phone
            // form's drink carries it in InventoryItemCategoryID.
            assertEquals(held(cloud, "InventoryItemCategory", "ItemCategoryCode", "BM").get("InventoryItemCategoryID").getAsString(),
                    dish.get("InventoryItemMenuCategoryID").getAsString());
        } finally {
            cloud.stop();
        }
    }

    /** Whether the picker lists an entry of the given name. */
    private static boolean offers(Spinner picker, String name) {
        // Each entry's view is built afresh with getView(i, null, picker), so entries that are off
        // screen or not selected are read too. The first entry showing the name returns true.
        for (int i = 0; i < picker.getCount(); i++) {
            if (shows(picker.getAdapter().getView(i, null, picker), name)) {
                return true;
            }
        }
        return false;
    }

    /** A group added by + on a Food dish's form is a Food group: the next Food dish's picker offers it after the sync. */
    @Test
    public void aFoodGroupAddedOnTheFormIsOfferedForTheNextFoodDishAfterTheSync() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            Activity list = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
            TabletSession.idle();
            TabletSession.click(list.findViewById(R.id.btnAddInventoryCategory));
            AddInventoryItemActivity add = Robolectric.buildActivity(AddInventoryItemActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().visible().get();
            TabletSession.idle();
            Spinner kind = (Spinner) byLabel(add, R.id.lnInventoryType, R.string.add_inventory_item_label_type, R.id.spnInventoryType);
            // pickUnit chooses any spinner entry by its shown text; here it picks the type Food.
            pickUnit(kind, add.getString(R.string.common_label_food));
            DrawnScreen.touch(add.findViewById(R.id.imgBtnAddCategory));
            TabletSession.idle();
            View group = formDialog(add, AddNewInventoryCategoryDialog.class);
            ((EditText) group.findViewById(R.id.etGroupCode)).setText("BM");
            ((EditText) group.findViewById(R.id.etGroupName)).setText("Banh");
            TabletSession.click(group.findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> add.getString(R.string.add_inventory_category_msg_add_success).equals(TabletSession.lastMessage()));
            // The group is held at the server with CategoryType 1, and the device's own row, read
            // back as text, holds "1" as well.
            assertEquals(1, held(cloud, "InventoryItemCategory", "ItemCategoryCode", "BM").get("CategoryType").getAsInt());
            assertEquals("1", TabletSession.value("SELECT CategoryType FROM InventoryItemCategory WHERE ItemCategoryCode = 'BM'"));

            // this form offers it for Food, not for Drink
            pickUnit(kind, add.getString(R.string.common_label_drink));
            // With Drink chosen, the group picker leaves Banh out; back on Food it offers Banh
            // again, so the group list follows the type.
            assertFalse(offers(add.findViewById(R.id.spnInventoryCategory), "Banh"));
            pickUnit(kind, add.getString(R.string.common_label_food));
            assertTrue(offers(add.findViewById(R.id.spnInventoryCategory), "Banh"));

            // the next Food dish's form offers it
            TabletSession.click(list.findViewById(R.id.btnAddInventoryCategory));
            // The next form is opened from the same item list, which is still alive, and it must
            // offer the new group too.
            AddInventoryItemActivity next = Robolectric.buildActivity(AddInventoryItemActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().visible().get();
            TabletSession.idle();
            pickUnit((Spinner) next.findViewById(R.id.spnInventoryType), next.getString(R.string.common_label_food));
            Spinner groups = next.findViewById(R.id.spnInventoryCategory);
            assertTrue(offers(groups, "Banh"));
            // The group is picked on the second form and drawn; nothing is saved here.
            pickUnit(groups, "Banh");
            DrawnScreen.draw(next.getWindow().getDecorView(), "add-dish-food-group");
        } finally {
            cloud.stop();
        }
    }

    /** The phone's form: a Food group added by + beside Category is offered for the next Food dish after the sync. */
    @Test
    @Config(qualifiers = MobileSession.PHONE)
    public void aFoodGroupAddedOnThePhonesFormIsOfferedForTheNextFoodDish() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            AddInventoryItemActivityMobile add = Robolectric.buildActivity(AddInventoryItemActivityMobile.class).setup().visible().get();
            TabletSession.idle();
            pickUnit((Spinner) beside(add.findViewById(R.id.frContent), "Choose a type", 1), "Food");
            // The control two places after the Category label is its +, which opens the phone's
            // group form.
            DrawnScreen.tap(beside(add.findViewById(R.id.frContent), "Category", 2));
            View group = add.getSupportFragmentManager().findFragmentByTag("AddInventoryCategoryFragmentMobile").getView();
            // The phone's group form has its own type picker, set to Food before the code and
            // name.
            pickUnit(group.findViewById(R.id.spnTypeGroup), "Food");
            ((EditText) group.findViewById(R.id.etGroupCode)).setText("BM");
            ((EditText) group.findViewById(R.id.etGroupName)).setText("Banh");
            TabletSession.click(group.findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> add.getString(R.string.add_inventory_category_msg_add_success).equals(TabletSession.lastMessage()));
            // The first form is finished before a new one is built, so the check runs on a freshly
            // built form.
            add.finish();

            AddInventoryItemActivityMobile next = Robolectric.buildActivity(AddInventoryItemActivityMobile.class).setup().visible().get();
            TabletSession.idle();
            View form = next.findViewById(R.id.frContent);
            pickUnit((Spinner) beside(form, "Choose a type", 1), "Food");
            pickUnit((Spinner) beside(form, "Category", 1), "Banh");
            DrawnScreen.draw(next.getWindow().getDecorView(), "add-dish-phone-food-group");
            // The line "Category Banh" shows the chosen group beside its label on the drawn form.
            assertTrue(DrawnScreen.lines(form).toString(), DrawnScreen.lines(form).contains("Category Banh"));
        } finally {
            cloud.stop();
        }
    }

    /** The dialog of the given class that the fragment manager shows. */
    private static DialogFragment shown(FragmentManager manager, Class<?> type) {
        // Returns the first fragment in the manager that is an instance of the type, cast to
        // DialogFragment. It returns null when there is none, and dialog below then throws a
        // NullPointerException on it.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private static View dialog(FragmentManager manager, Class<?> type) {
        // The dialog's window decor view, where the dialog's controls are looked up.
        return shown(manager, type).getDialog().getWindow().getDecorView();
    }

    /**
     * The page that the settings screen opens from its Categories page's entry, by finger, for the
     * cashier signed in with the back office's menu role (10) beside the cashier's (5).
     */
    private static Intent fromCategories(int entry) throws Exception {
        // The cached user info is rewritten for the id the app already holds, with roles 5 and 10
        // separated by a semicolon. loadUserRole reads it again, so the settings screen sees both
        // roles.
        CachedPreferences.getInstance().putString("Cache_UserInfo",
                "{\"EmployeeID\":\"" + CommonUtils.getCachedUserId() + "\",\"FullName\":\"Cashier\",\"ListRole\":\"5;10\"}");
        AppController.loadUserRole();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        // the width that the main screen, which opens the settings, keeps for the dialogs
        AppConfig.setScreenWidth(CommonUtils.getScreenWidth(settings));
        TabletSession.idle();
        DrawnScreen.tap(settings.findViewById(R.id.tvSettingCategory));
        DrawnScreen.tap(settings.findViewById(entry));
        // The start of the entry's page may come later, so the test waits until one is pending;
        // peek leaves it in place, and getNextStartedActivity then takes it.
        CloudSession.await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void aGroupAddedInTheGroupListComesDownTheSyncATakenOneIsNotDeleted() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            // The group list is built from the intent that the Categories entry started.
            InventoryItemCategoryActivity groups = Robolectric.buildActivity(InventoryItemCategoryActivity.class,
                    fromCategories(R.id.lnMenuGroup)).setup().visible().get();
            TabletSession.idle();
            // The group dialog is added to the child manager of the list's first fragment, which
            // the dialog helper searches.
            FragmentManager list = groups.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
            DrawnScreen.tap(groups.findViewById(R.id.btnAddInventoryCategory));
            View group = dialog(list, AddNewInventoryCategoryDialog.class);
            ((EditText) group.findViewById(R.id.etGroupCode)).setText("BM");
            ((EditText) group.findViewById(R.id.etGroupName)).setText("Banh");
            DrawnScreen.tap(group.findViewById(R.id.dialog_key_btnAccept));
            // kept at the server, it comes down the sync to the device's table and the list
            CloudSession.await(() -> "Banh".equals(TabletSession.value("SELECT ItemCategoryName FROM InventoryItemCategory WHERE ItemCategoryCode = 'BM'")));
            TabletSession.idle();
            RecyclerView rows = groups.findViewById(R.id.rcvInventoryCategory);
            DrawnScreen.draw(groups.getWindow().getDecorView(), "groups");
            // Banh is now among the list's rows.
            assertTrue(shows(rows, "Banh"));

            // the dish form offers it, with the server's next code, and the dish takes it
            Activity items = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
            TabletSession.idle();
            TabletSession.click(items.findViewById(R.id.btnAddInventoryCategory));
            AddInventoryItemActivity add = Robolectric.buildActivity(AddInventoryItemActivity.class,
                    shadowOf(items).getNextStartedActivity()).setup().visible().get();
            // The code field stays empty until the server's next code arrives, so the test waits
            // for any text in it.
            CloudSession.await(() -> ((EditText) add.findViewById(R.id.edCode)).length() > 0);
            assertEquals("MH000001", ((EditText) add.findViewById(R.id.edCode)).getText().toString());
            // a Food dish, as the group is a Food group (the kind its form chose)
            pickUnit((Spinner) add.findViewById(R.id.spnInventoryType), add.getString(R.string.common_label_food));
            Spinner formGroups = add.findViewById(R.id.spnInventoryCategory);
            // Each entry's view is built, and the one showing Banh is selected; if several
            // matched, the last would win.
            for (int i = 0; i < formGroups.getCount(); i++) {
                if (shows(formGroups.getAdapter().getView(i, null, formGroups), "Banh")) {
                    formGroups.setSelection(i);
                }
            }
            typeDish(add, "tablet-listed-group");
            CloudSession.await(add::isFinishing);
            String id = held(cloud, "InventoryItemCategory", "ItemCategoryCode", "BM").get("InventoryItemCategoryID").getAsString();
            // The dish's InventoryItemMenuCategoryID must be the group's id at the server.
            assertEquals(id, held(cloud, "InventoryItem", "InventoryItemCode", "BM01").get("InventoryItemMenuCategoryID").getAsString());

            // a group that a dish is in is not deleted
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Only the RecyclerView's attached children are walked, so the Banh row must be on
                // screen; its delete button asks for confirmation.
                if (shows(rows.getChildAt(i), "Banh")) {
                    DrawnScreen.tap(rows.getChildAt(i).findViewById(R.id.btnDelete));
                }
            }
            // Accepting the confirmation attempts the delete; the test then waits for the warning
            // message, which names the group and its code.
            DrawnScreen.tap(dialog(list, ConfirmDialog.class).findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> groups.getString(R.string.delete_inventory_item_category_warning_message, "Banh", "BM").equals(TabletSession.lastMessage()));
            // The group is still at the server and, looked up by its id with a bound argument,
            // still on the device.
            assertNotNull(held(cloud, "InventoryItemCategory", "ItemCategoryCode", "BM"));
            assertEquals("Banh", TabletSession.value("SELECT ItemCategoryName FROM InventoryItemCategory WHERE InventoryItemCategoryID = ?", id));
        } finally {
            cloud.stop();
        }
    }

    /**
     * Outside Viet Nam (a Thai restaurant) the group form offers parent groups: a Food group typed in its
     * rows, then made a combo parent group, whose kitchen and parent pickers hide with their rows.
     */
    @Test
    public void aGroupsFormHidesTheKitchenOfAComboAndTheParentOfAParentGroup() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // The first National row at the server is given th-TH as its language before the app
            // starts, so the sync brings that country down.
            cloud.rows("National").get(0).addProperty("Language", "th-TH");
            TabletSession.login();
            // The device's National rows are deleted, so the country can come only from the sync.
            TabletSession.sql("DELETE FROM National");
            CloudSession.startApp(cloud);
            // Reset after the start, so the Thai country is the one read when the group form is
            // built.
            PermissionManager.getInstance().reset();
            InventoryItemCategoryActivity groups = Robolectric.buildActivity(InventoryItemCategoryActivity.class,
                    fromCategories(R.id.lnMenuGroup)).setup().visible().get();
            TabletSession.idle();
            FragmentManager list = groups.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
            DrawnScreen.tap(groups.findViewById(R.id.btnAddInventoryCategory));
            View group = dialog(list, AddNewInventoryCategoryDialog.class);
            // The type is chosen first, then the code and name are typed through DrawnScreen.type.
            pickUnit(group.findViewById(R.id.spnTypeGroup), groups.getString(R.string.common_label_food));
            DrawnScreen.type(group.findViewById(R.id.etGroupCode), "BM");
            DrawnScreen.type(group.findViewById(R.id.etGroupName), "Banh");
            DrawnScreen.draw(group, "group-form");
            DrawnScreen.tap(group.findViewById(R.id.dialog_key_btnAccept));
            // The wait ends once the group has come down to the device's table, which the list
            // reads.
            CloudSession.await(() -> "Banh".equals(TabletSession.value("SELECT ItemCategoryName FROM InventoryItemCategory WHERE ItemCategoryCode = 'BM'")));
            // The group typed as Food is held with CategoryType 1 at the server.
            assertEquals(1, held(cloud, "InventoryItemCategory", "ItemCategoryCode", "BM").get("CategoryType").getAsInt());

            TabletSession.idle();
            RecyclerView rows = groups.findViewById(R.id.rcvInventoryCategory);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (shows(rows.getChildAt(i), "Banh")) {
                    // The edit button of the Banh row opens the same dialog class for editing.
                    DrawnScreen.touch(rows.getChildAt(i).findViewById(R.id.btnEdit));
                }
            }
            TabletSession.idle();
            // The edit dialog is found again in the list's child manager.
            View edit = dialog(list, AddNewInventoryCategoryDialog.class);
            pickUnit(edit.findViewById(R.id.spnTypeGroup), groups.getString(R.string.common_label_combo));
            // Choosing Combo hides the kitchen picker, and ticking the parent box hides the parent
            // picker; isShown is false when the view or any ancestor is not visible.
            assertFalse(edit.findViewById(R.id.spnKitchen).isShown());
            DrawnScreen.tap(edit.findViewById(R.id.cbIsParent));
            assertFalse(edit.findViewById(R.id.spnParentName).isShown());
            ((EditText) edit.findViewById(R.id.etGroupName)).setText("");
            // The name is cleared first and then typed, so the saved name is exactly Com trua.
            DrawnScreen.type(edit.findViewById(R.id.etGroupName), "Com trua");
            DrawnScreen.draw(edit, "group-form-combo");
            DrawnScreen.tap(edit.findViewById(R.id.dialog_key_btnAccept));
            // The group keeps its code BM, so the edited row is found by its new name.
            CloudSession.await(() -> held(cloud, "InventoryItemCategory", "ItemCategoryName", "Com trua") != null);
            JsonObject combo = held(cloud, "InventoryItemCategory", "ItemCategoryName", "Com trua");
            // After the edit, the row holds CategoryType 3 for Combo and IsParent true.
            assertEquals(3, combo.get("CategoryType").getAsInt());
            assertTrue(combo.get("IsParent").getAsBoolean());
        } finally {
            cloud.stop();
            // Reset again in finally, so the Thai country does not carry into the next test even
            // when this one fails.
            PermissionManager.getInstance().reset();
        }
    }

    /** A parent group (its parent row hidden) keeps the kitchen picked for it: a Thai restaurant. */
    @Test
    public void aParentGroupKeepsItsKitchen() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // A kitchen in the cloud's branch is put before the start, so it comes down with the
            // sync and is offered on the group form.
            JsonObject kitchen = new JsonObject();
            kitchen.addProperty("KitchenID", "k1");
            kitchen.addProperty("KitchenName", "Bep nuong");
            kitchen.addProperty("BranchID", cloud.getBranchId());
            cloud.put("Kitchen", "KitchenID", kitchen);
            cloud.rows("National").get(0).addProperty("Language", "th-TH");
            TabletSession.login();
            TabletSession.sql("DELETE FROM National");
            CloudSession.startApp(cloud);
            PermissionManager.getInstance().reset();
            InventoryItemCategoryActivity groups = Robolectric.buildActivity(InventoryItemCategoryActivity.class,
                    fromCategories(R.id.lnMenuGroup)).setup().visible().get();
            TabletSession.idle();
            FragmentManager list = groups.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
            DrawnScreen.tap(groups.findViewById(R.id.btnAddInventoryCategory));
            View group = dialog(list, AddNewInventoryCategoryDialog.class);
            pickUnit(group.findViewById(R.id.spnTypeGroup), groups.getString(R.string.common_label_food));
            // Bep nuong is picked before the parent box is ticked.
            pickUnit(group.findViewById(R.id.spnKitchen), "Bep nuong");
            DrawnScreen.tap(group.findViewById(R.id.cbIsParent));
            // Ticking the parent box hides the parent picker, while the kitchen picked before it
            // is still saved.
            assertFalse(group.findViewById(R.id.spnParentName).isShown());
            DrawnScreen.type(group.findViewById(R.id.etGroupCode), "BM");
            DrawnScreen.type(group.findViewById(R.id.etGroupName), "Banh");
            DrawnScreen.tap(group.findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> held(cloud, "InventoryItemCategory", "ItemCategoryCode", "BM") != null);
            JsonObject held = held(cloud, "InventoryItemCategory", "ItemCategoryCode", "BM");
            assertTrue(held.get("IsParent").getAsBoolean());
            // The saved group keeps KitchenID k1 next to IsParent true.
            assertEquals("k1", held.get("KitchenID").getAsString());
        } finally {
            cloud.stop();
            PermissionManager.getInstance().reset();
        }
    }

    /** Extras are offered outside Viet Nam: a German restaurant. */
    @Test
    public void anExtraAddedInTheExtrasListIsKeptAtTheServerAndListed() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            cloud.rows("National").get(0).addProperty("Language", "de-DE");
            TabletSession.login();
            TabletSession.sql("DELETE FROM National");
            CloudSession.startApp(cloud);
            // the country that earlier tests of this JVM read is read again
            PermissionManager.getInstance().reset();
            // The extras page is the one that the Categories page's addition entry starts.
            InventoryItemAdditionSettingActivity extras = Robolectric.buildActivity(InventoryItemAdditionSettingActivity.class,
                    fromCategories(R.id.lnMenuAddition)).setup().visible().get();
            TabletSession.idle();
            DrawnScreen.tap(extras.findViewById(R.id.btnAddAddition));
            // The extra's form is the first AddInventoryItemAdditionDialog in the activity's
            // manager; its window holds the fields.
            DialogFragment form = shown(extras.getSupportFragmentManager(), AddInventoryItemAdditionDialog.class);
            View extra = form.getDialog().getWindow().getDecorView();
            // Accept with no name is refused with the empty-addition-name message.
            DrawnScreen.tap(extra.findViewById(R.id.dialog_key_btnAccept));
            assertEquals(extras.getString(R.string.category_setting_error_empty_addition_name), TabletSession.lastMessage());

            ((EditText) extra.findViewById(R.id.tvAdditionName)).setText("Kaese");
            DrawnScreen.tap(extra.findViewById(R.id.tvAdditionMoney));
            // The money field's keypad lives in the extra form's own child manager.
            View keys = dialog(form.getChildFragmentManager(), KeyboardGeneralDialog.class);
            // Key 2 alone enters 2, the UnitPrice expected at the server.
            TabletSession.click(keys.findViewById(R.id.dialog_key_btnKey2));
            TabletSession.click(keys.findViewById(R.id.dialog_key_btnAccept));
            DrawnScreen.draw(extra, "extra");
            DrawnScreen.tap(extra.findViewById(R.id.dialog_key_btnAccept));
            // The wait ends on the success message, after which the server's and the device's rows
            // are compared.
            CloudSession.await(() -> extras.getString(R.string.category_setting_add_addition_success).equals(TabletSession.lastMessage()));

            // The extra's name is held in the Description field, so the row is looked up by it.
            JsonObject kept = held(cloud, "InventoryItemAddition", "Description", "Kaese");
            assertEquals(2, kept.get("UnitPrice").getAsDouble(), 0);
            // The device's row carries the server's InventoryItemAdditionID, so both sides hold
            // the same extra.
            assertEquals(kept.get("InventoryItemAdditionID").getAsString(), TabletSession.value("SELECT InventoryItemAdditionID FROM InventoryItemAddition WHERE Description = 'Kaese'"));
            TabletSession.idle();
            DrawnScreen.draw(extras.getWindow().getDecorView(), "extras");
            // The list of extras shows the new name after the idle.
            assertTrue(shows(extras.findViewById(R.id.rvAdditions), "Kaese"));
        } finally {
            cloud.stop();
            // the country does not reach the next test
            PermissionManager.getInstance().reset();
        }
    }

    @Test
    public void anExtraTypedOnTheDishsFormIsKeptWithTheDishAndComesDown() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            Activity list = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
            TabletSession.idle();
            TabletSession.click(list.findViewById(R.id.btnAddInventoryCategory));
            AddInventoryItemActivity add = Robolectric.buildActivity(AddInventoryItemActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().visible().get();
            TabletSession.idle();
            // The extras are typed on the form's Favourite tab, whose fragment is found among the
            // activity's fragments.
            DrawnScreen.tap(add.findViewById(R.id.tvTabFavourite));
            Fragment favourites = null;
            for (Fragment fragment : add.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AddInventoryItemFavouriteFragment) {
                    favourites = fragment;
                }
            }
            for (String name : new String[]{"Them trung", "Them cha", "Them pate"}) {
                // Each extra is added with its own + and its own dialog; the three names are
                // entered one after another.
                DrawnScreen.tap(favourites.getView().findViewById(R.id.btnAdd));
                View extra = dialog(favourites.getChildFragmentManager(), AddNewFavoriteDialog.class);
                ((EditText) extra.findViewById(R.id.tvFavoriteName)).setText(name);
                TabletSession.click(extra.findViewById(R.id.dialog_key_btnAccept));
            }
            TabletSession.idle();
            DrawnScreen.draw(add.getWindow().getDecorView(), "dish-extras");
            // the three rows at once, each its own height
            RecyclerView rows = favourites.getView().findViewById(R.id.recyclerAdditionalItem);
            for (int i = 0; i < 3; i++) {
                // Each of the first three attached rows must lie on screen, which fails if one row
                // grew tall enough to push another off.
                DrawnScreen.assertOnScreen(rows.getChildAt(i));
            }
            // The first row shows the first name typed, so the rows keep the order in which they
            // were added.
            assertTrue(shows(rows.getChildAt(0), "Them trung"));
            // Back on the info tab, so typeDish finds the name, code and price fields.
            DrawnScreen.tap(add.findViewById(R.id.tvTabInfo));

            typeDish(add, "tablet-extra");
            CloudSession.await(add::isFinishing);
            // The dish's id at the server is read once, then compared with the extra's at the
            // server and on the device.
            String dish = held(cloud, "InventoryItem", "InventoryItemCode", "BM01").get("InventoryItemID").getAsString();
            // The extra is held at the server with the dish's InventoryItemID; the wait below
            // checks that the device's copy carries it too.
            assertEquals(dish, held(cloud, "InventoryItemDetailAddition", "Description", "Them trung").get("InventoryItemID").getAsString());
            CloudSession.await(() -> dish.equals(TabletSession.value("SELECT InventoryItemID FROM InventoryItemDetailAddition WHERE Description = 'Them trung'")));
        } finally {
            cloud.stop();
        }
    }

    /** A bottled drink kept at the server beside the menu, in Cup, and an order line of it when ordered. */
    private static JsonObject bottledDrink(CloudStandIn cloud, String code, String name, boolean ordered) {
        // The server's CF01 row serves as a template, copied deep so that CF01 itself is left
        // unchanged. The copy gets a fresh id, the given code and name, InventoryItemType 5 and
        // Cup's UnitID.
        JsonObject drink = held(cloud, "InventoryItem", "InventoryItemCode", "CF01").deepCopy();
        drink.addProperty("InventoryItemID", java.util.UUID.randomUUID().toString());
        drink.addProperty("InventoryItemCode", code);
        drink.addProperty("InventoryItemName", name);
        drink.addProperty("InventoryItemType", 5);
        drink.add("UnitID", held(cloud, "Unit", "UnitName", "Cup").get("UnitID"));
        cloud.put("InventoryItem", "InventoryItemID", drink);
        // An ordered drink also gets one order line at the server, with quantity 1, pointing at
        // the drink's id.
        if (ordered) {
            JsonObject line = new JsonObject();
            line.addProperty("OrderDetailID", java.util.UUID.randomUUID().toString());
            line.add("InventoryItemID", drink.get("InventoryItemID"));
            line.addProperty("Quantity", 1);
            cloud.put("OrderDetail", "OrderDetailID", line);
        }
        return drink;
    }

    /** The dish form of the drink, opened from its tile on the item list's Drink page. */
    private static AddInventoryItemActivity openDrink(String name) throws Exception {
        return openItem(R.string.common_label_drink, name);
    }

    /** The form of an item, opened from its tile on the item list's page of the given name. */
    private static AddInventoryItemActivity openItem(int page, String name) throws Exception {
        Activity list = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
        TabletSession.idle();
        // The page whose tile shows the page name is tapped first, then the item tile showing the
        // name; the form is built from the intent that tap started.
        RecyclerView pages = list.findViewById(R.id.rcvCategory);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (shows(pages.getChildAt(i), list.getString(page))) {
                DrawnScreen.tap(pages.getChildAt(i));
            }
        }
        ViewGroup tiles = list.findViewById(R.id.gvInventoryItem);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (shows(tiles.getChildAt(i), name)) {
                DrawnScreen.tap(tiles.getChildAt(i));
            }
        }
        AddInventoryItemActivity add = Robolectric.buildActivity(AddInventoryItemActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        TabletSession.idle();
        return add;
    }

    /** Picks the unit of the given name on the form's unit spinner. */
    private static void pickUnit(Spinner units, String name) throws Exception {
        // Picks, on any spinner and not only units, the entry whose built view shows the name. If
        // several match, the last wins; with none, the selection stays. It ends with an idle so
        // the selection's listeners run.
        for (int i = 0; i < units.getCount(); i++) {
            if (shows(units.getAdapter().getView(i, null, units), name)) {
                units.setSelection(i);
            }
        }
        TabletSession.idle();
    }

    /**
     * The spinner selects as a device's does: Robolectric's own spinner calls the listener at once on
     * every setSelection, equal or not, so the form's return to the kept unit would call itself without end.
     */
    @Test
    public void theUnitOfAnOrderedDrinkIsNotChanged() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        // Set before any screen is built and cleared in finally, so other tests keep Robolectric's
        // default spinner.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // Bia chai has an order line at the server; Nuoc suoi has none.
            bottledDrink(cloud, "BT01", "Bia chai", true);
            JsonObject water = bottledDrink(cloud, "BT02", "Nuoc suoi", false);
            CloudSession.startApp(cloud);
            AddInventoryItemActivity add = openDrink("Bia chai");
            Spinner units = add.findViewById(R.id.spnUnit);
            // The form opens on the drink's kept unit, Cup.
            assertEquals("Cup", ((vn.com.cyretro.qlnh.object.Unit) units.getSelectedItem()).getUnitName());
            pickUnit(units, "Bowl");
            // Choosing Bowl for the ordered drink shows the used-drink message naming Cup, and the
            // picker goes back to Cup.
            assertEquals(add.getString(R.string.add_inventory_item_msg_used_drink, "Cup"), TabletSession.lastMessage());
            assertEquals("Cup", ((vn.com.cyretro.qlnh.object.Unit) units.getSelectedItem()).getUnitName());
            // The first form is finished before the second drink's form is opened from a new list.
            add.finish();

            // a drink nobody ordered takes the new unit
            AddInventoryItemActivity other = openDrink("Nuoc suoi");
            pickUnit(other.findViewById(R.id.spnUnit), "Bowl");
            TabletSession.click(other.findViewById(R.id.btnSave));
            CloudSession.await(other::isFinishing);
            // The unordered drink's row at the server now holds Bowl's UnitID.
            assertEquals(held(cloud, "Unit", "UnitName", "Bowl").get("UnitID").getAsString(),
                    held(cloud, "InventoryItem", "InventoryItemID", water.get("InventoryItemID").getAsString()).get("UnitID").getAsString());
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
            cloud.stop();
        }
    }

    @Test
    public void aNewDishTakesThePictureThatTheServerSuggestsForItsName() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // a dish of the back office with a picture, kept as an uploaded one is: its file and extension
            JsonObject pictured = held(cloud, "InventoryItem", "InventoryItemCode", "CF01").deepCopy();
            // The copy of CF01 gets a fresh id, the code BM00, the name Banh mi thit, a
            // FileResourceID and the png extension. It is put before the start, so the sync brings
            // it down.
            pictured.addProperty("InventoryItemID", java.util.UUID.randomUUID().toString());
            pictured.addProperty("InventoryItemCode", "BM00");
            pictured.addProperty("InventoryItemName", "Banh mi thit");
            pictured.addProperty("FileResourceID", java.util.UUID.randomUUID().toString());
            pictured.addProperty("Extension", "png");
            cloud.put("InventoryItem", "InventoryItemID", pictured);
            CloudSession.startApp(cloud);
            Activity list = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
            TabletSession.idle();
            TabletSession.click(list.findViewById(R.id.btnAddInventoryCategory));
            AddInventoryItemActivity add = Robolectric.buildActivity(AddInventoryItemActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().visible().get();
            TabletSession.idle();
            // the name typed, a finger on the code field: the name loses its focus and the picture is asked for
            DrawnScreen.touch(add.findViewById(R.id.edName));
            ((EditText) add.findViewById(R.id.edName)).setText("Banh mi");
            // Touching the code field takes the focus from the name; the idle runs what that loss
            // of focus sets off.
            DrawnScreen.touch(add.findViewById(R.id.edCode));
            TabletSession.idle();
            typeDish(add, "tablet-suggested-picture");
            CloudSession.await(add::isFinishing);
            JsonObject dish = held(cloud, "InventoryItem", "InventoryItemCode", "BM01");
            // The new dish, named Banh mi, is saved with the FileResourceID and Extension of the
            // pictured Banh mi thit.
            assertEquals(pictured.get("FileResourceID").getAsString(), dish.get("FileResourceID").getAsString());
            assertEquals("png", dish.get("Extension").getAsString());
        } finally {
            cloud.stop();
        }
    }

    /** Red as a JPEG keeps it. */
    private static boolean isRed(int pixel) {
        // The thresholds leave room for lossy compression: pure red (255, 0, 0) passes, and so
        // does a pixel that drifted to (230, 20, 25), while one with green 80 fails.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    /** The image of the tile of the dish of the given name in the item list. */
    private static ImageView tileImage(Activity list, String name) {
        // Returns the icon of the first tile showing the name, or null when no attached tile shows
        // it.
        ViewGroup tiles = list.findViewById(R.id.gvInventoryItem);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (shows(tiles.getChildAt(i), name)) {
                return tiles.getChildAt(i).findViewById(R.id.ivIcon);
            }
        }
        return null;
    }

    /**
     * A red picture picked in the library for Ca phe den, by a finger on its tile in the
     * item list, is kept at the server and the dish names it; a list opened once the dish has come
     * down the sync shows it, read from the server.
     */
    @Test
    public void aDishsPictureSavedOnOneDeviceShowsOnAnotherAfterItsStart() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            Activity list = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
            TabletSession.idle();
            // The image permission is granted first, so choosing the library goes on to the
            // picker.
            shadowOf(list.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            DrawnScreen.tap(tileImage(list, "Ca phe den"));
            // The popup that the tap opened holds the choose-library entry, which starts the
            // picker for a result.
            DrawnScreen.tap(shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ln_choose_library));
            File picture = new File(list.getCacheDir(), "red.png");
            Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // A 40 by 30 picture filled with red is written as PNG to the cache directory;
                // this is the file the picker's reply names.
                red.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The started picker's own intent is answered with RESULT_OK and an Intent whose data
            // is the file's Uri.
            shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
            // Saving the picture ends with CF01 carrying a FileResourceID at the server; the test
            // waits for that field to appear.
            CloudSession.await(() -> held(cloud, "InventoryItem", "InventoryItemCode", "CF01").has("FileResourceID"));
            String file = held(cloud, "InventoryItem", "InventoryItemCode", "CF01").get("FileResourceID").getAsString();

            // It then waits for the same id to come down to the device's row before a new list is
            // opened.
            CloudSession.await(() -> file.equals(TabletSession.value("SELECT FileResourceID FROM InventoryItem WHERE InventoryItemCode = 'CF01'")));
            Activity items = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
            TabletSession.idle();
            ImageView icon = tileImage(items, "Ca phe den");
            // The icon loads later, so the wait ends only when it is a bitmap whose pixel at (5,
            // 5) passes isRed.
            CloudSession.await(() -> icon.getDrawable() instanceof BitmapDrawable && isRed(((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(5, 5)));
        } finally {
            cloud.stop();
        }
    }

    /**
     * A combo with its recipe lines (Ca phe den, Tra dao), put at the server by the back
     * office, comes down with the sync, and the combo's form lists its lines.
     */
    @Test
    public void aCombosRecipeLinesFromTheServerAreListedOnItsForm() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // The combo is a deep copy of CF01 with the fixed id cb1, the code CB01, the name
            // Combo sang and InventoryItemType 4.
            JsonObject combo = held(cloud, "InventoryItem", "InventoryItemCode", "CF01").deepCopy();
            combo.addProperty("InventoryItemID", "cb1");
            combo.addProperty("InventoryItemCode", "CB01");
            combo.addProperty("InventoryItemName", "Combo sang");
            combo.addProperty("InventoryItemType", 4);
            cloud.put("InventoryItem", "InventoryItemID", combo);
            // One material line is made each for CF01 and TR01, naming cb1 as its parent along
            // with the child's id, code and name, with quantity 1.
            for (String code : new String[]{"CF01", "TR01"}) {
                JsonObject item = held(cloud, "InventoryItem", "InventoryItemCode", code);
                JsonObject line = new JsonObject();
                line.addProperty("InventoryItemMaterialID", "m-" + code);
                line.addProperty("InventoryItemID", "cb1");
                line.add("ChildItemID", item.get("InventoryItemID"));
                line.addProperty("ChildItemCode", code);
                line.add("InventoryItemName", item.get("InventoryItemName"));
                line.addProperty("Quantity", 1);
                cloud.put("InventoryItemMaterial", "InventoryItemMaterialID", line);
            }
            // The app starts only after the combo and its lines are at the server, so the first
            // sync brings them all down.
            CloudSession.startApp(cloud);

            AddInventoryItemActivity add = openItem(R.string.common_label_combo, "Combo sang");
            TabletSession.idle();
            DrawnScreen.draw(add.getWindow().getDecorView(), "combo-recipe");
            RecyclerView lines = add.findViewById(R.id.rvRelatedOrderDetailList);
            // Two attached rows, one for each line put at the server.
            assertEquals(2, lines.getChildCount());
            // Each line in one row under the titles
            java.util.List<String> read = DrawnScreen.lines(add.findViewById(R.id.lnRelatedOrderDetail));
            // The titles read name, code and quantity on one line, separated by spaces, as
            // DrawnScreen.lines joins them.
            assertTrue(read.toString(), read.contains(add.getString(R.string.inventory_category_label_name) + " "
                    + add.getString(R.string.label_code) + " " + add.getString(R.string.common_label_quantity)));
            // Each line reads name, code and quantity in one row, here "Ca phe den CF01 1".
            assertTrue(read.toString(), read.contains("Ca phe den CF01 1"));
            assertTrue(read.toString(), read.contains("Tra dao TR01 1"));
        } finally {
            cloud.stop();
        }
    }
}
