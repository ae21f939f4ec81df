/*
 * Three tests drive SettingsActivity and MobileSettingActivity built by Robolectric. Each logs in
 * through TabletSession, runs the looper before reading views, taps through DrawnScreen and reads
 * the outcome back from CachedPreferences or from a started activity. Two of them set
 * Cache_LoginType to 0, and the supervisor test also points Cache_CompanyCode_Offline at a
 * CloudStandIn server that its finally block stops. The tablet-to-phone switch comes last in its
 * test, because setQualifiers changes every activity built afterwards.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import com.google.gson.JsonObject;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.InventoryItemActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.dialog.SettingAutoLogoutDialog;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.object.SettingAutoLogoutItem;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.mobile.controller.MobileSettingActivity;

/**
 * A setting turned on by a tap on its row: the switch beside the row's words shows it and the
 * setting is kept, on the tablet's general settings and on the phone's settings (the pages and the
 * tablet's printer settings are drawn to target/screens/settings-*.png). Log out by itself is
 * turned on in its dialog for the actions ticked there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneralSettingFragmentTest {

    /**
     * A supervisor's menu list takes the rights that the back office gave the supervisor's role,
     * asked of the restaurant's server as the Menu row is tapped: without Add, the list has no Add.
     */
    @Test
    public void aSupervisorsMenuListHasTheRightsOfTheRole() throws Exception {
        // The server starts before anything else so its address can be cached. The finally below
        // stops it even when an assertion fails.
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            TabletSession.login();
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            // The cached user's ListRole 4 is the same RoleID whose Add right is switched off on
            // the server below.
            CachedPreferences.getInstance().putString("Cache_UserInfo", "{\"EmployeeID\":\"e1\",\"FullName\":\"Nguyen An\",\"ListRole\":\"4\"}");
            JsonObject supervisor = new JsonObject();
            supervisor.addProperty("UserName", "an");
            supervisor.addProperty("Password", "an@123");
            supervisor.addProperty("EmployeeID", "e1");
            supervisor.addProperty("ListRole", "4");
            cloud.put("User", "UserName", supervisor);
            JsonObject noAdd = new JsonObject();
            noAdd.addProperty("RoleID", "4");
            noAdd.addProperty("PermissionID", "Add");
            noAdd.addProperty("Active", false);
            // Both rows are on the server before the settings screen opens, since the rights are
            // asked for only as the Menu row is tapped.
            cloud.put("PermissionOfRoleInSubSystemMaping", "PermissionID", noAdd);

            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
            TabletSession.idle();
            DrawnScreen.tap(settings.findViewById(R.id.tvSettingCategory));
            DrawnScreen.tap(settings.findViewById(R.id.lnMenu));
            // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
            // still returns it.
            CloudSession.await(() -> Shadows.shadowOf(settings).peekNextStartedActivity() != null);
            // Robolectric records the started intent without launching it, so the item screen is
            // built from that intent by hand.
            InventoryItemActivity items = Robolectric.buildActivity(InventoryItemActivity.class,
                    Shadows.shadowOf(settings).getNextStartedActivity()).setup().visible().get();
            TabletSession.idle();
            // GONE rather than INVISIBLE: the Add button takes no room at all.
            assertEquals(View.GONE, items.findViewById(R.id.btnAddInventoryCategory).getVisibility());
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void aTapOnASettingsRowTurnsItOnBesideItsWords() throws Exception {
        TabletSession.login();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        TabletSession.idle();
        CompoundButton addOrder = settings.findViewById(R.id.swAddOrder);
        // The switch's starting state depends on what preferences hold, so the test records it and
        // expects the opposite either way.
        boolean before = addOrder.isChecked();
        // Checks that the switch is inside the visible screen before the row is tapped.
        DrawnScreen.assertOnScreen(addOrder);
        DrawnScreen.tap(settings.findViewById(R.id.ln_add_order));
        assertEquals(!before, addOrder.isChecked());
        // The default passed is the old value, so a key that was never written returns the old
        // value and fails the check. Passing proves the setting was saved.
        assertEquals(!before, CachedPreferences.getInstance().getBoolean("ADD_ORDER_WHEN_SEND_KITCHEN", before));
        DrawnScreen.draw(settings.getWindow().getDecorView(), "settings-general");
        DrawnScreen.tap(settings.findViewById(R.id.tvSettingPrinter));
        DrawnScreen.assertOnScreen(settings.findViewById(R.id.swUsePrintInvoice));
        DrawnScreen.draw(settings.getWindow().getDecorView(), "settings-printer");

        // Switches the device qualifiers so the next activity built loads the phone layouts.
        RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
        MobileSettingActivity phone = Robolectric.buildActivity(MobileSettingActivity.class).setup().visible().get();
        TabletSession.idle();
        CompoundButton phoneAddOrder = phone.findViewById(R.id.swAddOrder);
        before = phoneAddOrder.isChecked();
        DrawnScreen.tap(phone.findViewById(R.id.lnAddOrder));
        assertEquals(!before, phoneAddOrder.isChecked());
        // The phone keeps the same setting under its own key, Setting_Add_Order, checked with the
        // same old-value default.
        assertTrue(CachedPreferences.getInstance().getBoolean("Setting_Add_Order", before) != before);
        DrawnScreen.draw(phone.getWindow().getDecorView(), "settings-phone");
    }
    @Test
    public void autoLogoutIsKeptOnForTheTickedAction() throws Exception {
        TabletSession.login();
        // the feature is on and the tablet works with the local server
        TabletSession.sql("INSERT INTO FeatureApply (FeatureApplyID, FeatureCode, Language) VALUES ('f1', 'AutoLogoutWhenCompleted', 'vi-VN')");
        CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
        AppConfig.screenWidth = 1280; // the screen's width as the login measured it
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        TabletSession.idle();
        // requestRectangleOnScreen needs the row's measured size, which exists only after the
        // looper has run above.
        View row = settings.findViewById(R.id.llAutoLogout);
        // scrolled to, as a finger does
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        TabletSession.idle();
        DrawnScreen.tap(row);
        SettingAutoLogoutDialog autoLogout = null;
        // The auto-logout dialog is a child of one of the settings pages, so both levels of
        // fragment managers are searched. The last match is kept; if none is found, the cast below
        // fails with a NullPointerException.
        for (androidx.fragment.app.Fragment page : settings.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : page.getChildFragmentManager().getFragments()) {
                if (child instanceof SettingAutoLogoutDialog) {
                    autoLogout = (SettingAutoLogoutDialog) child;
                }
            }
        }
        Dialog dialog = ((DialogFragment) autoLogout).getDialog();
        TabletSession.idle();
        // The switch must be on before the action list is tapped, and the idle after it lets that
        // list redraw.
        DrawnScreen.tap(dialog.findViewById(R.id.switchCompat));
        TabletSession.idle();
        RecyclerView actions = dialog.findViewById(R.id.rcvOptions);
        // Only the first action is ticked. The second is left unticked, which the last two
        // assertions tell apart.
        DrawnScreen.tap(actions.getChildAt(0).findViewById(R.id.tvCheckBox));
        DrawnScreen.draw(dialog.getWindow().getDecorView(), "settings-auto-logout");
        // Accepting is what writes both the flag and the item list to preferences.
        DrawnScreen.tap(dialog.findViewById(R.id.dialog_key_btnAccept));

        assertTrue(CachedPreferences.getInstance().getBoolean("CACHE_SETTING_AUTO_LOGOUT", false));
        // The stored items are a JSON array read back as SettingAutoLogoutItem[]. Index 0 is
        // expected to be the row ticked above.
        SettingAutoLogoutItem[] kept = GsonHelper.getDefaultGson().fromJson(
                CachedPreferences.getInstance().getString("CACHE_SETTING_AUTO_LOGOUT_ITEMS", ""), SettingAutoLogoutItem[].class);
        assertTrue(kept[0].isSelect());
        assertTrue(!kept[1].isSelect());
    }
}
