package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;
import vn.com.cyretro.qlnh.object.OrderMenuButton;

/**
 * The table dialog (ServingDialog) that a tap on a served table of the map opens, its More menu,
 * and the windows that popups and dialogs show on top of the screen.
 */
public final class TableDialog {

    private TableDialog() {
    }

    /**
     * Order orderId (number orderNo) served on the table, as the app stores it: its lines are
     * (item id, quantity, line status) triples, priced from the menu, all in edit mode ADD.
     */
    public static void servedOrder(String orderId, String orderNo, String tableId, Object... lines) {
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, EditMode, OrderDate, TableName, EmployeeID, CreatedDate, NumberOfPeople)"
                + " SELECT ?, 'b1', ?, 1, 1, 1, datetime('now', 'localtime'), MapObjectName, 'e1', datetime('now', 'localtime'), 2 FROM MapObject WHERE MapObjectID = ?", orderId, orderNo, tableId);
        for (int i = 0; i < lines.length; i += 3) {
            TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                    + " SELECT ?, ?, InventoryItemID, InventoryItemName, UnitName, ?, Price, Price * ?, ?, InventoryItemType, 1, ? FROM InventoryItem WHERE InventoryItemID = ?",
                    orderId + "-" + lines[i], orderId, lines[i + 1], lines[i + 1], lines[i + 2], i / 3 + 1, lines[i]);
        }
        TabletSession.sql("UPDATE [Order] SET TotalAmount = (SELECT SUM(Amount) FROM OrderDetail WHERE OrderID = ?) WHERE OrderID = ?", orderId, orderId);
        TabletSession.sql("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, RefType, MapObjectID, DinningTableID, DinningTableName, AreaID, BranchID, OrderStatus)"
                + " SELECT ?, ?, 502, MapObjectID, MapObjectID, MapObjectName, AreaID, 'b1', 1 FROM MapObject WHERE MapObjectID = ?", "r-" + orderId, orderId, tableId);
    }

    /**
     * An order of the menu's first dish taken on the table as a waiter does it: tap the free table
     * of the map, the dish, Save. Returns the saved order's ID.
     */
    public static String saveOrder(MapContainerFragment mapPage, String tableId) throws Exception {
        TabletSession.click(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, tableId));
        View orderScreen = mapPage.getAddOrderFragment().getView();
        RecyclerView menu = orderScreen.findViewById(R.id.frag_order_recycleview_product);
        TabletSession.click(menu.findViewHolderForAdapterPosition(0).itemView);
        TabletSession.click(orderScreen.findViewById(R.id.viewBtnSave));
        return TabletSession.value("SELECT RefID FROM DinningTableReference WHERE MapObjectID = ?", tableId);
    }

    public static DialogFragment open(MapContainerFragment mapPage, String tableId) throws Exception {
        TabletSession.click(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, tableId));
        return (DialogFragment) mapPage.getMapFragment().getChildFragmentManager().findFragmentByTag("ServingDialog");
    }

    /** Taps More on the dialog's first order, then the entry of the given type in its popup. */
    public static void pick(DialogFragment tableDialog, OrderButtonType type) throws Exception {
        ViewGroup buttons = tableDialog.getDialog().findViewById(R.id.lnRootButtonBox);
        TabletSession.click(buttons.getChildAt(buttons.getChildCount() - 1));
        ListView popup = list(topWindow());
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            if (((OrderMenuButton) popup.getAdapter().getItem(i)).getButtonType() == type) {
                popup.performItemClick(popup, i, i);
                TabletSession.idle();
                return;
            }
        }
        throw new AssertionError(type + " is not under More");
    }

    /** The window shown last: a popup or a dialog. */
    @SuppressWarnings("unchecked")
    public static View topWindow() throws Exception {
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(windows);
        return roots.get(roots.size() - 1);
    }

    /** The first list in the view tree, as a popup holds its entries. */
    public static ListView list(View root) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof ListView) {
                return (ListView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    queue.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }
}
