package cashdrawer;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.printer.object.ECashBoxType;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;

/**
 * The cash drawer hangs on the receipt printer: a cash payment sends the drawer's open command to
 * the invoice printer of the saved settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CashDrawerControllerTest {

    @Test
    public void cashPaymentSendsTheOpenCommandToTheReceiptPrinter() throws Exception {
        assertArrayEquals(new byte[]{0x1b, 0x70, 0x00, 0x19, (byte) 0xff}, openWith(null));
    }

    @Test
    public void storedCommandAndDrawerTypeChooseTheBytes() throws Exception {
        // dots or commas separate the decimal bytes; values above 127 wrap to the byte
        CashDrawerController.setOpenCashBoxCommand("27,112,1.50,250");
        assertArrayEquals(new byte[]{27, 112, 1, 50, (byte) 250}, openWith(null));
        // a command that does not parse falls back to the default
        CashDrawerController.setOpenCashBoxCommand("27..112");
        assertArrayEquals(new byte[]{0x1b, 0x70, 0x00, 0x19, (byte) 0xff}, openWith(null));
        // a Sunmi drawer takes its own command, whatever is stored
        assertArrayEquals(new byte[]{0x10, 0x14, 0, 0, 0}, openWith(ECashBoxType.SUNMI));
    }

    /** Saves the listener as the invoice printer, takes a cash payment and returns what it got. */
    private static byte[] openWith(ECashBoxType type) throws Exception {
        if (type != null) {
            CashDrawerController.setCashBoxType(type);
        }
        try (NetworkPrinterListener listener = new NetworkPrinterListener()) {
            PrintInfo printInfo = new PrintInfo();
            printInfo.setEConnectType(ConnectType.WIFI);
            printInfo.setIpMac("127.0.0.1");
            printInfo.setPort(listener.getPort());
            printInfo.setOnPrint(true);
            PrintData printData = new PrintData();
            printData.setESendType(SendType.SEND_BILL);
            printData.setPrintInfo(printInfo);
            PrintInfoList list = new PrintInfoList();
            list.add(printData);
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(list));
            CachedPreferences.getInstance().putBoolean("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", true);

            CommonUtils.onCashPayment(RuntimeEnvironment.getApplication());
            for (int i = 0; i < 150 && listener.bytes().length < 5; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            Thread.sleep(100);
            return listener.bytes();
        }
    }
}
