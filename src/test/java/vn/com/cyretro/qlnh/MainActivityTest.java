package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.fragment.DiagramFragment;

/**
 * Behind the login, the tablet's main screen opens on the table map: the areas of the branch on
 * the left and the tables of the selected area drawn on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheTablesOfTheBranchArea() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        MainActivity activity = TabletSession.startMain();

        DiagramFragment map = activity.getPagerAdapter().getMapFragment();
        View t1 = TabletSession.findTagged(map.getView(), R.id.view_key_mapobject_id, "t1");
        View t2 = TabletSession.findTagged(map.getView(), R.id.view_key_mapobject_id, "t2");
        assertNotNull(t1);
        assertNotNull(t2);
        assertEquals("B1", ((TextView) ((android.view.ViewGroup) t1).getChildAt(0)).getText().toString());
        TextView areaChairs = map.getView().findViewById(R.id.frag_diagram_txtNumberChairByArea);
        // free tables, all tables, free chairs of the area
        assertTrue(areaChairs.getText().toString(), areaChairs.getText().toString().contains("Tang 1 :2 of 2 tables free, 8 seats"));
    }
}
