/*
 * Runs MapSettingActivity against a server started by CloudStandIn, after CloudSession has logged
 * in and synced everything. Helpers drive the screen by touch. touch sends raw MotionEvents, and
 * quickSetting fills AreaFastSettingDialog. areaAction picks a row's popup menu item, and areaForm
 * fills the add or edit area dialog. shown finds a dialog by tag through nested fragment managers.
 * Saves travel to the server and back without blocking, so each check waits with
 * CloudSession.await on the local database, the last message or the view tree. Each test stops the
 * server in finally.
 */
package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.dialog.AddNewAreaDialog;
import vn.com.cyretro.qlnh.dialog.AreaFastSettingDialog;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.view.MISAEditText;

/**
 * The table map settings against the restaurant's server: a table dragged on the map and saved
 * comes back from the server at its new place, and areas made by the quick setting come back with
 * their tables; an area code the server already has is refused. An area added by a finger is
 * renamed and deleted at the server, and the Hall is refused for deletion while its table T1 serves an order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = AppStartTest.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapSettingActivityTest {

    /**
     * Down time and event time are both now, with no meta state. The same view receives down,
     * moves and up, so it sees one gesture. recycle hands the event back after dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Quick setting: the number of areas, their default codes and names, the table template. */
    private static void quickSetting(MapSettingActivity screen, int areas, boolean accepted) throws Exception {
        TabletSession.click(screen.findViewById(R.id.tvAreaQuickSetting));
        // The dialog is looked up under its class's simple name, the tag the screen shows it with.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(AreaFastSettingDialog.class.getSimpleName());
        // The root view of a step-1 view is the dialog's whole window, so step 2's views are
        // reachable through the same form later.
        View form = dialog.getDialog().findViewById(R.id.lnStep1).getRootView();
        ((EditText) form.findViewById(R.id.etNumberArea)).setText(String.valueOf(areas));
        // Fills in the default codes and names for that many areas before accepting.
        TabletSession.click(form.findViewById(R.id.btnInitArea));
        TabletSession.click(form.findViewById(R.id.dialog_key_btnAccept));
        // When accepted is false the wait ends at once. Otherwise it waits for step 2, the table
        // template, before accepting again.
        CloudSession.await(() -> !accepted || form.findViewById(R.id.lnStep2).getVisibility() == View.VISIBLE);
        if (accepted) {
            // The second accept confirms the template.
            TabletSession.click(form.findViewById(R.id.dialog_key_btnAccept));
        }
    }

    @Test
    public void aDraggedTableAndQuickSetAreasComeBackFromTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.logIn(cloud);
            // Fills the local Area and MapObject tables that the screen reads.
            CloudSession.syncAll();
            MapSettingActivity screen = Robolectric.buildActivity(MapSettingActivity.class).setup().visible().get();
            // Table views on the map are tagged with their MapObjectID, so the id is read first
            // and used to find the view.
            String t1 = TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'");
            // The map draws its area after start-up, so the table view may not exist yet.
            CloudSession.await(() -> screen.findViewById(R.id.flMapContainer).findViewWithTag(t1) != null);
            View table = screen.findViewById(R.id.flMapContainer).findViewWithTag(t1);
            // Down at (10,10), moves and up at (210,110): a drag of 200 px right and 100 px down
            // in the view's coordinates.
            touch(table, MotionEvent.ACTION_DOWN, 10, 10);
            touch(table, MotionEvent.ACTION_MOVE, 110, 60);
            touch(table, MotionEvent.ACTION_MOVE, 210, 110);
            touch(table, MotionEvent.ACTION_UP, 210, 110);
            // Where the map put the view after the drop, compared with the redrawn view after the
            // save.
            int dropped = ((ViewGroup.MarginLayoutParams) table.getLayoutParams()).leftMargin;
            TabletSession.click(screen.findViewById(R.id.btnMapSave));
            // The save has reached the database once LeftPosition exceeds 50, the base the
            // position assertion below adds to.
            CloudSession.await(() -> Double.parseDouble(TabletSession.value("SELECT LeftPosition FROM MapObject WHERE MapObjectID = ?", t1)) > 50);
            // the area drawn again after the save shows the table where it was dropped
            CloudSession.await(() -> screen.findViewById(R.id.flMapContainer).findViewWithTag(t1) != table);
            View redrawn = screen.findViewById(R.id.flMapContainer).findViewWithTag(t1);
            // The redrawn table must sit at the dropped margin, within 1 px.
            assertEquals(dropped, ((ViewGroup.MarginLayoutParams) redrawn.getLayoutParams()).leftMargin, 1);
            DrawnScreen.draw(screen.getWindow().getDecorView(), "map_setting_after_save");

            double left = Double.parseDouble(TabletSession.value("SELECT LeftPosition FROM MapObject WHERE MapObjectID = ?", t1));
            double top = Double.parseDouble(TabletSession.value("SELECT TopPosition FROM MapObject WHERE MapObjectID = ?", t1));
            // The stored left is the 200 px drag scaled by 960/1000 and added to 50: 50 + 192 =
            // 242, within 1.
            assertEquals(50 + 200 * 960.0 / 1000, left, 1);
            // Only the direction of the vertical move is checked.
            assertTrue(top > 50);

            // Two new areas join the synced one, so the count becomes 3. The area named '1' gets a
            // table 1-1 from the template.
            quickSetting(screen, 2, true);
            CloudSession.await(() -> "3".equals(TabletSession.value("SELECT COUNT(*) FROM Area")));
            CloudSession.await(() -> screen.getString(R.string.map_setting_msg_add_area_success).equals(TabletSession.lastMessage()));
            assertEquals("1-1", TabletSession.value("SELECT m.MapObjectName FROM MapObject m JOIN Area a ON a.AreaID = m.AreaID WHERE a.AreaName = '1'"));

            // A second quick setting of one area is refused for a code the server already has,
            // before step 2, and the server keeps three areas.
            quickSetting(screen, 1, false);
            CloudSession.await(() -> screen.getString(R.string.area_fast_setting_msg_area_code_exist).equals(TabletSession.lastMessage()));
            assertEquals(3, cloud.rows("Area").size());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            cloud.stop();
        }
    }

    /** The dialog shown under the tag, on the screen or in one of its fragments. */
    private static DialogFragment shown(FragmentManager manager, String tag) {
        // The manager's own tag lookup comes first. If it misses, each fragment's child manager is
        // searched depth first, and the first hit is kept through the remaining fragments. A tag
        // found nowhere gives null.
        Fragment found = manager.findFragmentByTag(tag);
        for (Fragment fragment : manager.getFragments()) {
            found = found == null ? shown(fragment.getChildFragmentManager(), tag) : found;
        }
        return (DialogFragment) found;
    }

    /** The area row's more button, then the action of that row of its menu (add, copy, edit, delete). */
    private static void areaAction(MapSettingActivity screen, String area, int action) throws Exception {
        RecyclerView areas = screen.findViewById(R.id.recyclerAreaList);
        // A one-element array lets the lambda record the row, since a lambda may capture only
        // effectively final locals.
        View[] row = new View[1];
        // the row shows once the list's reload reaches the screen
        CloudSession.await(() -> {
            for (int i = 0; i < areas.getChildCount(); i++) {
                // contentEquals compares the shown CharSequence with the name; if several rows
                // match, the last one is kept.
                if (area.contentEquals(((TextView) areas.getChildAt(i).findViewById(R.id.tvAreaNameHeader)).getText())) {
                    row[0] = areas.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        TabletSession.click(row[0].findViewById(R.id.ibtMoreAction));
        // The more button shows a popup window whose content children are the menu rows, so action
        // is a child index: 0 add, 1 copy, 2 edit, 3 delete.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TabletSession.click(menu.getChildAt(action));
    }

    private static void areaForm(MapSettingActivity screen, String tag, String name, String symbol) throws Exception {
        // The dialog may sit under a fragment's child manager, so shown searches recursively. The
        // root of etAreaName is the dialog's window.
        View form = shown(screen.getSupportFragmentManager(), tag).getDialog().findViewById(R.id.etAreaName).getRootView();
        // the two fields are told apart by the hints their layout gives
        assertEquals("Area name", ((MISAEditText) form.findViewById(R.id.etAreaName)).getEtSearch().getHint().toString());
        assertEquals("Area code", ((MISAEditText) form.findViewById(R.id.etSymbol)).getEtSearch().getHint().toString());
        ((MISAEditText) form.findViewById(R.id.etAreaName)).getEtSearch().setText(name);
        ((MISAEditText) form.findViewById(R.id.etSymbol)).getEtSearch().setText(symbol);
        TabletSession.click(form.findViewById(R.id.dialog_key_btnAccept));
    }

    @Test
    public void anAreaIsAddedRenamedAndDeletedButNotWhileItsTableServes() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // The order on T1 exists at the server before login, so the sync brings it down and
            // the Hall cannot be deleted.
            CloudSession.order(cloud, "o1", "000001", "T1");
            CloudSession.logIn(cloud);
            CloudSession.syncAll();
            MapSettingActivity screen = Robolectric.buildActivity(MapSettingActivity.class).setup().visible().get();
            TabletSession.idle();

            // the Hall's symbol H is taken: refused; then S
            TabletSession.click(screen.findViewById(R.id.ibtAddArea));
            areaForm(screen, AddNewAreaDialog.class.getSimpleName(), "Terrace", "H");
            CloudSession.await(() -> screen.getString(R.string.area_fast_setting_msg_area_code_exist).equals(TabletSession.lastMessage()));
            areaForm(screen, AddNewAreaDialog.class.getSimpleName(), "Terrace", "S");
            // The code is stored as AreaName and the name as Description, as these queries read
            // them.
            CloudSession.await(() -> "Terrace".equals(TabletSession.value("SELECT Description FROM Area WHERE AreaName = 'S'")));
            // The server now has the Hall and the Terrace.
            assertEquals(2, cloud.rows("Area").size());

            // Action 2 opens the edit dialog tagged OpenEdit. The code stays S and only the name
            // changes.
            areaAction(screen, "Terrace", 2);
            areaForm(screen, "OpenEdit", "Garden", "S");
            CloudSession.await(() -> "Garden".equals(TabletSession.value("SELECT Description FROM Area WHERE AreaName = 'S'")));

            // the Hall's T1 serves an order: its delete, confirmed, is refused
            areaAction(screen, "Hall", 3);
            // The Hall's delete confirmation is found under the tag OpenConfirm.
            TabletSession.click(shown(screen.getSupportFragmentManager(), "OpenConfirm").getDialog().findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> screen.getString(R.string.map_setting_msg_delete_area_fail).equals(TabletSession.lastMessage()));
            // The refusal leaves both areas at the server.
            assertEquals(2, cloud.rows("Area").size());

            areaAction(screen, "Garden", 3);
            // The confirmation for Garden is looked up under a different tag, "Open Confirm
            // Delete".
            TabletSession.click(shown(screen.getSupportFragmentManager(), "Open Confirm Delete").getDialog().findViewById(R.id.dialog_key_btnAccept));
            // The wait ends when the query for area S yields null, with no row left locally.
            CloudSession.await(() -> TabletSession.value("SELECT AreaID FROM Area WHERE AreaName = 'S'") == null);
            assertEquals("Hall", cloud.rows("Area").get(0).get("Description").getAsString());
            // Only the Hall remains at the server.
            assertEquals(1, cloud.rows("Area").size());
        } finally {
            cloud.stop();
        }
    }
}
