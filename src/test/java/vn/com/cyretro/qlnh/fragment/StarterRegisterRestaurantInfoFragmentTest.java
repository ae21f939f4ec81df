/*
 * Drives the first setup of a newly signed-up restaurant, and the owner's later logins, against a
 * server run by CloudStandIn. ownersLogin stores a Company object on that server and logs in
 * through LoginV2Activity until the licence dialog shows. The server writes into that same object,
 * so the tests read Branch and RestaurantTypeID from it afterwards. The first test fetches the
 * login data again through SynchronizeController and opens the setup from it. It picks the time
 * zone and currency, continues, then picks a type. The second test syncs a company whose type is
 * already kept and adds dishes through addDish. touchRow picks rows by touch in the open popup,
 * while pick builds the rows from the adapter and clicks them.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.dialog.license.LicenseDialogBase;
import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.AddInventoryItemActivity;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.InventoryItemActivity;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.StarterRestaurantInfoActivity;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.dialog.AddNewUnitDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.object.UserLogin;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceLoginReponse;

/**
 * First setup, as the login opens it for a signed-up restaurant that has not finished it: its login
 * at the local server (the stand-in) stops at the lapsed licence; from the session it leaves, the
 * setup opens as showRegisterDialog opens it, the currency and time zone are picked, Continue keeps
 * the branch at the sign-up service, a restaurant type is picked and the sync starts. The form
 * scrolls above its Continue bar (drawn to target/screens/starter.png, starter-type.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarterRegisterRestaurantInfoFragmentTest {

    /**
     * Login, setup, the kept branch currency and restaurant type, and the start of the sync, run
     * in that order against one server.
     */
    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void aNewRestaurantsLoginOpensTheFirstSetupWhichKeepsItsBranchAndTypeThenSyncs() throws Exception {
        // The server is stopped in the finally block, so a failed assertion still stops it.
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject company = new JsonObject();
            // By the time the licence dialog shows, the login has cached branch b24.
            LoginV2Activity login = ownersLogin(cloud, company);
            assertEquals("b24", CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));

            // A one-element array lets the anonymous callback hand its result out of the call.
            CommonInfoMobileManagerData[] info = new CommonInfoMobileManagerData[1];
            // The login is run again directly to get the CommonInfoMobileManagerData, which
            // showRegisterDialog needs. Only onSuccess records anything, so an error leaves
            // info[0] null.
            SynchronizeController.getInstance().startLogin(0, cloud.address(), "an@pho24.vn", "Pho24abc", new IHandlerServiceLoginReponse() {
                @Override
                public void onSuccess(CommonInfoMobileManagerData data) {
                    info[0] = data;
                }

                @Override
                public void onLoginCasher(UserLogin user, MISAServiceOutput output, CommonInfoMobileManagerData data, IHandlerServiceLoginReponse next) {
                }

                @Override
                public void onError(int errorType, String message) {
                }

                @Override
                public void onStartApp() {
                }
            });
            CloudSession.await(() -> info[0] != null);
            // showRegisterDialog starts the setup by intent, and the activity below is built from
            // that started intent.
            login.showRegisterDialog(info[0], cloud.address());
            StarterRestaurantInfoActivity activity = Robolectric.buildActivity(StarterRestaurantInfoActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().visible().get();
            // The country list's adapter is set once the setup has loaded its lists, so the
            // dropdowns below have rows.
            CloudSession.await(() -> ((AutoCompleteTextView) activity.findViewById(R.id.actCountry)).getAdapter() != null);
            TabletSession.idle();

            AutoCompleteTextView timeZone = activity.findViewById(R.id.actTimeZone);
            // The time zone starts at UTC+07:00 before anything is picked.
            assertEquals("(UTC+07:00) Bangkok, Hanoi, Jakarta", timeZone.getText().toString());
            pick(timeZone, R.id.ivTimeZoneDropdown, "(UTC+08:00) Manila");
            pick(activity.findViewById(R.id.actMoney), R.id.ivMoneyDropdown, "PHP");
            ((EditText) activity.findViewById(R.id.etRestaurantAddress)).setText("24 Le Loi");
            TabletSession.idle();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "starter");
            // Toasts are cleared so that only one raised by Continue counts.
            ShadowToast.reset();
            DrawnScreen.tap(activity.findViewById(R.id.btnContinue));
            // Continue ends either in the type list appearing or in a toast. If a toast appeared,
            // the next assertion fails and shows its message.
            CloudSession.await(() -> activity.findViewById(R.id.rvRestaurantType) != null || ShadowToast.getLatestToast() != null);
            assertEquals(null, ShadowToast.getLatestToast() == null ? null : TabletSession.lastMessage());
            // The currency picked reaches the Branch object the server kept on the company.
            assertEquals("PHP", company.getAsJsonObject("Branch").get("MainCurrency").getAsString());
            TabletSession.idle();

            RecyclerView types = activity.findViewById(R.id.rvRestaurantType);
            // Child 1 is the second type, matched below against the server's RestaurantType row 1.
            DrawnScreen.touch(types.getChildAt(1));
            TabletSession.idle();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "starter-type");
            DrawnScreen.tap(activity.findViewById(R.id.btnRegisterDone));
            // Done ends in the setup starting its next activity.
            CloudSession.await(() -> shadowOf(activity).getNextStartedActivity() != null);
            assertEquals(cloud.rows("RestaurantType").get(1).get("RestaurantTypeID"), company.get("RestaurantTypeID"));
            // the sync began: the branch's order number ledgers are mapped
            assertEquals("b24", cloud.rows("AutoID").get(0).get("BranchID").getAsString());
        } finally {
            cloud.stop();
        }
    }

    /**
     * The owner's next login, once the first setup is kept: behind the licence the sync is
     * the restaurant's own, so the main screen opens with its own menu, empty (none of the stand-in's
     * sample dishes); dishes added from the item list are kept for it (the second with a new
     * unit Bowl, a name the sample restaurant has too), and the sample branch's sync does not bring
     * them (drawn to target/screens/owner-main.png, owner-menu.png).
     */
    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void theOwnersNextLoginSyncsTheRestaurantsOwnMenu() throws Exception {
        // Row 2's type is kept on the company beforehand, as a finished first setup keeps it.
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject company = new JsonObject();
            company.addProperty("RestaurantTypeID", cloud.rows("RestaurantType").get(2).get("RestaurantTypeID").getAsString());
            LoginV2Activity login = ownersLogin(cloud, company);
            // A sync token is generated and awaited before startSyncData runs.
            AtomicReference<String> token = new AtomicReference<>();
            SynchronizeController.getInstance().startSyncGenerateToken(CloudSession.handler(token));
            CloudSession.await(() -> token.get() != null);
            ShadowToast.reset();
            login.startSyncData();
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below
            // can still read it. A toast means the sync failed, and the next line shows its
            // message.
            CloudSession.await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
            assertEquals(null, ShadowToast.getLatestToast() == null ? null : TabletSession.lastMessage());
            assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            DrawnScreen.draw(TabletSession.startMain().getWindow().getDecorView(), "owner-main");

            InventoryItemActivity list = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
            TabletSession.idle();
            // The owner's own sync brought no dishes.
            assertEquals("0", TabletSession.value("SELECT COUNT(*) FROM InventoryItem"));
            addDish(list, "Plate", "Banh mi", "20000"); // a new restaurant has no unit: Plate, by + beside the unit
            // group_concat equal to just "Banh mi" means exactly one dish exists.
            CloudSession.await(() -> "Banh mi".equals(TabletSession.value("SELECT group_concat(InventoryItemName) FROM InventoryItem")));
            addDish(list, "Bowl", "Pho bo", "45000"); // The sample restaurant has a Bowl too
            CloudSession.await(() -> TabletSession.value("SELECT 1 FROM InventoryItem WHERE InventoryItemName = 'Pho bo'") != null);
            // The price column reads back as 45000.0 when it is concatenated, and the dish belongs
            // to branch b24.
            assertEquals("45000.0 Bowl b24", TabletSession.value("SELECT Price || ' ' || UnitName || ' ' || BranchID FROM InventoryItem WHERE InventoryItemName = 'Pho bo'"));
            InventoryItemActivity menu = Robolectric.buildActivity(InventoryItemActivity.class).setup().visible().get();
            TabletSession.idle();
            DrawnScreen.draw(menu.getWindow().getDecorView(), "owner-menu");

            // Switching to the sample session and syncing it must bring only its three dishes,
            // sorted by the inner ORDER BY, and none of the owner's.
            TabletSession.login();
            CloudSession.startApp(cloud);
            assertEquals("Ca phe den, Ca phe sua, Tra dao",
                    TabletSession.value("SELECT group_concat(InventoryItemName, ', ') FROM (SELECT InventoryItemName FROM InventoryItem ORDER BY 1)"));
        } finally {
            cloud.stop();
        }
    }

    /** From the item list: + opens a dish, + beside its unit adds a new unit, then its name and price are typed and Save taps. */
    private static void addDish(InventoryItemActivity list, String unitName, String name, String price) throws Exception {
        // The + button starts AddInventoryItemActivity, which is built from that started intent.
        TabletSession.click(list.findViewById(R.id.btnAddInventoryCategory));
        AddInventoryItemActivity add = Robolectric.buildActivity(AddInventoryItemActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        TabletSession.idle();
        DrawnScreen.touch(add.findViewById(R.id.imgBtnAddUnit));
        TabletSession.idle();
        // The unit dialog lives in the child fragments of the activity's first fragment, under its
        // class's simple name.
        View unit = ((DialogFragment) add.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag(AddNewUnitDialog.class.getSimpleName())).getDialog().getWindow().getDecorView();
        ((EditText) unit.findViewById(R.id.edUnitName)).setText(unitName);
        // The toast is cleared first, so the wait ends on the toast raised by adding the unit.
        ShadowToast.reset();
        TabletSession.click(unit.findViewById(R.id.dialog_key_btnAccept));
        CloudSession.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(add.getString(R.string.add_inventory_item_msg_add_unit_success), TabletSession.lastMessage());
        // Tapping the price field opens KeyboardDialog, and the price is typed and accepted there,
        // not in the field itself.
        DrawnScreen.tap(add.findViewById(R.id.edName));
        ((EditText) add.findViewById(R.id.edName)).setText(name);
        DrawnScreen.tap(add.findViewById(R.id.edPrice));
        View keys = ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag(KeyboardDialog.class.getSimpleName())).getView();
        ((EditText) keys.findViewById(R.id.dialog_key_txtMoney)).setText(price);
        TabletSession.click(keys.findViewById(R.id.dialog_key_btnAccept));
        TabletSession.click(add.findViewById(R.id.btnSave));
        // Save finishes the activity once the dish is kept.
        CloudSession.await(add::isFinishing);
    }

    /** The signed-up owner's account (pho24, branch b24) kept with the fields given, and the owner's login in the form: it stops at the lapsed licence. */
    private static LoginV2Activity ownersLogin(CloudStandIn cloud, JsonObject company) throws Exception {
        // Each pair is added as a property of the company before it is stored.
        for (String[] field : new String[][]{{"CompanyCode", "pho24"}, {"ContactEmail", "an@pho24.vn"}, {"Password", "Pho24abc"},
                {"ContactName", "Nguyen An"}, {"CompanyTel", "0901234567"}, {"BranchID", "b24"}, {"EmployeeID", "e24"}, {"Token", "t24"}}) {
            company.addProperty(field[0], field[1]);
        }
        company.addProperty("IsActive", true);
        // The company is stored on the server keyed by its CompanyCode.
        cloud.put("Company", "CompanyCode", company);
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().visible().get();
        DrawnScreen.tap(((ViewGroup) login.findViewById(R.id.mstbPageSize)).getChildAt(1));
        ((EditText) login.findViewById(R.id.etAddress)).setText(cloud.address());
        ((EditText) login.findViewById(R.id.etUser)).setText("an@pho24.vn");
        ((EditText) login.findViewById(R.id.etPass)).setText("Pho24abc");
        DrawnScreen.tap(login.findViewById(R.id.btnLogin));
        // The login succeeds only as far as a LicenseDialogBase fragment showing, and the setup
        // tests start from there.
        CloudSession.await(() -> login.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LicenseDialogBase));
        return login;
    }

    @Test
    public void aCurrencyAndATimeZoneTouchedInTheirListsFillTheFieldsAndContinueGoesOn() throws Exception {
        // A local session only: the setup receives a branch JSON holding just CompanyCode, and a
        // token.
        TabletSession.login();
        StarterRestaurantInfoActivity activity = Robolectric.buildActivity(StarterRestaurantInfoActivity.class, new Intent()
                .putExtra("REGISTER_BRANCH_INFO", "{\"CompanyCode\":\"demo\"}").putExtra("REGISTER_TOKEN", "t1")).setup().visible().get();
        TabletSession.idle();
        ((EditText) activity.findViewById(R.id.etRestaurantName)).setText("Pho 24");
        ((EditText) activity.findViewById(R.id.etRestaurantAddress)).setText("24 Le Loi");
        ((EditText) activity.findViewById(R.id.etRestaurantManager)).setText("Nguyen An");
        ((EditText) activity.findViewById(R.id.etRestaurantTel)).setText("0901234567");
        ((EditText) activity.findViewById(R.id.etRestaurantEmail)).setText("an@pho24.vn");
        // Continue must stay enabled after each pick.
        View next = activity.findViewById(R.id.btnContinue);

        AutoCompleteTextView money = activity.findViewById(R.id.actMoney);
        // A png name draws the screen before the touch, and null skips drawing.
        touchRow(money, R.id.ivMoneyDropdown, "USD", "pick-currency");
        assertEquals("USD", money.getText().toString());
        assertTrue(next.isEnabled());
        AutoCompleteTextView timeZone = activity.findViewById(R.id.actTimeZone);
        touchRow(timeZone, R.id.ivTimeZoneDropdown, "(UTC+08:00) Manila", "pick-timezone");
        assertEquals("(UTC+08:00) Manila", timeZone.getText().toString());
        AutoCompleteTextView service = activity.findViewById(R.id.actService);
        touchRow(service, R.id.ivServiceDropdown, activity.getString(R.string.restaurant_info_type_buffet), null);
        assertEquals(activity.getString(R.string.restaurant_info_type_buffet), service.getText().toString());
        assertTrue(next.isEnabled());
    }

    /** Opens the field's list with its dropdown button, scrolls the row that shows the text into sight and touches its centre. */
    private static void touchRow(AutoCompleteTextView field, int dropdown, String text, String png) throws Exception {
        View button = field.getRootView().findViewById(dropdown);
        // Passing immediate true scrolls the form at once, so the button is on screen when it is
        // tapped.
        button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true); // the form scrolled to it
        TabletSession.idle();
        DrawnScreen.tap(button);
        // The main looper is advanced past the delay before the popup list is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list opens 200 ms after the tap
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // getView builds a fresh row for each position, so every row's text can be read,
            // whether or not it is laid out.
            if (text.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvLocationName)).getText().toString())) {
                list.setSelection(i);
                TabletSession.idle();
                // Child index is position minus the first visible position: row 30 with 25 first
                // visible is child 5.
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                if (png != null) {
                    DrawnScreen.draw(row.getRootView(), png);
                }
                DrawnScreen.touch(row);
                TabletSession.idle();
                return;
            }
        }
        // No row showed the text.
        throw new AssertionError("no row " + text);
    }

    /** Opens the field's list with its dropdown button and taps the row that shows the text. */
    private static void pick(AutoCompleteTextView field, int dropdown, String text) throws Exception {
        TabletSession.click(field.getRootView().findViewById(dropdown));
        ListAdapter rows = field.getAdapter();
        // The list must hold more than one row, so a list that failed to load is not accepted.
        assertTrue(rows.getCount() > 1);
        for (int i = 0; i < rows.getCount(); i++) {
            // A new FrameLayout serves only as the parent the row is built against.
            View row = rows.getView(i, null, new FrameLayout(field.getContext()));
            if (text.equals(((TextView) row.findViewById(R.id.tvLocationName)).getText().toString())) {
                // The row's root view is clicked, not the text view.
                TabletSession.click(row.findViewById(R.id.root));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
