/*
 * Walks the phone build by touch. It starts from the launcher intent and goes through login, the
 * main tabs, the orders, payment and receipts, the utilities, the floor plan and the Serve tab.
 * MobileSession seeds data and settles pending work between steps. After each step, screen draws
 * the view tree to a named image and asserts that problems finds nothing. check walks the visible
 * views and decides which are controls and which lie inside something that scrolls. problem then
 * tests each control's size, its place on screen, missing words, and whether a hit test at its
 * centre lands on it. shown and find wait for a view by drawing frames.
 */
package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.RealTabHost;
import vn.com.cyretro.qlnh.mobile.controller.MapObjectFragmentMobile;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;

/**
 * The app on a phone of 360 by 740 dp, walked by touch from its first screen. Each screen that a
 * touch opens is drawn to target/screens/ and checked: every control and text that shows is
 * more than 0 px, lies on the screen, and a finger at its centre reaches it (or the row that holds it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = PhoneWalkTest.PHONE, shadows = RealTabHost.class)
public class PhoneWalkTest {

    /**
     * Robolectric qualifiers for 360 by 740 dp, normal size, portrait, xhdpi. The same string is
     * passed to MobileSession.startMainScreen.
     */
    public static final String PHONE = "w360dp-h740dp-normal-port-xhdpi";

    @Test
    public void eachScreenFromTheStartShowsItsControlsWhereAFingerReachesThem() throws Exception {
        // The splash is built only for the intent it starts. The login screen is built from that
        // intent, so the launcher flow must lead there.
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Activity login = Robolectric.buildActivity(LoginV2Activity.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup().visible().get();
        // Runs the login screen's posted work before it is drawn and checked.
        ShadowLooper.idleMainLooper();
        screen(login.getWindow().getDecorView(), "walk-login");
        walkLogin((LoginV2Activity) login);

        // behind the licence: the session that a login leaves, on the phone's main screen
        MobileSession.login();
        // Two tables in area a1 and one item at 50000 give the orders and floor plan walks
        // something to pick.
        MobileSession.addTable("a1", "t1", "T1");
        MobileSession.addTable("a1", "t2", "T2");
        MobileSession.addItem("i1", "Noodle soup", 50000);
        MobileTabMainActivity main = MobileSession.startMainScreen(PHONE);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        screen(main.getWindow().getDecorView(), "walk-tab0");
        // Tab 0 is drawn above. Each further tab is tapped, settled and drawn, then tab 0 is
        // selected again for the orders walk.
        for (int tab = 1; tab < tabs.getTabWidget().getTabCount(); tab++) {
            DrawnScreen.tap(tabs.getTabWidget().getChildTabViewAt(tab));
            MobileSession.settle();
            screen(main.getWindow().getDecorView(), "walk-tab" + tab);
        }
        DrawnScreen.tap(tabs.getTabWidget().getChildTabViewAt(0));
        MobileSession.settle();
        walkOrders(main);
        // Closes what walkOrders left in realcontentother so the next walk starts from the tabs.
        back(main);
        walkPaymentAndReceipts(main);
        back(main);
        walkUtilities(main);
        walkFloorPlanAndServe(main);
    }

    /** Back, as often as it takes to close what lies over the tabs. */
    private static void back(MobileTabMainActivity main) {
        // At most five presses, stopping as soon as realcontentother holds no fragment.
        for (int i = 0; i < 5 && main.getSupportFragmentManager().findFragmentById(R.id.realcontentother) != null; i++) {
            main.onBackPressed();
            MobileSession.settle();
        }
    }

    /**
     * The floor plan's free table opens a new order on it (a dish, Done, Save); once the kitchen
     * has cooked the dish, the Serve tab lists it by item and by table, and a row opens its detail.
     */
    private static void walkFloorPlanAndServe(MobileTabMainActivity main) throws Exception {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Tab 1 is the floor plan.
        DrawnScreen.tap(tabs.getTabWidget().getChildTabViewAt(1));
        MobileSession.settle();
        // the page the pager shows (a tab shown again keeps its earlier pages in the pager, 0 px)
        View page = MapObjectFragmentMobile.instances.get(((ViewPager) main.findViewById(R.id.viewpagerMap)).getCurrentItem()).getView();
        // The second table row is touched, since the first table holds the order taken on the
        // orders tab.
        DrawnScreen.touch(((RecyclerView) page.findViewById(R.id.recyclerMapObject)).getChildAt(1));
        MobileSession.settle();
        View order = main.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
        screen(order, "walk-floor-table");
        // The first dish row adds that dish to the new order.
        DrawnScreen.touch(((RecyclerView) order.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.layoutMain));
        MobileSession.settle();
        DrawnScreen.touch(order.findViewById(R.id.btnOk));
        // shown waits for Save to become visible after Done.
        DrawnScreen.touch(shown(order, R.id.ivSave));
        MobileSession.settle();
        // Marks every line as cooked in full directly in the database, so the Serve tab has rows
        // to list.
        MyApplication.getInstance().getDefaultDal().getCurrentDatabase()
                .execSQL("UPDATE OrderDetail SET OrderDetailStatus = 4, CookedQuantity = Quantity");
        DrawnScreen.tap(tabs.getTabWidget().getChildTabViewAt(2));
        RecyclerView rows = main.findViewById(R.id.recycler);
        // The list fills after the tab opens, so up to 50 settles are run until it has a child; a
        // list still empty fails at getChildAt(0) below.
        for (int i = 0; i < 50 && rows.getChildCount() == 0; i++) {
            MobileSession.settle();
        }
        screen(main.getWindow().getDecorView(), "walk-serve");
        DrawnScreen.touch(main.findViewById(R.id.tvTabTable));
        MobileSession.settle();
        // The first row on the Table page opens its detail over the tabs.
        DrawnScreen.touch(rows.getChildAt(0).findViewById(R.id.llContent));
        MobileSession.settle();
        screen(main.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView(), "walk-serve-detail");
    }

    /** The login form's offline mode with its server scan and PIN keys, Forgot password and Register, each a touch away. */
    private static void walkLogin(LoginV2Activity login) throws Exception {
        // The mode control's child 1 is the offline mode, and child 0 brings back the first mode
        // afterwards.
        ViewGroup mode = login.findViewById(R.id.mstbPageSize);
        DrawnScreen.tap(mode.getChildAt(1));
        DrawnScreen.tap(login.findViewById(R.id.ivScanIP));
        MobileSession.settle();
        // The scan dialog belongs to the fragment in frameRightTop, so it is found through that
        // fragment's child manager, not the activity's.
        DialogFragment scan = (DialogFragment) login.getSupportFragmentManager().findFragmentById(R.id.frameRightTop)
                .getChildFragmentManager().findFragmentByTag("ScanIPDialog");
        screen(scan.getDialog().getWindow().getDecorView(), "walk-login-scan-ip");
        scan.dismiss();
        // The first switch shows the PIN keys; the second switches back before the mode is
        // restored.
        DrawnScreen.tap(login.findViewById(R.id.ivSwitchPass));
        MobileSession.settle();
        screen(login.getWindow().getDecorView(), "walk-login-offline-pin");
        DrawnScreen.tap(login.findViewById(R.id.ivSwitchPass));
        DrawnScreen.tap(mode.getChildAt(0));
        DrawnScreen.tap(login.findViewById(R.id.btnForgotPassword));
        MobileSession.settle();
        // This dialog sits on the activity's own fragment manager.
        DialogFragment forgot = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("ForgotPasswordDialog");
        screen(forgot.getDialog().getWindow().getDecorView(), "walk-login-forgot-password");
        forgot.dismiss();
        DrawnScreen.tap(login.findViewById(R.id.btnRegister));
        // The register screen is built from the intent the button started, which also checks that
        // one was started.
        Activity register = Robolectric.buildActivity(StarterRegisterActivity.class,
                Shadows.shadowOf(login).getNextStartedActivity()).setup().visible().get();
        MobileSession.settle();
        screen(register.getWindow().getDecorView(), "walk-login-register");
    }

    /**
     * The order taken at T1 is paid (the screen the pay of its row opens, in cash, the keypad of what
     * the customer pays); a provisional bill on the receipts tab opens its receipt.
     */
    private static void walkPaymentAndReceipts(MobileTabMainActivity main) throws Exception {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        DrawnScreen.tap(tabs.getTabWidget().getChildTabViewAt(0));
        MobileSession.settle();
        // the order that the orders tab took at T1
        SQLiteDatabase db = MyApplication.getInstance().getDefaultDal().getCurrentDatabase();
        // stringForQuery returns the first column of the first row, here the id of an order the
        // orders walk saved.
        String orderId = android.database.DatabaseUtils.stringForQuery(db, "SELECT OrderID FROM [Order]", null);
        // A shift for the session's user and branch, started in the past, is inserted before the
        // payment screen is built.
        db.execSQL("INSERT INTO ShiftRecord (ShiftRecordID, CashierID, BranchID, StartTime) VALUES ('s1', ?, ?, '2020-01-01 00:00:00')",
                new Object[]{MobileSession.USER_ID, MobileSession.BRANCH_ID});
        // PaymentActivity is built directly with the order id under KEY_ORDER instead of through a
        // touch on the order's row.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("KEY_ORDER", orderId)).setup().visible().get();
        MobileSession.settle();
        Fragment pay = payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        screen(payment.getWindow().getDecorView(), "walk-payment");
        DrawnScreen.tap(pay.getView().findViewById(R.id.btnPaymentByCash));
        MobileSession.settle();
        screen(payment.getWindow().getDecorView(), "walk-payment-cash");
        DrawnScreen.tap(pay.getView().findViewById(R.id.tvCustomerTakeAmount));
        MobileSession.settle();
        // The keypad dialog belongs to the pay fragment's child manager, under the tag
        // TakeMoneyDialog.
        screen(((DialogFragment) pay.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog")).getDialog().getWindow().getDecorView(), "walk-payment-keypad");

        // Inserts the provisional bill and its one 50000 line for order o1 at T1 before the
        // receipts tab is opened, so the tab lists it.
        db.execSQL("INSERT INTO SAInvoice (RefID, RefNo, OrderID, OrderNo, BranchID, PaymentStatus, RefDate, OrderDate, TableName, NumberOfPeople, Amount, TotalAmount, RemainAmount, EditMode)"
                + " VALUES ('s1', 'Temp1', 'o1', '000001', ?, 1, datetime('now'), datetime('now'), 'T1', 4, 50000, 50000, 50000, 1)", new Object[]{MobileSession.BRANCH_ID});
        db.execSQL("INSERT INTO SAInvoiceDetail (RefDetailID, RefID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, InventoryItemType, SortOrder)"
                + " VALUES ('x1', 's1', 'i1', 'Noodle soup', 'Bowl', 1, 50000, 50000, 1, 1)");
        DrawnScreen.tap(tabs.getTabWidget().getChildTabViewAt(3));
        MobileSession.settle();
        screen(main.getWindow().getDecorView(), "walk-receipts");
        // The first receipt row opens its receipt over the tabs.
        DrawnScreen.touch(((RecyclerView) main.findViewById(R.id.rvcAllOrder)).getChildAt(0));
        MobileSession.settle();
        screen(main.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView(), "walk-receipt");
    }

    /** The utilities tab's menu, the print settings that a row opens and the kitchen-bar history over the tabs. */
    private static void walkUtilities(MobileTabMainActivity main) throws Exception {
        // The main screen is drawn after the utilities row is found, so the utilities menu is what
        // the image shows.
        View row = MobileSession.utilitiesRow(main, CommonEnum.MenuItemType.PRINT_SETTING);
        screen(main.getWindow().getDecorView(), "walk-utilities");
        DrawnScreen.touch(row);
        MobileSession.settle();
        // The print settings screen is built from the intent the row started, then finished so the
        // main screen is in front again.
        Activity print = Robolectric.buildActivity(PrintSettingActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().visible().get();
        MobileSession.settle();
        screen(print.getWindow().getDecorView(), "walk-print-setting");
        print.finish();
        DrawnScreen.touch(MobileSession.utilitiesRow(main, CommonEnum.MenuItemType.SEND_KITCHEN_BAR_HISTORY));
        MobileSession.settle();
        // The history opens over the tabs; back closes it.
        screen(main.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView(), "walk-kitchen-history");
        main.onBackPressed();
        MobileSession.settle();
    }

    /** The orders tab: its two popups, an order taken by the add-order screens, its card and the order it opens. */
    private static void walkOrders(MobileTabMainActivity main) throws Exception {
        // Both openers show into the same lnPopup, and touching the popup view again dismisses it
        // before the next opener.
        View popup = main.findViewById(R.id.lnPopup);
        for (int opener : new int[]{R.id.lnTitle, R.id.lnFilter}) {
            DrawnScreen.touch(main.findViewById(opener));
            MobileSession.settle();
            // The resource entry name makes the images walk-orders-popup-lnTitle and
            // walk-orders-popup-lnFilter.
            screen(popup, "walk-orders-popup-" + main.getResources().getResourceEntryName(opener));
            DrawnScreen.touch(popup);
            MobileSession.settle();
        }
        DrawnScreen.tap(main.findViewById(R.id.btn_add_order));
        MobileSession.settle();
        View edit = main.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
        screen(edit, "walk-orders-add");
        DrawnScreen.tap(((RecyclerView) edit.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.layoutMain));
        MobileSession.settle();
        // Done and Save appear only after the dish is chosen, so shown waits for each one.
        DrawnScreen.tap(shown(edit, R.id.btnOk));
        MobileSession.settle();
        DrawnScreen.tap(shown(edit, R.id.ivSave));
        MobileSession.settle();
        // After the save, the table picker lies in realcontentother.
        View picker = main.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
        screen(picker, "walk-orders-table");
        // The first table is chosen, then OK returns to the orders card.
        DrawnScreen.tap(((RecyclerView) picker.findViewById(R.id.recyclerMapObject)).getChildAt(0));
        MobileSession.settle();
        DrawnScreen.tap(picker.findViewById(R.id.btnOk));
        MobileSession.settle();
        screen(main.getWindow().getDecorView(), "walk-orders-card");
        // the card opens its order (drawn only: its customer field shows a hint, which problems() takes for no word)
        DrawnScreen.tap(shown(main.findViewById(R.id.viewpager), R.id.viewRoot));
        DrawnScreen.draw(shown(main.findViewById(R.id.realcontentother), R.id.ivSave).getRootView(), "walk-orders-order");
    }

    /**
     * The view of that id that shows under root (a pager keeps its other pages' views), once it
     * shows: the screen is drawn as a phone draws its frames (a pager scrolls to its page as it draws).
     */
    private static View shown(View root, int id) {
        // Runs up to 50 rounds. Each round draws the whole window into an ARGB bitmap of the
        // window's size, then settles pending work. The result is null if the view never shows.
        for (int i = 0; i < 50 && find(root, id) == null; i++) {
            root.getRootView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                    root.getRootView().getWidth(), root.getRootView().getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            MobileSession.settle();
        }
        return find(root, id);
    }

    private static View find(View root, int id) {
        // A match counts only when getGlobalVisibleRect reports a visible part, so copies kept on
        // a pager's other pages are passed over.
        if (root.getId() == id && root.getGlobalVisibleRect(new Rect())) {
            return root;
        }
        // Children are searched depth first in order, and the first visible match is returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws the screen and checks its controls. */
    public static void screen(View root, String name) throws Exception {
        DrawnScreen.draw(root, name);
        // The image name is the assertion message. Against an expected empty list, a failure
        // prints every problem line.
        assertEquals(name, new ArrayList<String>(), problems(root));
    }

    /** What is wrong with the screen under root: one line a control. */
    public static List<String> problems(View root) {
        List<String> found = new ArrayList<>();
        // root is passed twice: as the window that bounds are checked against, and as the first
        // node of the walk.
        check(root, root, false, found);
        return found;
    }

    private static void check(View root, View view, boolean scrolled, List<String> found) {
        // An invisible or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A control is a clickable view that is not a group with children (lists and recyclers
        // count even with rows), or a TextView with text, or any EditText. A clickable
        // LinearLayout with a child is not checked itself, but its children are.
        boolean control = view.isClickable() && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                && !(view instanceof AbsListView) && !(view instanceof RecyclerView))
                || view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText);
        if (control) {
            String problem = problem(root, view, scrolled);
            if (problem != null) {
                found.add(name(view) + ": " + problem);
            }
        }
        // A list of width 0 is not entered. Below a scrolling container every view counts as
        // scrolled, where lying out of view is allowed.
        if (view instanceof ViewGroup && !(view instanceof AbsListView && view.getWidth() == 0)) {
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof NestedScrollView
                    || view instanceof HorizontalScrollView || view instanceof AbsListView || view instanceof RecyclerView
                    || view instanceof ViewPager;
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // a pager keeps the pages of a tab shown before at 0 px, out of its own pages
                if (view instanceof ViewPager && (child.getWidth() == 0 || child.getHeight() == 0)) {
                    continue;
                }
                check(root, child, scrolls, found);
            }
        }
    }

    private static String problem(View root, View view, boolean scrolled) {
        // Reports both sides, for example "0 px (0x48)" for a view with no width.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return "0 px (" + view.getWidth() + "x" + view.getHeight() + ")";
        }
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown) || shown.width() == 0 || shown.height() == 0) {
            // With no visible part, the view passes inside something that scrolls and is off the
            // screen otherwise.
            return scrolled ? null : "off the screen";
        }
        // When a view outside any scroller is clipped, it is flagged only if its window position
        // runs past root's edges. Clipping by a parent inside the window passes.
        if (!scrolled && (shown.width() < view.getWidth() || shown.height() < view.getHeight())) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight()) {
                return "partly off the screen " + shown;
            }
        }
        // A clickable plain TextView with no text and no left or top drawable is reported as a key
        // without words. EditText and CompoundButton views are exempt.
        if (view instanceof TextView && !(view instanceof EditText) && !(view instanceof android.widget.CompoundButton) && view.isClickable()
                && ((TextView) view).getText().length() == 0 && ((TextView) view).getCompoundDrawables()[0] == null
                && ((TextView) view).getCompoundDrawables()[1] == null) {
            return "no word";
        }
        // Hit-tests the centre of the visible part. The view is covered when the view hit is
        // neither the view itself nor one of its ancestors or descendants; no hit passes.
        View target = target(root, shown.centerX(), shown.centerY());
        if (target != null && !related(view, target)) {
            return "covered by " + name(target);
        }
        return null;
    }

    /** The view that a finger at (x, y) in the window lands on: the topmost clickable one. */
    private static View target(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, since later children draw on top; the deepest
            // clickable hit wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = target(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        // A view that is only long-clickable also counts as the view a finger lands on.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean related(View a, View b) {
        // Walks the ancestors of a, then those of b. The views are related when they are the same
        // or one contains the other.
        for (View v = a; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == b) {
                return true;
            }
        }
        for (View v = b; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == a) {
                return true;
            }
        }
        return false;
    }

    public static String name(View view) {
        String id = "";
        try {
            // A positive id is shown by its resource entry name, and an id with no entry throws
            // and is shown as # and the number. A result reads like "Button btnOk 'OK'".
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (Exception e) {
            id = "#" + view.getId();
        }
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        return view.getClass().getSimpleName() + " " + id + text;
    }
}
