package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.ProvisionalReceiptActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;

/**
 * The provisional bill of an invoice, opened as the payment screen opens it, prints on the bill
 * printer of the settings (a network printer) when Print is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisionalReceiptFragmentTest {

    @Test
    public void theProvisionalBillReachesThePrinter() throws Exception {
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            TabletSession.login();
            TabletSession.restaurant();
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue, BranchID) VALUES ('op1', 'HasPrintSAInvoiceTemporary', '1', 'b1')");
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
            CachedPreferences.getInstance().putBoolean("STATE_PRINT_INVOICE", true);
            CachedPreferences.getInstance().putInt("TYPE_CONNECT_CURRENT", ConnectType.WIFI.getValue());
            TabletSession.sql("INSERT INTO SAInvoice (RefID, RefNo, RefDate, BranchID, OrderID, TableName, Amount, TotalAmount, RemainAmount, EditMode)"
                    + " VALUES ('inv1', '000123', datetime('now'), 'b1', 'o1', 'B1', 55000, 55000, 55000, 1)");
            TabletSession.sql("INSERT INTO SAInvoiceDetail (RefDetailID, RefID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, InventoryItemType, SortOrder)"
                    + " VALUES ('x1', 'inv1', 'i1', 'Pho bo', 'Bat', 1, 50000, 50000, 1, 1), ('x2', 'inv1', 'i2', 'Tra da', 'Coc', 1, 5000, 5000, 5, 2)");
            TabletSession.startMain();

            ProvisionalReceiptActivity receipt = Robolectric.buildActivity(ProvisionalReceiptActivity.class,
                    new Intent().putExtra("SA_INVOICE", "inv1")).setup().visible().get();
            TabletSession.idle();
            TabletSession.click(receipt.findViewById(R.id.btnPrintDraft));

            String text = printer.text();
            for (int i = 0; i < 300 && !text.endsWith("\u001dVB\u0000"); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                text = printer.text();
            }
            assertTrue(text, text.contains("000123") && text.contains("Pho bo") && text.contains("Tra da") && text.contains("55,000"));
        }
    }
}
