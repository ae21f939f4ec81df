package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.dialog.AreaFastSettingDialog;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The table map settings against the restaurant's server: a table dragged on the map and saved
 * comes back from the server at its new place, and areas made by the quick setting come back with
 * their tables; an area code the server already has is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = AppStartTest.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapSettingActivityTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Quick setting: the number of areas, their default codes and names, the table template. */
    private static void quickSetting(MapSettingActivity screen, int areas, boolean accepted) throws Exception {
        TabletSession.click(screen.findViewById(R.id.tvAreaQuickSetting));
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(AreaFastSettingDialog.class.getSimpleName());
        View form = dialog.getDialog().findViewById(R.id.lnStep1).getRootView();
        ((EditText) form.findViewById(R.id.etNumberArea)).setText(String.valueOf(areas));
        TabletSession.click(form.findViewById(R.id.btnInitArea));
        TabletSession.click(form.findViewById(R.id.dialog_key_btnAccept));
        CloudSession.await(() -> !accepted || form.findViewById(R.id.lnStep2).getVisibility() == View.VISIBLE);
        if (accepted) {
            TabletSession.click(form.findViewById(R.id.dialog_key_btnAccept));
        }
    }

    @Test
    public void aDraggedTableAndQuickSetAreasComeBackFromTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.logIn(cloud);
            CloudSession.syncAll();
            MapSettingActivity screen = Robolectric.buildActivity(MapSettingActivity.class).setup().visible().get();
            String t1 = TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'");
            CloudSession.await(() -> screen.findViewById(R.id.flMapContainer).findViewWithTag(t1) != null);
            View table = screen.findViewById(R.id.flMapContainer).findViewWithTag(t1);
            touch(table, MotionEvent.ACTION_DOWN, 10, 10);
            touch(table, MotionEvent.ACTION_MOVE, 110, 60);
            touch(table, MotionEvent.ACTION_MOVE, 210, 110);
            touch(table, MotionEvent.ACTION_UP, 210, 110);
            int dropped = ((ViewGroup.MarginLayoutParams) table.getLayoutParams()).leftMargin;
            TabletSession.click(screen.findViewById(R.id.btnMapSave));
            CloudSession.await(() -> Double.parseDouble(TabletSession.value("SELECT LeftPosition FROM MapObject WHERE MapObjectID = ?", t1)) > 50);
            // the area drawn again after the save shows the table where it was dropped
            CloudSession.await(() -> screen.findViewById(R.id.flMapContainer).findViewWithTag(t1) != table);
            View redrawn = screen.findViewById(R.id.flMapContainer).findViewWithTag(t1);
            assertEquals(dropped, ((ViewGroup.MarginLayoutParams) redrawn.getLayoutParams()).leftMargin, 1);
            DrawnScreen.draw(screen.getWindow().getDecorView(), "map_setting_after_save");

            double left = Double.parseDouble(TabletSession.value("SELECT LeftPosition FROM MapObject WHERE MapObjectID = ?", t1));
            double top = Double.parseDouble(TabletSession.value("SELECT TopPosition FROM MapObject WHERE MapObjectID = ?", t1));
            assertEquals(50 + 200 * 960.0 / 1000, left, 1);
            assertTrue(top > 50);

            quickSetting(screen, 2, true);
            CloudSession.await(() -> "3".equals(TabletSession.value("SELECT COUNT(*) FROM Area")));
            assertEquals(screen.getString(R.string.map_setting_msg_add_area_success), TabletSession.lastMessage());
            assertEquals("1-1", TabletSession.value("SELECT m.MapObjectName FROM MapObject m JOIN Area a ON a.AreaID = m.AreaID WHERE a.AreaName = '1'"));

            quickSetting(screen, 1, false);
            CloudSession.await(() -> screen.getString(R.string.area_fast_setting_msg_area_code_exist).equals(TabletSession.lastMessage()));
            assertEquals(3, cloud.rows("Area").size());
        } finally {
            cloud.stop();
        }
    }
}
