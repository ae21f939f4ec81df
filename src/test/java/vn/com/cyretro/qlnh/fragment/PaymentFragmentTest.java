package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.dialog.AcceptDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.dialog.EditCheckInCheckOutTimeDialog;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The payment of an order served on table B1: the screen makes the invoice from the order, Take
 * money shows its total, and Finish sends the invoice to the restaurant's server before it is kept
 * on the device: with no server answering, nothing is kept and the cashier is told; with the
 * server's answer, the paid invoice is kept under the number the server gave. A member's points,
 * as the membership service keeps them, pay part of what is owed. A finger on a line's quantity
 * types its new quantity; the edit-time icon of a line sold by time opens its times.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFragmentTest {

    /** Opens the payment of order o1 (one Tra da, 5,000 on table B1) and taps Take money. */
    private static DialogFragment takeMoney() throws Exception {
        PaymentFragment paymentScreen = openPayment();
        TabletSession.click(paymentScreen.getView().findViewById(R.id.btnTakeMoney));
        return (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog");
    }

    /** Opens the payment of order o1 after the given statements (the order's customer). */
    private static PaymentFragment openPayment(String... statements) throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 5000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                + " VALUES ('d1', 'o1', 'i2', 'Tra da', 'Coc', 1, 5000, 5000, 2, 5, 1, 1)");
        TabletSession.sql("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, RefType, MapObjectID, DinningTableID, DinningTableName, AreaID, BranchID, OrderStatus)"
                + " VALUES ('r1', 'o1', 502, 't1', 't1', 'B1', 'a1', 'b1', 1)");
        for (String statement : statements) {
            TabletSession.sql(statement);
        }
        // the restaurant's options, as the main screen applies them at its start
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("order_id", "o1").putExtra("KEY_IS_FROM_ADD_ORDER_SCREEN", true)).setup().visible().get();
        TabletSession.idle();
        return (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
    }

    @Test
    public void theScreensButtonsDoTheirJobs() throws Exception {
        PaymentFragment paymentScreen = openPayment();
        View options = paymentScreen.getView().findViewById(R.id.fragmentPaymentOption);
        int shown = options.getVisibility();
        TabletSession.click(paymentScreen.getView().findViewById(R.id.imgShowPaymentOption));
        assertNotEquals(shown, options.getVisibility());

        TabletSession.click(paymentScreen.getView().findViewById(R.id.tvShowDetail));
        assertTrue(paymentScreen.getActivity().getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getSimpleName()) instanceof AcceptDialog);

        TabletSession.click(paymentScreen.getView().findViewById(R.id.btnSaveBillDraft));
        assertEquals("1", TabletSession.value("SELECT PaymentStatus FROM SAInvoice WHERE OrderID = 'o1'"));
    }

    @Test
    public void takeMoneyShowsTheOrderTotalAndKeepsNoInvoiceTheServerDidNotSave() throws Exception {
        DialogFragment takeMoney = takeMoney();
        assertNotNull(takeMoney);
        assertEquals("5,000", ((TextView) takeMoney.getDialog().findViewById(R.id.tvLabelTotalAmount)).getText().toString());

        TabletSession.click(takeMoney.getDialog().findViewById(R.id.btnFinish));
        assertEquals(takeMoney.getString(R.string.common_msg_something_were_wrong), TabletSession.lastMessage());
        assertNull(TabletSession.value("SELECT RefID FROM SAInvoice WHERE OrderID = 'o1'"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMemberUsesPointsAndTheTotalDropsByTheirWorth() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // the member's points, as the membership service keeps them: 1 point pays 1,000
            JsonObject member = new JsonObject();
            member.addProperty("MembershipId", 7);
            member.addProperty("AvailablePoint", 120);
            member.addProperty("PreferentialPoint", 1);
            member.addProperty("PreferentialAmount", 1000);
            member.addProperty("PreferentialType", 1);
            cloud.put("Membership", "MembershipId", member);
            PaymentFragment paymentScreen = openPayment(
                    "INSERT INTO Customer (CustomerID, CustomerName, Tel, MemberShipID, MemberShipCode, MemberLevelName) VALUES ('c1', 'Lan', '0901234567', 7, 'M007', 'Gold')",
                    "UPDATE [Order] SET CustomerID = 'c1', CustomerName = 'Lan' WHERE OrderID = 'o1'");
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            View screen = paymentScreen.getView();
            // the width the main screen measured, which the app's dialogs take theirs from
            MainActivity.deviceWidthPx = screen.getRootView().getWidth();
            assertEquals("5,000", text(screen, R.id.tvRemainAmount));

            DrawnScreen.tap(screen.findViewById(R.id.tvPointBalance));
            DialogFragment points = (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("UsePointDialog");
            View content = points.getDialog().getWindow().getDecorView();
            CloudSession.await(content.findViewById(R.id.lnContent)::isShown);
            TabletSession.idle();
            DrawnScreen.draw(points.getDialog().getWindow().getDecorView(), "use-points");
            assertEquals("120", text(content, R.id.tvTotalPoint));
            assertTrue(text(content, R.id.tvCardDescription).contains("(1 points = 1,000"));
            DrawnScreen.tap(content.findViewById(R.id.tvUsedPoint));
            DialogFragment keys = (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("KeyboardDialog");
            TabletSession.click(keys.getDialog().findViewById(R.id.dialog_key_btnKey2));
            TabletSession.click(keys.getDialog().findViewById(R.id.dialog_key_btnAccept));
            DrawnScreen.tap(points.getDialog().findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> points.getDialog() == null);
            TabletSession.idle();
            // two points pay 2,000 of the 5,000 owed
            assertEquals("3,000", text(screen, R.id.tvRemainAmount));
            DrawnScreen.draw(paymentScreen.getActivity().getWindow().getDecorView(), "payment-points");
        } finally {
            cloud.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFingerOnALinesQuantityTypesItsNewQuantity() throws Exception {
        PaymentFragment paymentScreen = openPayment();
        View screen = paymentScreen.getView();
        MainActivity.deviceWidthPx = screen.getRootView().getWidth();
        RecyclerView lines = screen.findViewById(R.id.recyclerOrderDetail);
        DrawnScreen.tap(lines.getChildAt(0).findViewById(R.id.tvQuantity));
        DialogFragment keys = (DialogFragment) paymentScreen.getParentFragmentManager().findFragmentByTag("KeyboardDialog");
        View keypad = keys.getDialog().getWindow().getDecorView();
        DrawnScreen.tap(keypad.findViewById(R.id.dialog_key_btnKey3));
        DrawnScreen.draw(keypad, "payment-quantity");
        DrawnScreen.tap(keypad.findViewById(R.id.dialog_key_btnAccept));
        // three Tra da at 5,000
        assertEquals("3", text(lines.getChildAt(0), R.id.tvQuantity));
        assertEquals("15,000", text(screen, R.id.tvRemainAmount));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEditTimeIconOfALineSoldByTimeOpensItsTimes() throws Exception {
        PaymentFragment paymentScreen = openPayment("UPDATE OrderDetail SET CheckIn = datetime('now', '-1 hours') WHERE OrderDetailID = 'd1'");
        vn.com.cyretro.qlnh.common.AppConfig.setScreenWidth(1280); // the screen's width as the main screen measured it
        RecyclerView lines = paymentScreen.getView().findViewById(R.id.recyclerOrderDetail);
        DrawnScreen.tap(lines.getChildAt(0).findViewById(R.id.imgEditTime));
        DialogFragment edit = (DialogFragment) paymentScreen.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EditCheckInCheckOutTimeDialog).findFirst().get();
        View content = edit.getDialog().getWindow().getDecorView();
        DrawnScreen.draw(content, "edit-time");
        // each value stands in its label's row, on the label's line
        int[] rows = {R.id.layoutTimeCheckIn, R.id.tvTimeCheckInValue, R.id.layoutDateCheckIn, R.id.tvDateCheckInValue,
                R.id.layoutEditTimeCheckOut, R.id.tvTimeCheckOutValue, R.id.layoutEditDateCheckOut, R.id.tvDateCheckOutValue};
        for (int i = 0; i < rows.length; i += 2) {
            android.view.ViewGroup row = content.findViewById(rows[i]);
            TextView value = content.findViewById(rows[i + 1]);
            DrawnScreen.assertOnScreen(value);
            assertEquals(row, value.getParent());
            assertEquals(row.getChildAt(0).getTop(), value.getTop());
            assertTrue(value.getText().length() > 0);
        }
        // a finger on the check-in time opens its picker; the picked time shows and OK keeps it
        DrawnScreen.touch(content.findViewById(R.id.tvTimeCheckInValue));
        TabletSession.idle();
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateTime(0, 5);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TabletSession.idle();
        assertTrue(text(content, R.id.tvTimeCheckInValue), text(content, R.id.tvTimeCheckInValue).matches("12:05 AM|00:05"));
        DrawnScreen.touch(content.findViewById(R.id.btnOk));
        TabletSession.idle();
        assertTrue(paymentScreen.getChildFragmentManager().getFragments().stream().noneMatch(f -> f instanceof EditCheckInCheckOutTimeDialog));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFingerPicksTheReasonOfAnAddedPromotion() throws Exception {
        PaymentFragment paymentScreen = openPayment("INSERT INTO Reason (ReasonID, ReasonName, ReasonType) VALUES ('re1', 'Birthday', 1), ('re2', 'Regular guest', 1)");
        View screen = paymentScreen.getView();
        MainActivity.deviceWidthPx = screen.getRootView().getWidth();
        TabletSession.click(screen.findViewById(R.id.imgShowPaymentOption));
        DrawnScreen.tap(screen.getRootView().findViewById(R.id.btnAddPromotion));
        DialogFragment promotion = (DialogFragment) paymentScreen.getParentFragmentManager().findFragmentById(R.id.fragmentPaymentOption)
                .getChildFragmentManager().findFragmentByTag("BaseConfirmDialog");
        View content = promotion.getDialog().getWindow().getDecorView();
        DrawnScreen.tap(content.findViewById(R.id.imgBtnDropdown));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        android.widget.AutoCompleteTextView reason = content.findViewById(R.id.autoTextReason);
        View row = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(reason, "mPopup")).getListView().getChildAt(1);
        DrawnScreen.draw(content, "payment-promotion");
        DrawnScreen.draw(row.getRootView(), "payment-promotion-reasons");
        // a row as high as a finger's touch (48dp), and a touch at its centre picks its reason
        assertTrue(row.getHeight() + " px", row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density);
        DrawnScreen.touch(row);
        TabletSession.idle();
        assertEquals("Regular guest", reason.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLinesDiscountSaysWhatToFixAndTakesItsAmount() throws Exception {
        PaymentFragment paymentScreen = openPayment();
        View screen = paymentScreen.getView();
        MainActivity.deviceWidthPx = screen.getRootView().getWidth();
        DrawnScreen.tap(((RecyclerView) screen.findViewById(R.id.recyclerOrderDetail)).getChildAt(0).findViewById(R.id.imgBtnPromotion));
        DrawnScreen.tap(org.robolectric.Shadows.shadowOf(paymentScreen.getActivity().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.viewDiscount));
        DialogFragment discount = (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("BaseConfirmDialog");
        View content = discount.getDialog().getWindow().getDecorView();
        DrawnScreen.draw(content, "payment-line-discount");
        assertEquals("Reason", ((TextView) content.findViewById(R.id.autoTextReason)).getHint().toString());
        DrawnScreen.tap(content.findViewById(R.id.btnOk));
        assertEquals("Enter a reason", TabletSession.lastMessage());

        ((TextView) content.findViewById(R.id.autoTextReason)).setText("Birthday");
        DrawnScreen.tap(content.findViewById(R.id.rbtnMoney));
        DrawnScreen.tap(content.findViewById(R.id.edMoney));
        View keypad = ((DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("KeyboardDialog")).getDialog().getWindow().getDecorView();
        for (int key : new int[]{R.id.dialog_key_btnKey6, R.id.dialog_key_btnKey000, R.id.dialog_key_btnAccept}) {
            DrawnScreen.tap(keypad.findViewById(key));
        }
        // 6,000 off a line of 5,000
        assertEquals("The discount can't be more than the line's amount", TabletSession.lastMessage());
        for (int key : new int[]{R.id.dialog_key_btnKeyBack, R.id.dialog_key_btnAccept}) {
            DrawnScreen.tap(keypad.findViewById(key));
        }
        DrawnScreen.tap(content.findViewById(R.id.btnOk));
        assertEquals("4,400", text(screen, R.id.tvRemainAmount));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFingerFindsTheCustomerInTheCustomerField() throws Exception {
        PaymentFragment paymentScreen = openPayment("INSERT INTO Customer (CustomerID, CustomerName, Tel) VALUES ('c1', 'Lan', '0901234567'), ('c2', 'Minh', '0907654321')");
        View screen = paymentScreen.getView();
        TabletSession.click(screen.findViewById(R.id.imgShowPaymentOption));
        vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch search = screen.getRootView().findViewById(R.id.autoTextCustomer);
        android.widget.AutoCompleteTextView field = search.getAutoCompleteTextView();
        DrawnScreen.draw(screen.getRootView(), "payment-customer-field");
        assertEquals("Find customer", field.getHint().toString());
        // the field takes its row's room, beside the row's icon and Add customer
        View row = (View) search.getParent();
        assertTrue(field.getWidth() + " of " + row.getWidth() + " px", field.getWidth() > row.getWidth() / 2);
        DrawnScreen.touch(field);
        assertTrue(field.hasFocus());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a user's pause before typing
        field.setText("lan");
        for (int i = 0; i < 100 && !field.isPopupShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        View lan = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(field, "mPopup")).getListView().getChildAt(0);
        DrawnScreen.draw(lan.getRootView(), "payment-customer-found");
        DrawnScreen.touch(lan);
        TabletSession.idle();
        assertEquals("Lan", field.getText().toString());
        TabletSession.click(screen.findViewById(R.id.btnSaveBillDraft));
        assertEquals("c1", TabletSession.value("SELECT CustomerID FROM SAInvoice WHERE OrderID = 'o1'"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void vatAndServiceOfTheOptionsAreChargedSavedAndPrinted() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            // 2 Pho bo (100,000) with VAT 10% and service 5%: the VAT is on the dishes, as no option taxes the service
            PaymentFragment paymentScreen = openPayment(
                    "UPDATE OrderDetail SET ItemID = 'i1', ItemName = 'Pho bo', UnitName = 'Bat', Quantity = 2, UnitPrice = 50000, Amount = 100000, InventoryItemType = 1",
                    "INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'HasVATRate', '1'), ('op2', 'b1', 'VATRate', '10'),"
                            + " ('op3', 'b1', 'HasCalcService', '1'), ('op4', 'b1', 'HasServiceRate', '1'), ('op5', 'b1', 'ServiceRate', '5')");
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            PrintInfo bill = new PrintInfo();
            bill.setEConnectType(ConnectType.WIFI);
            bill.setIpMac("127.0.0.1");
            bill.setPort(printer.getPort());
            bill.setEPageType(PageType.K80);
            bill.setEPrintType(PrintType2.PRINT_DEFAULT);
            bill.setOnPrint(true);
            PrintData printData = new PrintData();
            printData.setESendType(SendType.SEND_BILL);
            printData.setPrintInfo(bill);
            PrintInfoList printers = new PrintInfoList();
            printers.add(printData);
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(printers));
            CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
            View screen = paymentScreen.getView();
            assertEquals("5,000", text(screen, R.id.edServiceAmount));
            assertEquals("10,000", text(screen, R.id.edVatAmount));
            assertEquals("115,000", text(screen, R.id.tvRemainAmount));

            DrawnScreen.tap(screen.findViewById(R.id.btnTakeMoney));
            DialogFragment takeMoney = (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog");
            DrawnScreen.tap(takeMoney.getDialog().findViewById(R.id.btnPrintAndFinish));
            CloudSession.await(() -> TabletSession.value("SELECT RefID FROM SAInvoice WHERE OrderID = 'o1' AND PaymentStatus = 3") != null);
            assertEquals("100000|5000|10|10000|115000", TabletSession.value(
                    "SELECT CAST(Amount AS INT) || '|' || CAST(ServiceAmount AS INT) || '|' || CAST(VATRate AS INT) || '|' || CAST(VATAmount AS INT) || '|' || CAST(TotalAmount AS INT) FROM SAInvoice WHERE OrderID = 'o1'"));
            // the print dialog connects after its delay: the clock runs on while the bill comes
            for (int i = 0; i < 300 && !printer.text().endsWith("\u001dVB\u0000"); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            String printed = printer.text();
            assertTrue(printed, printed.matches("(?s).*VAT \\(10%\\) +10,000.*Service amount \\(5.0%\\) +5,000.*Total amount +115,000.*"));
        } finally {
            cloud.stop();
        }
    }

    /** A service rate kept with a decimal comma, 2,5%, charges 2,500 on 100,000 of dishes. */
    @Test
    public void aServiceRateWithADecimalCommaIsCharged() throws Exception {
        PaymentFragment paymentScreen = openPayment(
                "UPDATE OrderDetail SET ItemID = 'i1', ItemName = 'Pho bo', UnitName = 'Bat', Quantity = 2, UnitPrice = 50000, Amount = 100000, InventoryItemType = 1",
                "INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op3', 'b1', 'HasCalcService', '1'), ('op4', 'b1', 'HasServiceRate', '1'), ('op5', 'b1', 'ServiceRate', '2,5')");
        assertEquals("2,500", text(paymentScreen.getView(), R.id.edServiceAmount));
        assertEquals("102,500", text(paymentScreen.getView(), R.id.tvRemainAmount));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDraftBillPrintedAsAnImageReadsItsLinesAndTotal() throws Exception {
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            PaymentFragment paymentScreen = openPayment(
                    "INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                            + " VALUES ('d2', 'o1', 'i1', 'Pho bo', 'Bat', 2, 50000, 100000, 2, 1, 1, 0)",
                    "UPDATE [Order] SET TotalAmount = 105000 WHERE OrderID = 'o1'",
                    "INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'HasPrintSAInvoiceTemporary', '1')");
            // the bill printer as a new user leaves it: Wi-Fi, K80, no template (template 2, an image)
            PrintInfo bill = new PrintInfo();
            bill.setEConnectType(ConnectType.WIFI);
            bill.setIpMac("127.0.0.1");
            bill.setPort(printer.getPort());
            bill.setEPageType(PageType.K80);
            bill.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2);
            bill.setEPrintType(PrintType2.PRINT_BITMAP);
            bill.setOnPrint(true);
            PrintData printData = new PrintData();
            printData.setESendType(SendType.SEND_BILL);
            printData.setPrintInfo(bill);
            PrintInfoList printers = new PrintInfoList();
            printers.add(printData);
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(printers));
            CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
            // the payment screen reads the bill printer as it comes back to the front
            paymentScreen.onResume();
            TabletSession.idle();
            DrawnScreen.tap(paymentScreen.getView().findViewById(R.id.btnPrintBillDraft));
            List<String> lines = DrawnScreen.printedBill(printer, paymentScreen.getActivity().getSupportFragmentManager(), "bill-draft");
            for (String line : new String[]{"Table name B1", "1. Pho bo 2 50,000 100,000", "2. Tra da 1 5,000 5,000",
                    "Total amount 105,000", "Remain amount 105,000"}) {
                assertTrue(line + " in " + lines, lines.contains(line));
            }
        }
    }

    @Test
    public void finishKeepsThePaidInvoiceTheServerSaved() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            DialogFragment takeMoney = takeMoney();
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            TabletSession.click(takeMoney.getDialog().findViewById(R.id.btnFinish));
            CloudSession.await(() -> TabletSession.value("SELECT RefID FROM SAInvoice WHERE OrderID = 'o1'") != null);

            String refId = TabletSession.value("SELECT RefID FROM SAInvoice WHERE OrderID = 'o1'");
            assertEquals(refId, cloud.rows("SAInvoice").get(0).get("RefID").getAsString());
            assertEquals("000001", TabletSession.value("SELECT RefNo FROM SAInvoice WHERE RefID = ?", refId));
            assertEquals("Tra da", TabletSession.value("SELECT ItemName FROM SAInvoiceDetail WHERE RefID = ?", refId));
            assertEquals("5000", TabletSession.value("SELECT Amount FROM SAInvoicePayment WHERE RefID = ?", refId));
            assertEquals("4", TabletSession.value("SELECT OrderStatus FROM [Order] WHERE OrderID = 'o1'"));
        } finally {
            cloud.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDeliverySentToItsPartnerKeepsTheOrderCodeThePartnerGave() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // a delivery, kept as the server's save leaves it (EditMode 0), to Hang Bai (Hoan Kiem, Ha Noi) by the
            // partner's Bike service, from the restaurant in Phuc Xa (Ba Dinh)
            PaymentFragment paymentScreen = openPayment("UPDATE [Order] SET EditMode = 0, OrderType = 3, OrderStatus = 8, DeliveryForm = 'AHM', ServiceType = 'BIKE', CustomerName = 'Lan',"
                            + " ShippingAddress = '12 Hang Bai', ProvinceOrCity = 'VN01', District = 'VN0102', WardOrCommune = 'VN010202' WHERE OrderID = 'o1'",
                    "INSERT INTO Location (LocationID, Kind, LocationName) VALUES ('VN01', 1, 'Ha Noi'), ('VN0101', 2, 'Ba Dinh'), ('VN010101', 3, 'Phuc Xa')",
                    "INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'ProvinceOrCity', 'Ha Noi'),"
                            + " ('op2', 'b1', 'District', 'Ba Dinh'), ('op3', 'b1', 'WardOrCommune', 'Phuc Xa')");
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            DrawnScreen.tap(paymentScreen.getView().findViewById(R.id.btnSendToAhamove)); // the shown button, inside the view its handler listens on
            CloudSession.await(() -> "AHM000001".equals(TabletSession.value("SELECT BillNo FROM [Order] WHERE OrderID = 'o1'")));

            JsonObject sent = cloud.rows("DeliveryPartnerOrder").get(0);
            assertEquals("Lan|12 Hang Bai|VN0101|5000.0", sent.get("CustomerName").getAsString() + "|" + sent.get("CustomerAddress").getAsString()
                    + "|" + sent.get("FromDistrictID").getAsString() + "|" + sent.get("CODAmount").getAsDouble());
            // the Bike's 15,000 and 5,000 for each of district and ward that differ
            assertEquals(25000, sent.get("TotalFee").getAsDouble(), 0);
            assertEquals("1", TabletSession.value("SELECT DeliveryProviderStatus FROM [Order] WHERE OrderID = 'o1'"));
        } finally {
            cloud.stop();
        }
    }

    /**
     * The back office's promotion, 10% off Ca phe den applied by itself, comes down with
     * its item at the sync after login; the payment of an order with one Ca phe den and two Ca phe
     * sua shows its line, Coffee day (2,000), and Take money asks 68,000.
     */
    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPromotionFromTheServerIsAppliedAtPayment() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject promotion = new JsonObject();
            promotion.addProperty("PromotionID", "p1");
            promotion.addProperty("PromotionName", "Coffee day");
            promotion.add("FromDate", GsonHelper.getDefaultGson().toJsonTree(new java.util.Date(System.currentTimeMillis() - 86_400_000L)));
            promotion.addProperty("PromotionType", 4); // a discount on items
            promotion.addProperty("DiscountItemType", 1); // the items listed
            promotion.addProperty("PromotionObject", 1); // every customer
            promotion.addProperty("IsAutoApplyPromotion", true);
            cloud.put("Promotion", "PromotionID", promotion);
            JsonObject item = new JsonObject();
            item.addProperty("PromotionDetailID", "d1");
            item.addProperty("PromotionID", "p1");
            item.addProperty("PromotionName", "Coffee day");
            item.addProperty("InventoryItemID", cloud.rows("InventoryItem").get(0).get("InventoryItemID").getAsString());
            item.addProperty("DiscountRate", 10);
            cloud.put("PromotionDetailByItem", "PromotionDetailID", item);
            CloudSession.order(cloud, "o1", "000001", "T1");
            CloudSession.startApp(cloud);
            AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());

            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                    new Intent().putExtra("order_id", "o1").putExtra("KEY_IS_FROM_ADD_ORDER_SCREEN", true)).setup().visible().get();
            TabletSession.idle();
            PaymentFragment screen = (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
            DrawnScreen.draw(payment.getWindow().getDecorView(), "payment-promotion");
            assertTrue(DrawnScreen.lines(screen.getView()).contains("Coffee day (2,000)"));
            TabletSession.click(screen.getView().findViewById(R.id.btnTakeMoney));
            DialogFragment takeMoney = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog");
            assertEquals("68,000", ((TextView) takeMoney.getDialog().findViewById(R.id.tvLabelTotalAmount)).getText().toString());
        } finally {
            cloud.stop();
        }
    }
}
