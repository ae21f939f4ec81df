/*
 * Covers the waiter's check of a sent order's items from the table dialog. The first test links
 * the kitchen to the bar area this tablet prints for and turns on the check-order option. It gives
 * one tea back and checks the recipe slip, both as printed bytes and as the layout captured by a
 * fragment lifecycle callback. It also checks that the check screen closes and that the line is
 * marked. The second test seeds a promotion tea line, fully given back, with a child cake line. It
 * checks that taking one tea back changes the cakes' used count in proportion.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Arrays;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnh.object.OrderMenuButton;
import vn.com.cyretro.qlnh.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnh.view.OrderButtonItemLayout;

/**
 * The recipe slip: with the kitchen printer's check-order option on, a waiter's check of a sent
 * order's items that gives one back prints the slip on the kitchen's printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitchenRecipeSlipTest {

    @Test
    public void aCheckThatGivesAnItemBackPrintsTheSlipTitledWithTheLineOnOneRow() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            KitchenSendTest.kitchen(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew", "PrintKitchenBarCheckOrder");
            // the kitchen serves the bar area that this tablet prints for
            TabletSession.sql("INSERT INTO AreaService (AreaServiceID, BranchID, AreaServiceName) VALUES ('s1', 'b1', 'Bar')");
            // Points the kitchen at the inserted area s1, which the print setting below also names
            // as the area printed directly.
            TabletSession.sql("UPDATE Kitchen SET AreaServiceID = 's1'");
            CachedPreferences preferences = CachedPreferences.getInstance();
            // Reads the stored print setting, sets s1 as the direct-print kitchen area and writes
            // it back under the same key.
            PrintOrderDataSettingCache setting = GsonHelper.getDefaultGson().fromJson(preferences.getString("KEY_PRINT_ORDER_DATA_SETTING", ""), PrintOrderDataSettingCache.class);
            setting.setKitchenAreaIDPrintDirect("s1");
            preferences.putString("KEY_PRINT_ORDER_DATA_SETTING", GsonHelper.getDefaultGson().toJson(setting));
            // The signed-in user is given as cached JSON, whose full name appears on the tickets.
            preferences.putString("Cache_UserInfo", "{\"EmployeeID\":\"e1\",\"FullName\":\"Nguyen An\",\"ListRole\":\"6\"}");
            MainActivity activity = KitchenSendTest.order(R.id.viewBtnSendKitchen, 0, 0);
            byte[] sent = KitchenSendTest.settled(kitchenPrinter, 0);

            // the table dialog's Check items, one tea given back, Payment
            MapContainerFragment mapPage = activity.getPagerAdapter();
            ViewGroup buttons = TableDialog.open(mapPage, "t1").getDialog().findViewById(R.id.lnRootButtonBox);
            // OrderButtonItemLayout keeps its button in a private field, so reflection reads
            // menuButton to find the CHECK_OUT_ITEM button. Any button whose type matches is
            // clicked.
            Field type = OrderButtonItemLayout.class.getDeclaredField("menuButton");
            type.setAccessible(true);
            for (int i = 0; i < buttons.getChildCount(); i++) {
                if (((OrderMenuButton) type.get(buttons.getChildAt(i))).getButtonType() == OrderButtonType.CHECK_OUT_ITEM) {
                    TabletSession.click(buttons.getChildAt(i));
                }
            }
            View check = mapPage.getCheckProductFragment().getView();
            // the slip as the print dialog lays it out; the dialog closes once the slip is printed
            View[] slip = new View[1];
            // Registered recursively on the check fragment's child manager. The print fragment's
            // view is caught when created, even though the dialog is gone by the time the slip is
            // read.
            mapPage.getCheckProductFragment().getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                    if (f instanceof PrintOrderParentFragment) slip[0] = v;
                }
            }, true);
            RecyclerView lines = check.findViewById(R.id.frag_check_product_recycleview);
            // titles over the rows; the tea's row reads its name, ordered, given back and used in a row
            DrawnScreen.touch(lines.getChildAt(0).findViewById(R.id.item_check_product_imgPlus));
            TabletSession.idle();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "check-items");
            assertEquals(Arrays.asList("Item name Quantity Given back Used", "Tra da (Coc) 2 1 1"),
                    DrawnScreen.lines((View) lines.getParent()).subList(1, 3));
            DrawnScreen.touch(check.findViewById(R.id.frag_check_product_btnPayment));
            TabletSession.idle();

            // Reads only what arrived after the send's bytes. The slip must add more than 1000
            // bytes, so something image-sized was printed.
            byte[] printed = KitchenSendTest.settled(kitchenPrinter, sent.length);
            assertTrue(printed.length > sent.length + 1000);
            DrawnScreen.drawPrint(Arrays.copyOfRange(printed, sent.length, printed.length), "kitchen-recipe-slip");
            String text = KitchenSendAgainTest.lines(slip[0]);
            // The slip lists the given-back quantity, 1 Coc, not the 2 ordered.
            assertTrue(text, text.matches("Recipe\\|Table name B1\\|Order no 000001\\|Order date .*\\|Item name Quantity Unit\\|Tra da 1 Coc\\|"));
            assertEquals("Tra da 1 Coc", KitchenSendTemplatesTest.line(slip[0]));
            // printed, the check screen closes with its message
            TabletSession.idle();
            // After idle the check fragment is gone, and the success message is the last one
            // shown.
            assertNull(mapPage.getCheckProductFragment());
            assertEquals(activity.getString(R.string.common_msg_request_payment_success), TabletSession.lastMessage());
            // The tea's line is marked with PrintCheckOrderStatus 1 once its slip has printed.
            assertEquals("1", TabletSession.value("SELECT PrintCheckOrderStatus FROM OrderDetail WHERE ItemName = 'Tra da'"));
        }
    }

    /**
     * A promotion line all given back at an earlier check (2 teas, each with 2 cakes) and one tea
     * taken back off the given-back count: one tea's 2 cakes are used again, 2 of the 4 still given back.
     */
    @Test
    public void aPromotionLineGivenBackEarlierScalesItsChildren() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            KitchenSendTest.kitchen(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            CachedPreferences.getInstance().putString("Cache_UserInfo", "{\"EmployeeID\":\"e1\",\"FullName\":\"Nguyen An\",\"ListRole\":\"6\"}");
            MainActivity activity = KitchenSendTest.order(R.id.viewBtnSendKitchen, 0, 0);
            KitchenSendTest.settled(kitchenPrinter, 0);
            // Turns the tea line into a promotion line with nothing used and both teas given back.
            TabletSession.sql("UPDATE OrderDetail SET PromotionID = 'pr1', Quantity = 0, ReturnQuantity = 2");
            // Adds a Banh child row for each existing line, with ParentID set to that line's ID.
            // Its 4 given back means 2 cakes per tea.
            TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ParentID, ItemID, ItemName, Quantity, ReturnQuantity, OrderDetailStatus, SortOrder, InventoryItemType) "
                    + "SELECT 'cake1', OrderID, OrderDetailID, 'cake', 'Banh', 0, 4, OrderDetailStatus, SortOrder, InventoryItemType FROM OrderDetail");

            MapContainerFragment mapPage = activity.getPagerAdapter();
            ViewGroup buttons = TableDialog.open(mapPage, "t1").getDialog().findViewById(R.id.lnRootButtonBox);
            Field type = OrderButtonItemLayout.class.getDeclaredField("menuButton");
            type.setAccessible(true);
            for (int i = 0; i < buttons.getChildCount(); i++) {
                if (((OrderMenuButton) type.get(buttons.getChildAt(i))).getButtonType() == OrderButtonType.CHECK_OUT_ITEM) {
                    TabletSession.click(buttons.getChildAt(i));
                }
            }
            View check = mapPage.getCheckProductFragment().getView();
            RecyclerView lines = check.findViewById(R.id.frag_check_product_recycleview);
            // Minus on the tea's row takes one tea off the given-back count: 2 becomes 1, so one
            // tea is used again.
            DrawnScreen.touch(lines.getChildAt(0).findViewById(R.id.item_check_product_imgMinus));
            TabletSession.idle();
            // Row 1 is the cake child. Its used count scales with the tea: 1 tea used × 2 cakes
            // per tea = 2, leaving 4 - 2 = 2 given back.
            assertEquals("2", ((TextView) lines.getChildAt(1).findViewById(R.id.item_check_product_tvRealUsed)).getText().toString());
        }
    }
}
