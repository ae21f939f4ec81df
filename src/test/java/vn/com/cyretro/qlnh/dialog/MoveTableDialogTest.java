package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;

import standin.cloud.CloudStandIn;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.fragment.DiagramFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;

/**
 * Moving a table: on the map, the order served on B1 is opened, its menu's Move table shows the
 * map in the move dialog, the cashier picks B2 and accepts; the order is then on B2. With the
 * confirmations on, a cashier's move asks for a manager's account, then waits for the manager's
 * answer at the restaurant's server.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveTableDialogTest {

    @Test
    public void theOrderOfB1MovesToB2() throws Exception {
        TabletSession.login();
        TabletSession.click(pickB2().getView().findViewById(R.id.dialog_key_btnAccept));

        assertEquals("t2", TabletSession.value("SELECT MapObjectID FROM DinningTableReference WHERE RefID = 'o1'"));
    }

    /**
     * With the manager's confirmation of a table change (a cashier, the options on), the move opened
     * by a manager's account then waits for the manager picked in the request, at the restaurant's
     * server: refused, the order stays; confirmed, it moves.
     */
    @Test
    public void aCashiersMoveWaitsForTheManagersAnswer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            cashier(cloud);
            DiagramFragment map = moveTable();
            typeAccount((ConfirmCancelOrderDialog) map.getChildFragmentManager().findFragmentByTag(ConfirmCancelOrderDialog.class.getSimpleName()), "binh", "binh@123");
            CloudSession.await(() -> map.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MoveTableDialog));
            MoveTableDialog move = pickB2(map);
            for (int answer : new int[]{3, 2}) {
                TabletSession.click(move.getView().findViewById(R.id.dialog_key_btnAccept));
                RequestManagerConfirmDialog ask = (RequestManagerConfirmDialog) move.getChildFragmentManager()
                        .findFragmentByTag(RequestManagerConfirmDialog.class.getSimpleName());
                if (answer == 3) {
                    // no manager picked: the request is not sent; then the manager is picked by name
                    TabletSession.click(ask.getView().findViewById(R.id.dialog_key_btnAccept));
                    assertEquals(ask.getString(R.string.request_manager_confirm_waiting_msg_manager_is_empty), TabletSession.lastMessage());
                    MISAAutoCompleteTextView manager = ask.getView().findViewById(R.id.actChooseManager);
                    manager.getAutoCompleteTextView().setText("tran");
                    Thread.sleep(800);
                    TabletSession.idle();
                    ListView names = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
                    TabletSession.click(names.getAdapter().getView(0, null, names));
                }
                // asked again, the dialog keeps the manager asked before
                TabletSession.click(ask.getView().findViewById(R.id.dialog_key_btnAccept));
                JsonObject request = cloud.rows("RequestConfirm").get(cloud.rows("RequestConfirm").size() - 1);
                assertEquals("e2", request.get("ManagerID").getAsString());
                assertEquals(1, request.get("ConfirmStatus").getAsInt());

                // the manager answers on the manager's app (3 refused, 2 confirmed); the dialog reads it at its next check
                request.addProperty("ConfirmStatus", answer);
                cloud.put("RequestConfirm", "RequestConfirmID", request);
                ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
                CloudSession.await(() -> ask.getChildFragmentManager().findFragmentByTag(SimpleAlertDialog.class.getSimpleName()) != null);
                SimpleAlertDialog told = (SimpleAlertDialog) ask.getChildFragmentManager().findFragmentByTag(SimpleAlertDialog.class.getSimpleName());
                TabletSession.click(told.getView().findViewById(R.id.btnAccept));
                assertEquals(answer == 3 ? "t1" : "t2", TabletSession.value("SELECT MapObjectID FROM DinningTableReference WHERE RefID = 'o1'"));
            }
        } finally {
            cloud.stop();
        }
    }

    /**
     * With the admin's confirmation of a table change, a cashier's Move table first asks for a
     * manager's account: the cashier's own account and a wrong password are refused with their
     * messages; the manager's account opens the move.
     */
    @Test
    public void aManagersAccountOpensTheMove() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            cashier(cloud);
            DiagramFragment map = moveTable();
            ConfirmCancelOrderDialog account = (ConfirmCancelOrderDialog) map.getChildFragmentManager()
                    .findFragmentByTag(ConfirmCancelOrderDialog.class.getSimpleName());
            String[][] accounts = {{CloudStandIn.USER, CloudStandIn.PASSWORD}, {"binh", "wrong"}};
            String[] messages = {map.getString(R.string.confirm_msg_must_login_admin),
                    map.getString(R.string.confirm_edit_invoice_login_msg_wrong_info)};
            for (int i = 0; i < accounts.length; i++) {
                typeAccount(account, accounts[i][0], accounts[i][1]);
                String message = messages[i];
                CloudSession.await(() -> message.equals(TabletSession.lastMessage()));
            }
            typeAccount(account, "binh", "binh@123");
            CloudSession.await(() -> map.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MoveTableDialog));
        } finally {
            cloud.stop();
        }
    }

    private static void typeAccount(ConfirmCancelOrderDialog dialog, String user, String password) throws Exception {
        ((EditText) dialog.getView().findViewById(R.id.txt_username)).setText(user);
        ((EditText) dialog.getView().findViewById(R.id.txt_password)).setText(password);
        TabletSession.click(dialog.getView().findViewById(R.id.dialog_key_btnAccept));
    }

    /**
     * A cashier at the stand-in, the admin's and the manager's confirmation of a table change on;
     * Tran Binh a manager (user binh) of the branch, kept by the server's back office too.
     */
    private static void cashier(CloudStandIn cloud) throws Exception {
        TabletSession.login();
        CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
        CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
        CachedPreferences.getInstance().putString("Cache_UserInfo", "{\"EmployeeID\":\"e1\",\"FullName\":\"Nguyen An\",\"ListRole\":\"5\"}");
        for (String option : new String[]{"ConfirmAdminWhenChangeTable", "ConfirmOnAppManager"}) {
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES (?, ?, '1')", option, option);
        }
        TabletSession.sql("INSERT INTO Employee (EmployeeID, EmployeeCode, FullName, UserName, UserID) VALUES ('e2', 'NV02', 'Tran Binh', 'binh', 'u2')");
        TabletSession.sql("INSERT INTO MSC_UserJoinRole (RoleID, UserID, BranchID) VALUES ('2', 'u2', 'b1')");
        JsonObject manager = new JsonObject();
        manager.addProperty("UserName", "binh");
        manager.addProperty("Password", "binh@123");
        manager.addProperty("EmployeeID", "e2");
        manager.addProperty("ListRole", "2");
        manager.addProperty("BranchID", "b1");
        cloud.put("User", "UserName", manager);
    }

    /** The order served on B1 opened on the map, its menu's Move table, and B2 picked on the move dialog's map. */
    private static MoveTableDialog pickB2() throws Exception {
        return pickB2(moveTable());
    }

    private static MoveTableDialog pickB2(DiagramFragment map) throws Exception {
        MoveTableDialog move = (MoveTableDialog) map.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MoveTableDialog).findFirst().get();
        TabletSession.click(TabletSession.findTagged(move.getView().findViewById(R.id.frag_move_table_frame_layout), R.id.view_key_mapobject_id, "t2"));
        return move;
    }

    /** The order served on B1 opened on the map, and its menu's Move table tapped. */
    private static DiagramFragment moveTable() throws Exception {
        if (TabletSession.value("SELECT OrderID FROM [Order] WHERE OrderID = 'o1'") == null) {
            TabletSession.restaurant();
            TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID)"
                    + " VALUES ('o1', 'b1', '000001', 1, 1, 5000, 1, datetime('now'), 'B1', 'e1')");
            TabletSession.sql("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, RefType, MapObjectID, DinningTableID, DinningTableName, AreaID, BranchID, OrderStatus)"
                    + " VALUES ('r1', 'o1', 502, 't1', 't1', 'B1', 'a1', 'b1', 1)");
        }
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
        return map;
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
