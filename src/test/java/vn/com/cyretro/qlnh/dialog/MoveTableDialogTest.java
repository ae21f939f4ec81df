package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.fragment.DiagramFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;

/**
 * Moving a table: on the map, the order served on B1 is opened, its menu's Move table shows the
 * map in the move dialog, the cashier picks B2 and accepts; the order is then on B2.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveTableDialogTest {

    @Test
    public void theOrderOfB1MovesToB2() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 5000, 1, datetime('now'), 'B1', 'e1')");
        TabletSession.sql("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, RefType, MapObjectID, DinningTableID, DinningTableName, AreaID, BranchID, OrderStatus)"
                + " VALUES ('r1', 'o1', 502, 't1', 't1', 'B1', 'a1', 'b1', 1)");
        MapContainerFragment mapPage = TabletSession.startMain().getPagerAdapter();
        DiagramFragment map = mapPage.getMapFragment();
        TabletSession.click(TabletSession.findTagged(map.getView(), R.id.view_key_mapobject_id, "t1"));
        ServingDialog serving = (ServingDialog) map.getChildFragmentManager().findFragmentByTag(ServingDialog.class.getSimpleName());

        // the order's buttons: the last one opens the rest of its menu, Move table among them
        ViewGroup buttons = serving.getView().findViewById(R.id.lnRootButtonBox);
        TabletSession.click(buttons.getChildAt(buttons.getChildCount() - 1));
        ListView items = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        String moveTable = serving.getString(R.string.order_list_btn_move_table);
        for (int i = 0; i < items.getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            if (moveTable.equals(((android.widget.TextView) find(row, android.widget.TextView.class)).getText().toString())) {
                items.performItemClick(row, i, i);
            }
        }
        TabletSession.idle();

        MoveTableDialog move = (MoveTableDialog) map.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MoveTableDialog).findFirst().get();
        TabletSession.click(TabletSession.findTagged(move.getView().findViewById(R.id.frag_move_table_frame_layout), R.id.view_key_mapobject_id, "t2"));
        TabletSession.click(move.getView().findViewById(R.id.dialog_key_btnAccept));

        assertEquals("t2", TabletSession.value("SELECT MapObjectID FROM DinningTableReference WHERE RefID = 'o1'"));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
