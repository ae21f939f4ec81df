package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoicePaymentDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;

/**
 * The phone's payment of a restaurant in the Philippines (drawn to
 * target/screens/phone-payment-philippines*.png): the page shows its receipt and the Customer pays
 * row, the take-money keypad refuses too little and takes 200,000 on 155,000; with a printer set in
 * the print settings that the preview's printer icon opens, Print and get payment keeps the invoice
 * with 200,000 received and its 45,000 change, on the device and at the local server, and prints the
 * bill with them on the phone's network printer.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFragmentPhilippinesTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takesTheCashAndKeepsItsChange() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            payCash(cloud, printer);
        } finally {
            cloud.stop();
        }
    }

    /** An order of 155,000 on T1, paid on the phone of a restaurant in the Philippines at its local server. */
    private static void payCash(CloudStandIn cloud, NetworkPrinterListener printer) throws Exception {
        MobileSession.login();
        MobileSession.addItem("i1", "Pho", 155000);
        MobileSession.addTable("a1", "t1", "T1");
        String orderId = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
        android.database.sqlite.SQLiteDatabase db = MyApplication.getInstance().getDefaultDal().getCurrentDatabase();
        db.execSQL("INSERT INTO ShiftRecord (ShiftRecordID, CashierID, BranchID, StartTime) VALUES ('s1', ?, ?, '2020-01-01 00:00:00')",
                new Object[]{MobileSession.USER_ID, MobileSession.BRANCH_ID});
        // the restaurant's country, as the sync keeps it; its invoices are saved at the local server
        db.execSQL("UPDATE National SET Language = 'tl-PH'");
        // the restaurant prints draft bills, so the preview offers the printer icon
        db.execSQL("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', ?, 'HasPrintSAInvoiceTemporary', '1')",
                new Object[]{MobileSession.BRANCH_ID});
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        PermissionManager.getInstance().reset();
        CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
        CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
        // the phone prints its bills over Wi-Fi, with no printer set yet
        CachedPreferences.getInstance().putBoolean("STATE_PRINT_INVOICE", true);
        CachedPreferences.getInstance().putInt("TYPE_CONNECT_CURRENT", ConnectType.WIFI.getValue());
        // the system's sticky network news, which the page's receiver gets as it registers
        MyApplication.getInstance().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("KEY_ORDER", orderId)).setup().visible().get();
        MobileSession.settle();
        Fragment page = payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        assertTrue(page instanceof PaymentFragmentPhilippines);
        View screen = page.getView();
        DrawnScreen.draw(payment.getWindow().getDecorView(), "phone-payment-philippines");
        assertEquals("155,000", ((TextView) screen.findViewById(R.id.tvTotalMoney)).getText().toString());
        for (int id : new int[]{R.id.tvReceiptTable, R.id.tvTotalMoney, R.id.lnCustomerTake, R.id.itvCashPayment}) {
            DrawnScreen.assertOnScreen(screen.findViewById(id));
        }
        // too little is refused with its message, then 200,000 is taken
        DialogFragment keypad = takeMoney(page, R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000);
        assertEquals(payment.getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.cus_toast_info_txtMessage)).getText().toString());
        assertTrue(keypad.getDialog().isShowing());
        DrawnScreen.draw(keypad.getDialog().getWindow().getDecorView(), "phone-payment-philippines-take-money");
        DrawnScreen.touch(keypad.getDialog().findViewById(R.id.btn_title_dialog_close));
        MobileSession.settle();
        takeMoney(page, R.id.dialog_key_btnKey2, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000);
        assertEquals("200,000", ((TextView) screen.findViewById(R.id.tvMoneyCustomerTake)).getText().toString());
        assertEquals("45,000", ((TextView) screen.findViewById(R.id.tvReturnMoney)).getText().toString());
        DrawnScreen.draw(payment.getWindow().getDecorView(), "phone-payment-philippines-change");
        // the preview's printer icon opens the print settings; a printer is set there, and Back returns
        DrawnScreen.touch(screen.findViewById(R.id.imgViewInvoiceDraft));
        for (int i = 0; i < 20 && screen.findViewById(R.id.img_choose_print).getVisibility() != View.VISIBLE; i++) {
            MobileSession.settle(); // the preview is drawn
        }
        DrawnScreen.touch(screen.findViewById(R.id.img_choose_print));
        MobileSession.settle();
        Intent printSettings = shadowOf(payment).getNextStartedActivityForResult().intent;
        assertEquals(PrintSettingActivity.class.getName(), printSettings.getComponent().getClassName());
        // the bill printer as the print settings keep it: Wi-Fi, 127.0.0.1, selected
        PrintInfo bill = new PrintInfo();
        bill.setEConnectType(ConnectType.WIFI);
        bill.setIpMac("127.0.0.1");
        bill.setPort(printer.getPort());
        bill.setEPageType(PageType.K80);
        bill.setEPrintType(PrintType2.PRINT_DEFAULT);
        bill.setSelected(true);
        PrintInforList settings = new PrintInforList();
        settings.addToList(bill);
        CachedPreferences.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getDefaultGson().toJson(settings));
        shadowOf(payment).receiveResult(printSettings, Activity.RESULT_OK, null);
        MobileSession.settle();
        DrawnScreen.touch(screen.findViewById(R.id.btn_print_invoice));
        for (int i = 0; i < 60 && OrderDB.getInstance().getAll("SELECT * FROM [Order]").get(0).getOrderStatus() != 4; i++) {
            MobileSession.settle(); // the server's answer
        }
        for (int i = 0; i < 60 && !printer.text().endsWith("\u001dVB\u0000"); i++) {
            MobileSession.settle(); // the print dialog connects after its delay
        }
        assertTrue(printer.text(), printer.text().matches("(?s).*Cash +200,000.*Return amount +45,000.*"));

        SAInvoiceBase invoice = SAInvoiceDB.getInstance().getAll("SELECT * FROM SAInvoice").get(0);
        assertEquals(155000, invoice.getTotalAmount(), 0.001);
        assertEquals(45000, invoice.getReturnAmount(), 0.001);
        assertEquals(200000, invoice.getReceiveAmount(), 0.001);
        // 155,000 cash and 45,000 back: 200,000 received, on the device and at the server
        assertEquals(155000, SAInvoicePaymentDB.getInstance().getAll("SELECT * FROM SAInvoicePayment").get(0).getAmount(), 0.001);
        assertEquals(45000, cloud.rows("SAInvoice").get(0).get("ReturnAmount").getAsDouble(), 0.001);
        assertEquals(200000, cloud.rows("SAInvoice").get(0).get("ReceiveAmount").getAsDouble(), 0.001);
    }

    /** Types the keys on the take-money keypad that the Customer pays row opens, then Accept. */
    private static DialogFragment takeMoney(Fragment page, int... keys) throws Exception {
        DrawnScreen.touch(page.getView().findViewById(R.id.lnCustomerTake));
        MobileSession.settle();
        DialogFragment keypad = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogPhilippines");
        for (int key : keys) {
            DrawnScreen.touch(keypad.getDialog().findViewById(key));
        }
        DrawnScreen.touch(keypad.getDialog().findViewById(R.id.btnAccept));
        MobileSession.settle();
        return keypad;
    }
}
