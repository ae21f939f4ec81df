package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.dialog.AddCustomerCaculatedDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnh.dialog.QSPromotionDialog;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;

/**
 * A counter sale on a tablet by a cashier whose shift is open, at a restaurant that takes cash:
 * two dishes picked from the grid of their category, Take money, the amount the guest hands over
 * typed, Cash tapped, Finish, and the invoice is kept paid with its dishes and the cash that paid it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QSCounterSaleTest {

    @Test
    public void aSaleOfTwoDishesPaidWithATypedCashAmountKeepsAPaidInvoice() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // Also copies Price into OriginalPrice before the sale reads the dishes.
        TabletSession.sql("UPDATE InventoryItem SET OriginalPrice = Price"); // as the sync stores a dish's price
        CachedPreferences.getInstance().putString("Cache_UserInfo", "{\"EmployeeID\":\"e1\",\"FullName\":\"Nguyen An\",\"ListRole\":\"5\"}");
        AppController.loadUserRole();
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, EmployeeID, CashierID, BranchID, StartTime) VALUES ('s1', 'e1', 'e1', 'b1', datetime('now'))");
        // Only cash is switched on, so the payment list's first row, tapped below, is cash.
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsUsedPaymentTypeByCash', '1')");
        // The options are reread after the insert so the controller sees cash turned on.
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());

        QSAddOrderActivity activity = Robolectric.buildActivity(QSAddOrderActivity.class).setup().visible().get();
        TabletSession.idle();
        QSAddOrderFragment sale = (QSAddOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("QSAddOrderFragment");
        // The first category tile fills the grid. Tiles 0 and 1 are then the two dishes.
        DrawnScreen.tap(((RecyclerView) sale.getView().findViewById(R.id.recyclerParentCategory)).getChildAt(0));
        // each dish is tapped on its tile as the grid draws it (the empty search box keeps the grid shown)
        GridView items = sale.getView().findViewById(R.id.gridViewAllInventoryItem);
        DrawnScreen.tap(items.getChildAt(0).findViewById(R.id.item_product_layout_detail));
        DrawnScreen.tap(items.getChildAt(1).findViewById(R.id.item_product_layout_detail));
        DrawnScreen.draw(activity.getWindow().getDecorView(), "qs-two-dishes");
        // both dishes stand in the sale's lines beside the grid
        assertEquals(2, ((RecyclerView) sale.getView().findViewById(R.id.recyclerOrderDetailBill)).getAdapter().getItemCount());
        // the Subtotal beside the Total is the lines' sum
        assertEquals("55,000", ((TextView) sale.getView().findViewById(R.id.tvIntoMoney)).getText().toString());

        DrawnScreen.tap(sale.getView().findViewById(R.id.btnCalculatorMoney));
        // The take-money dialog is found by its tag in the sale fragment's child manager.
        Dialog takeMoney = ((DialogFragment) sale.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog")).getDialog();
        ((EditText) takeMoney.findViewById(R.id.txt_money)).setText("100000");
        RecyclerView paymentTypes = takeMoney.findViewById(R.id.rcv_payments);
        // Cash is tapped after 100000 is set in the amount field. The change is 100,000 − 55,000 =
        // 45,000, checked on the invoice below.
        DrawnScreen.tap(paymentTypes.getChildAt(0).findViewById(R.id.rl_root_view));
        DrawnScreen.draw(takeMoney.getWindow().getDecorView(), "qs-take-money-typed");
        // The log is cleared just before Finish, so the loop below inspects only what Finish logs.
        ShadowLog.clear();
        DrawnScreen.tap(takeMoney.findViewById(R.id.btnFinish));

        assertEquals("3", TabletSession.value("SELECT PaymentStatus FROM SAInvoice"));
        assertEquals("Pho bo, Tra da", TabletSession.value("SELECT group_concat(ItemName, ', ') FROM (SELECT ItemName FROM SAInvoiceDetail ORDER BY ItemName)"));
        // The cash payment row holds the 55,000 owed, while the 45,000 change is kept on the
        // invoice's ReturnAmount.
        assertEquals("55000", TabletSession.value("SELECT Amount FROM SAInvoicePayment WHERE PaymentType = 1"));
        assertEquals("45000", TabletSession.value("SELECT ReturnAmount FROM SAInvoice"));
        // Finish ends with no exception logged where it marks an online order done
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any logged throwable whose stack trace mentions confirmOnlineOrderDone fails the
            // test, with the log message as the reason.
            assertFalse(item.msg, item.throwable != null && Log.getStackTraceString(item.throwable).contains("confirmOnlineOrderDone"));
        }
    }

    /** A picked dish's more key, then Discount in its options: the discount form opens for that line. */
    @Test
    public void aLinesDiscountOpensItsForm() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        TabletSession.sql("UPDATE InventoryItem SET OriginalPrice = Price");
        QSAddOrderActivity activity = Robolectric.buildActivity(QSAddOrderActivity.class).setup().visible().get();
        TabletSession.idle();
        QSAddOrderFragment sale = (QSAddOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("QSAddOrderFragment");
        DrawnScreen.tap(((RecyclerView) sale.getView().findViewById(R.id.recyclerParentCategory)).getChildAt(0));
        DrawnScreen.tap(((GridView) sale.getView().findViewById(R.id.gridViewAllInventoryItem)).getChildAt(0).findViewById(R.id.item_product_layout_detail));
        // The more key of the only line opens a popup window with the line's options.
        DrawnScreen.tap(((RecyclerView) sale.getView().findViewById(R.id.recyclerOrderDetailBill)).getChildAt(0).findViewById(R.id.imgMoreButton));
        java.util.ArrayList<View> discount = new java.util.ArrayList<>();
        // Every view in the latest popup whose text contains "Discount" is collected. The first
        // match is used.
        org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(discount, "Discount", View.FIND_VIEWS_WITH_TEXT);
        DrawnScreen.tap((View) discount.get(0).getParent()); // the row under the word

        // The discount dialog is looked for in the activity's manager, not the fragment's.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PaymentPromotionDiscountDialog));
    }

    /** VAT taken when asked: two dishes picked, then the VAT box ticked keeps both and adds the 10% VAT. */
    @Test
    public void tickingVatKeepsTheDishesAndAddsItsAmount() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        TabletSession.sql("UPDATE InventoryItem SET OriginalPrice = Price");
        // VAT applies only when asked, at a 10% rate. The options are reread on the next line.
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'HasVATRateWhenRequire', '1'), ('o2', 'VATRate', '10')");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        QSAddOrderActivity activity = Robolectric.buildActivity(QSAddOrderActivity.class).setup().visible().get();
        TabletSession.idle();
        QSAddOrderFragment sale = (QSAddOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("QSAddOrderFragment");
        DrawnScreen.tap(((RecyclerView) sale.getView().findViewById(R.id.recyclerParentCategory)).getChildAt(0));
        GridView items = sale.getView().findViewById(R.id.gridViewAllInventoryItem);
        DrawnScreen.tap(items.getChildAt(0).findViewById(R.id.item_product_layout_detail));
        DrawnScreen.tap(items.getChildAt(1).findViewById(R.id.item_product_layout_detail));

        // VAT is ticked only after both dishes are in the sale.
        DrawnScreen.tap(sale.getView().findViewById(R.id.chkVAT));

        assertEquals(2, ((RecyclerView) sale.getView().findViewById(R.id.recyclerOrderDetailBill)).getAdapter().getItemCount());
        // 10% of the 55,000 subtotal is 5,500. The line count above shows ticking did not drop any
        // dish.
        assertEquals("5,500", ((TextView) sale.getView().findViewById(R.id.edtVATAmount)).getText().toString());
    }

    /** A combo of two parts, then a drink with its discount: the drink's price edited drops the discount and takes the new price. */
    @Test
    public void aDiscountedDrinkAfterACombosPartsTakesItsNewPrice() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // A combo dish at 60,000 with IsCustomCombo set.
        TabletSession.sql("INSERT INTO InventoryItem (InventoryItemID, InventoryItemName, InventoryItemCode, InventoryItemCategoryID, InventoryItemType, Price, UnitName, SortOrder, IsCustomCombo) VALUES ('i3', 'Com trua', 'CT', 'c1', 4, 60000, 'Suat', 3, 1)");
        // Two parts of the combo, each priced 0, under the groups Mon and Nuoc.
        TabletSession.sql("INSERT INTO InventoryItemMaterial (InventoryItemMaterialID, InventoryItemID, ChildItemID, InventoryItemName, UnitName, Quantity, Price, SortOrder, GroupName) VALUES ('m1', 'i3', 'i1', 'Pho bo', 'Bat', 1, 0, 1, 'Mon'), ('m2', 'i3', 'i2', 'Tra da', 'Coc', 1, 0, 2, 'Nuoc')");
        // Every dish allows its price to be edited.
        TabletSession.sql("UPDATE InventoryItem SET OriginalPrice = Price, AllowAdjustPrice = 1");
        // The feature row is inserted before loadUserRole, so it is in place when roles are
        // loaded.
        TabletSession.sql("INSERT INTO FeatureApply (FeatureApplyID, FeatureCode, Language) VALUES ('f1', 'IsAllowUpdateSalePrice', 'vi-VN')");
        AppController.loadUserRole();
        QSAddOrderActivity activity = Robolectric.buildActivity(QSAddOrderActivity.class).setup().visible().get();
        TabletSession.idle();
        QSAddOrderFragment sale = (QSAddOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("QSAddOrderFragment");
        DrawnScreen.tap(((RecyclerView) sale.getView().findViewById(R.id.recyclerParentCategory)).getChildAt(0));
        GridView items = sale.getView().findViewById(R.id.gridViewAllInventoryItem);
        DrawnScreen.tap(items.getChildAt(0).findViewById(R.id.item_product_layout_detail));
        DrawnScreen.tap(items.getChildAt(2).findViewById(R.id.item_product_layout_detail));
        RecyclerView lines = sale.getView().findViewById(R.id.recyclerOrderDetailBill);
        assertEquals(4, lines.getAdapter().getItemCount()); // the combo, its two parts, the drink
        // 10% off the drink
        option(activity, lines.getChildAt(3), "Discount");
        View discount = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BaseConfirmDialog")).getDialog().getWindow().getDecorView();
        DrawnScreen.type((EditText) discount.findViewById(R.id.autoTextReason), "Regular guest");
        // Tapping the percentage field opens a keypad dialog tagged KeyboardDialog in the
        // activity's manager.
        DrawnScreen.tap(discount.findViewById(R.id.edPercentage));
        View keypad = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("KeyboardDialog")).getDialog().getWindow().getDecorView();
        // The keys 1 and 0 followed by Accept enter 10.
        for (int key : new int[]{R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey0, R.id.dialog_key_btnAccept}) {
            DrawnScreen.tap(keypad.findViewById(key));
        }
        DrawnScreen.tap(discount.findViewById(R.id.btnOk));
        // The discount adds one line to the four, making five.
        assertEquals(5, lines.getAdapter().getItemCount());

        option(activity, lines.getChildAt(3), "Edit price");
        // Edit price first shows a confirm dialog. Accepting it opens the price form.
        DrawnScreen.tap(((DialogFragment) sale.getChildFragmentManager().findFragmentByTag("ConfirmDialog")).getDialog().findViewById(R.id.dialog_key_btnAccept));
        DialogFragment price = (DialogFragment) sale.getChildFragmentManager().findFragmentByTag("EditPriceDialog");
        assertTrue("the price form opens", price != null);
        EditText priceField = price.getDialog().findViewById(R.id.etPrice);
        // The field is cleared first, so the typed 8000 replaces the old price instead of being
        // added to it.
        priceField.setText("");
        DrawnScreen.type(priceField, "8000");
        DrawnScreen.tap(price.getDialog().findViewById(R.id.dialog_key_btnAccept));

        // Editing the price removed the discount line, so the count is back to four.
        assertEquals(4, lines.getAdapter().getItemCount()); // the discount gone
        assertEquals("8,000", ((TextView) lines.getChildAt(3).findViewById(R.id.item_detail_bill_txtMoney)).getText().toString());
    }

    /** A set combo of two parts tapped twice: one combo line of two, with its parts under it. */
    @Test
    public void aSetComboTappedTwiceIsOneLineOfTwoWithItsParts() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // A combo of type 4 without IsCustomCombo, at 60,000.
        TabletSession.sql("INSERT INTO InventoryItem (InventoryItemID, InventoryItemName, InventoryItemCode, InventoryItemCategoryID, InventoryItemType, Price, UnitName, SortOrder) VALUES ('i3', 'Com trua', 'CT', 'c1', 4, 60000, 'Suat', 3)");
        TabletSession.sql("INSERT INTO InventoryItemMaterial (InventoryItemMaterialID, InventoryItemID, ChildItemID, InventoryItemName, UnitName, Quantity, Price, SortOrder) VALUES ('m1', 'i3', 'i1', 'Pho bo', 'Bat', 1, 0, 1), ('m2', 'i3', 'i2', 'Tra da', 'Coc', 1, 0, 2)");
        TabletSession.sql("UPDATE InventoryItem SET OriginalPrice = Price");
        QSAddOrderActivity activity = Robolectric.buildActivity(QSAddOrderActivity.class).setup().visible().get();
        TabletSession.idle();
        QSAddOrderFragment sale = (QSAddOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("QSAddOrderFragment");
        DrawnScreen.tap(((RecyclerView) sale.getView().findViewById(R.id.recyclerParentCategory)).getChildAt(0));
        GridView items = sale.getView().findViewById(R.id.gridViewAllInventoryItem);
        DrawnScreen.tap(items.getChildAt(0).findViewById(R.id.item_product_layout_detail));
        // Grid tile 0, the combo, is tapped a second time.
        DrawnScreen.tap(items.getChildAt(0).findViewById(R.id.item_product_layout_detail));

        RecyclerView lines = sale.getView().findViewById(R.id.recyclerOrderDetailBill);
        // Three lines means the second tap raised the combo's quantity and did not add a second
        // set of parts.
        assertEquals(3, lines.getAdapter().getItemCount());
        assertEquals("2", ((TextView) lines.getChildAt(0).findViewById(R.id.item_detail_bill_txtQuantity)).getText().toString());
        // 2 × 60,000 = 120,000 for the subtotal. The parts cost 0.
        assertEquals("120,000", ((TextView) sale.getView().findViewById(R.id.tvIntoMoney)).getText().toString());
    }

    /** A line's more key, then the option under the given word in its popup. */
    private static void option(QSAddOrderActivity activity, View line, String word) throws Exception {
        DrawnScreen.tap(line.findViewById(R.id.imgMoreButton));
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Collects the popup's views whose text contains the word and taps the parent of the first
        // match. A word found nowhere makes get(0) throw.
        org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        DrawnScreen.tap((View) found.get(0).getParent());
    }

    @Test
    public void aCategoryTileTakesAFingerAtItsCentre() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // a combo on the menu gives the bar a second tile, so the first has its separator
        TabletSession.sql("INSERT INTO InventoryItem (InventoryItemID, InventoryItemName, InventoryItemCode, InventoryItemCategoryID, InventoryItemType, Price, UnitName, SortOrder) VALUES ('i3', 'Com trua', 'CT', 'c1', 4, 60000, 'Suat', 3)");
        TabletSession.sql("UPDATE InventoryItem SET OriginalPrice = Price");
        QSAddOrderActivity activity = Robolectric.buildActivity(QSAddOrderActivity.class).setup().visible().get();
        TabletSession.idle();
        QSAddOrderFragment sale = (QSAddOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("QSAddOrderFragment");
        RecyclerView tiles = sale.getView().findViewById(R.id.recyclerParentCategory);
        GridView items = sale.getView().findViewById(R.id.gridViewAllInventoryItem);
        // A touch, not a click, is sent to the first tile, and queued work is then run before the
        // grid is read.
        DrawnScreen.touch(tiles.getChildAt(0));
        TabletSession.idle();
        DrawnScreen.draw(activity.getWindow().getDecorView(), "qs-category-tiles");
        // the Upsell tile, picked by a finger at its centre, fills the grid with the menu's three dishes
        assertEquals(3, items.getAdapter().getCount());
    }

    /** A cashier's sale, its promotion key, then a member's card code takes her; a customer-app card's opens the add-card form, and saved she is kept as a member. */
    @Test
    public void aCardCodeInThePromotionDialogTakesTheMemberOrAddsHerCard() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            TabletSession.login();
            TabletSession.restaurant();
            TabletSession.sql("UPDATE InventoryItem SET OriginalPrice = Price");
            CachedPreferences.getInstance().putString("Cache_UserInfo", "{\"EmployeeID\":\"e1\",\"FullName\":\"Nguyen An\",\"ListRole\":\"5\"}");
            AppController.loadUserRole();
            TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, EmployeeID, CashierID, BranchID, StartTime) VALUES ('s1', 'e1', 'e1', 'b1', datetime('now'))");
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            // Membership lookup is switched on for branch b1, and the options are reread on the
            // next line.
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'IsUseMemberShip5Food', '1')");
            AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
            cloud.put("Membership", "MembershipCode", JsonParser.parseString("{MembershipCode: 'C123', FullName: 'Mai', PhoneNumber: '0907654321'}").getAsJsonObject());
            cloud.put("Membership", "MembershipCode", JsonParser.parseString("{MembershipId: 7, MembershipCode: 'M007', FullName: 'Lan', PhoneNumber: '0909000007'}").getAsJsonObject());
            QSAddOrderActivity activity = Robolectric.buildActivity(QSAddOrderActivity.class).setup().visible().get();
            AppConfig.setScreenWidth(CommonUtils.getScreenWidth(activity)); // as the login screen leaves it
            TabletSession.idle();
            QSAddOrderFragment sale = (QSAddOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("QSAddOrderFragment");
            // The first category tile, then its first dish, so the sale has a line before the
            // promotion key is tapped.
            TabletSession.click(((RecyclerView) sale.getView().findViewById(R.id.recyclerParentCategory)).getChildAt(0));
            DrawnScreen.tap(((GridView) sale.getView().findViewById(R.id.gridViewAllInventoryItem)).getChildAt(0).findViewById(R.id.item_product_layout_detail));
            DrawnScreen.tap(sale.getView().findViewById(R.id.ibnSelectPromotion));
            // The promotion dialog is found by its class's simple name as the tag.
            QSPromotionDialog promotions = (QSPromotionDialog) activity.getSupportFragmentManager().findFragmentByTag(QSPromotionDialog.class.getSimpleName());
            View dialog = promotions.getView();
            MISAAutoCompleteTextViewSearch customer = dialog.findViewById(R.id.autoTextCustomer);
            // The card code M007 is typed and searched. Waiting ends when the customer field reads
            // Lan.
            DrawnScreen.type((EditText) dialog.findViewById(R.id.autoTextCardNo), "M007");
            DrawnScreen.tap(dialog.findViewById(R.id.imgBtnSearchCardCode));
            CloudSession.await(() -> "Lan".equals(customer.getText()));
            ((EditText) dialog.findViewById(R.id.autoTextCardNo)).setText("");
            // The field is emptied first, so C123 is typed alone. Searching it opens the add-card
            // form as a child of the promotion dialog.
            DrawnScreen.type((EditText) dialog.findViewById(R.id.autoTextCardNo), "C123");
            DrawnScreen.tap(dialog.findViewById(R.id.imgBtnSearchCardCode));
            CloudSession.await(() -> promotions.getChildFragmentManager().findFragmentByTag(AddCustomerCaculatedDialog.class.getSimpleName()) != null);
            // Queued work runs so the form's fields are filled before they are read.
            TabletSession.idle();
            View form = promotions.getChildFragmentManager().findFragmentByTag(AddCustomerCaculatedDialog.class.getSimpleName()).getView();
            assertEquals("Mai", ((EditText) form.findViewById(R.id.edt_customer_name)).getText().toString());
            // Saving the form is followed by a wait for the local Customer row with card C123 to
            // get a MemberShipID.
            DrawnScreen.tap(form.findViewById(R.id.bt_add_customer_draft));
            CloudSession.await(() -> TabletSession.value("SELECT MemberShipID FROM Customer WHERE MemberShipCode = 'C123'") != null);

            assertEquals("8", TabletSession.value("SELECT MemberShipID FROM Customer WHERE MemberShipCode = 'C123'"));
            assertEquals(8, cloud.rows("Membership").get(0).get("MembershipId").getAsInt());
            // The promotion dialog's customer field now shows Mai.
            assertEquals("Mai", customer.getText());
            DrawnScreen.tap(dialog.findViewById(R.id.dialog_key_btnAccept)); // Accept, in the dialog's bottom bar, takes her into the sale
        } finally {
            cloud.stop();
        }
    }
}
