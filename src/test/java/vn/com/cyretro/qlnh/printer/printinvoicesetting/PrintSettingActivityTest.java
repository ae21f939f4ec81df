package vn.com.cyretro.qlnh.printer.printinvoicesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

/**
 * The invoice printer settings screen: what is entered and accepted is saved, and read back it
 * chooses the printer that receipts go to.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintSettingActivityTest {

    @Test
    public void acceptedSettingsChooseTheReceiptPrinter() {
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-xlarge-land-mdpi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintSettingActivity.class)
                .putExtra("KEY_CONNECT_PRINT_TYPE", ConnectType.WIFI.getValue());
        PrintSettingActivity activity = Robolectric.buildActivity(PrintSettingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        PrintSettingControlFragment control = (PrintSettingControlFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PrintSettingControlFragment.class.getSimpleName());
        control.edtIP.setText("127.0.0.1");
        ((EditText) control.getView().findViewById(R.id.etBranchName)).setText("Nha hang Sen");
        control.mstbPageSize.setValue(PageType.K58.getValue());
        activity.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();

        PrintInfo saved = PrintCommon.getCachedBillInfo();
        assertEquals("127.0.0.1", saved.getIpMac());
        assertEquals(ConnectType.WIFI, saved.getEConnectType());
        assertEquals(PageType.K58, saved.getEPageType());
        assertTrue(saved.isOnPrint());
        PrintInfoWrapper wrapper = new PrintInfoWrapper();
        wrapper.setPrintInfo(saved);
        assertEquals("127.0.0.1", new ReceiptPrinter(activity, wrapper).getPrintInfo().getIpMac());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theReceiptPrinterIsSetUpByFingerAndPrintsItsTestPage() throws Exception {
        // the screen saves every LAN receipt printer on the printers' port 9100; the address is typed
        // over the one stored, where nothing answers (the listener is on 127.0.0.1 only)
        try (NetworkPrinterListener printer = new NetworkPrinterListener(9100)) {
            TabletSession.login();
            PrintInfo lan = new PrintInfo();
            lan.setEConnectType(ConnectType.WIFI);
            lan.setIpMac("127.0.0.2");
            PrintData bill = new PrintData();
            bill.setESendType(SendType.SEND_BILL);
            bill.setPrintInfo(lan);
            PrintInfoList bills = new PrintInfoList();
            bills.setPrintDatas(new ArrayList<>(Collections.singletonList(bill)));
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(bills));
            CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
            TabletSession.startMain();

            // Settings > printer: the LAN row of the receipt printers opens the receipt printer page
            SettingsActivity printerPage = Robolectric.buildActivity(SettingsActivity.class,
                    new Intent().putExtra("PRINT_SETTING", true)).setup().visible().get();
            TabletSession.idle();
            RecyclerView receiptPrinters = printerPage.findViewById(R.id.rvPrintInvoice);
            DrawnScreen.touch(receiptPrinters.getChildAt(0));
            Intent opened = Shadows.shadowOf(printerPage).getNextStartedActivity();
            PrintSettingActivity screen = Robolectric.buildActivity(PrintSettingActivity.class, opened).setup().visible().get();
            TabletSession.idle();
            PrintSettingControlFragment control = (PrintSettingControlFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag(PrintSettingControlFragment.class.getSimpleName());
            DrawnScreen.touch(control.edtIP);
            control.edtIP.setText("127.0.0.1");
            TabletSession.idle();
            DrawnScreen.draw(screen.getWindow().getDecorView(), "receipt-printer-setting");
            // every control reads its word and a finger reaches it, the controls scrolled to it
            for (View view : screen.getWindow().getDecorView().getTouchables()) {
                if (view instanceof TextView) {
                    TextView word = (TextView) view;
                    assertFalse(view + " reads a word", (word.getText() + "" + (word.getHint() == null ? "" : word.getHint())).trim().isEmpty());
                }
                int[] at = new int[2], top = new int[2];
                view.getLocationInWindow(at);
                control.scrollView.getLocationInWindow(top);
                control.scrollView.scrollBy(0, at[1] - top[1]);
                DrawnScreen.assertOnScreen(view);
            }
            DrawnScreen.draw(screen.getWindow().getDecorView(), "receipt-printer-setting-end");
            control.scrollView.scrollTo(0, 0);

            DrawnScreen.tap(control.tvConnect);
            assertEquals(R.drawable.ic_tick_connect, connectIcon(control, R.drawable.ic_tick_connect));
            int connected = ((BitmapDrawable) control.imgConnect.getDrawable()).getBitmap().getPixel(24, 24);
            DrawnScreen.tap(control.btnPrintDraft);
            for (int i = 0; i < 300 && printer.bytes().length < 1000; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            // the test page: the sample receipt, cut at its end
            assertTrue(printer.text(), printer.text().contains("Fried rice") && printer.text().endsWith("\u001dVB\u0000"));
            // an address typed where nothing answers: Connect says Error
            control.edtIP.setText("127.0.0.2");
            DrawnScreen.tap(control.tvConnect);
            assertEquals(R.drawable.ic_tick_disconnect, connectIcon(control, R.drawable.ic_tick_disconnect));
            // green for a printer that answers, red for one that doesn't
            assertNotEquals(connected, ((BitmapDrawable) control.imgConnect.getDrawable()).getBitmap().getPixel(24, 24));
            assertEquals("Error", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvName)).getText().toString());
            control.edtIP.setText("127.0.0.1");
            DrawnScreen.tap(screen.findViewById(R.id.dialog_key_btnAccept));
            assertEquals("127.0.0.1", PrintCommon.getCachedBillInfo().getIpMac());
            assertTrue(screen.isFinishing());
        }
    }

    private static int connectIcon(PrintSettingControlFragment control, int awaited) throws Exception {
        int shown = 0;
        for (int i = 0; i < 100 && shown != awaited; i++) {
            TabletSession.idle();
            shown = control.imgConnect.getDrawable() == null ? 0 : Shadows.shadowOf(control.imgConnect.getDrawable()).getCreatedFromResId();
        }
        return shown;
    }
}
