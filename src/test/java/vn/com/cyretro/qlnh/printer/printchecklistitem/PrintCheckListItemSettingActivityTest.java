package vn.com.cyretro.qlnh.printer.printchecklistitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.fragment.KitchenSendAgainTest;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;

/**
 * The check-list printer settings: a typed printer address, connected, takes the test prints and
 * is saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintCheckListItemSettingActivityTest {

    @Test
    public void aTypedAddressTakesTheTestPrintAndIsSaved() throws Exception {
        TabletSession.login();
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            // the network printer picked in the printer settings, on the listener's port
            PrintInfo info = new PrintInfo();
            info.setEConnectType(ConnectType.WIFI);
            info.setPort(printer.getPort());
            info.setOnPrint(true);
            PrintData checkList = new PrintData();
            checkList.setPrintInfo(info);
            PrintInfoList list = new PrintInfoList();
            list.setPrintDatas(Collections.singletonList(checkList));
            // The list is saved before the activity is built, so the screen opens with this
            // printer.
            CommonUtils.saveCachedPrintInfo(list);

            PrintCheckListItemSettingActivity activity = Robolectric.buildActivity(PrintCheckListItemSettingActivity.class,
                    new Intent().putExtra("KeyConnectPrintType", ConnectType.WIFI.getValue())).setup().visible().get();
            TabletSession.idle();
            ((EditText) activity.findViewById(R.id.edt_ip_address).findViewById(R.id.etAutoCompleteSearch)).setText("127.0.0.1");
            // Connect is clicked before the draft print, so the print uses the address just typed.
            TabletSession.click(activity.findViewById(R.id.tv_connect));
            TabletSession.click(activity.findViewById(R.id.btn_print_draft));
            // The wait lasts until the text holds GS v 0, the raster image command. ISO-8859-1
            // turns each char back into one byte, so the indices below are byte offsets.
            byte[] bytes = printer.awaitText("\u001dv0", 30000).getBytes("ISO-8859-1");
            // Bytes 0 and 1 are ESC @, the printer reset, and bytes 2 to 4 are GS v 0. Byte 5 is
            // the mode, and bytes 6 and 7 give the image width in bytes, low byte first. That
            // width times 8 gives dots: 72 bytes gives 576, which is within 8 of 570.
            assertTrue("ESC @ then a raster image", bytes.length > 100 && bytes[0] == 0x1B && bytes[1] == 0x40);
            // the printer is free again: a second test print reaches it too
            TabletSession.click(activity.findViewById(R.id.btn_print_draft));
            // Splitting with limit -1 keeps trailing empty pieces, so N occurrences of ESC @ GS v
            // 0 give N+1 pieces. Three pieces means both draft prints arrived. The loop polls at
            // most 500 times, 20 ms apart.
            for (int i = 0; i < 500 && printer.text().split("\u001b@\u001dv0", -1).length < 3; i++) {
                Thread.sleep(20);
            }
            assertEquals(3, printer.text().split("\u001b@\u001dv0", -1).length);
            DrawnScreen.drawPrint(printer.bytes(), "check-list");
            // the slip as drawn: its title, each value beside its label, a line's columns on one row
            String slip = KitchenSendAgainTest.lines(((ViewGroup) activity.findViewById(R.id.lnPrint)).getChildAt(0));
            assertTrue(slip, slip.matches("Check list\\|Order ORD0001\\|Table name Table 5\\|Order date [^|]+\\|Waiter employee Anna\\|"
                    + "# Item name Unit Quantity\\|1 Fried rice Plate 2\\|.*\\|Dishes 6\\|"));
            // printed as wide as the paper
            assertEquals(570, ((bytes[6] & 0xFF) | (bytes[7] & 0xFF) << 8) * 8, 8);

            // Accept writes the typed address into the cached check-list printers, which is then
            // read back as the first entry.
            TabletSession.click(activity.findViewById(R.id.dialog_key_btnAccept));
            assertEquals("127.0.0.1", CommonUtils.getCachedPrintCheckListItems().getPrintDatas().get(0).getPrintInfo().getIpMac());
        }
    }

    /** A USB printer saved before: the screen shows its address and Accept saves and closes. */
    @Test
    public void aSavedUsbPrinterIsSavedAgain() throws Exception {
        TabletSession.login();
        PrintInfo info = new PrintInfo();
        info.setEConnectType(ConnectType.USB);
        // The USB device path is kept in the IP/MAC field, and Accept is expected to keep it
        // unchanged.
        info.setIpMac("/dev/bus/usb/001/002");
        PrintData checkList = new PrintData();
        checkList.setPrintInfo(info);
        PrintInfoList list = new PrintInfoList();
        list.setPrintDatas(Collections.singletonList(checkList));
        CommonUtils.saveCachedPrintInfo(list);

        PrintCheckListItemSettingActivity activity = Robolectric.buildActivity(PrintCheckListItemSettingActivity.class,
                new Intent().putExtra("KeyConnectPrintType", ConnectType.USB.getValue())).setup().visible().get();
        TabletSession.idle();
        // Accept is clicked with no edits made, and it must still save and finish the activity.
        TabletSession.click(activity.findViewById(R.id.dialog_key_btnAccept));
        assertTrue("saved and closed", activity.isFinishing());
        assertEquals("/dev/bus/usb/001/002", CommonUtils.getCachedPrintCheckListItems().getPrintDatas().get(0).getPrintInfo().getIpMac());
    }
}
