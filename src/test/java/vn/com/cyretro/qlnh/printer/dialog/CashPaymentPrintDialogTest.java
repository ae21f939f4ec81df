/*
 * Drives the cash payout print dialog inside a Robolectric activity and checks which listener
 * callback fires. The first case sends a slip over WIFI to a local printer listener and takes the
 * activity from pause back to resume while the print is under way. The second case uses an AnyPOS
 * connection with no port set and expects the error callback and a dismissed dialog.
 */
package vn.com.cyretro.qlnh.printer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.object.CAPayment;
import vn.com.cyretro.qlnh.printer.object.PrintCashPaymentWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * A cash payout slip sent to the network bill printer while the user leaves the app and comes back
 * before it prints: the slip prints once.
 */
@RunWith(RobolectricTestRunner.class)
public class CashPaymentPrintDialogTest {

    @Test
    public void leavingAndReturningPrintsTheSlipOnce() throws Exception {
        // Try-with-resources closes the listener even when an assertion fails.
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            PrintInfo printInfo = new PrintInfo();
            printInfo.setEConnectType(ConnectType.WIFI);
            printInfo.setIpMac("127.0.0.1");
            // The loopback host plus the port the listener reports sends the dialog's print to
            // this listener.
            printInfo.setPort(printer.getPort());
            printInfo.setEPageType(PageType.K80);
            printInfo.setEPrintType(PrintType2.PRINT_DEFAULT);
            CAPayment payment = new CAPayment();
            payment.setRefNo("PC000123");
            payment.setReason("Market");
            payment.setTotalAmount(170000);

            ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
            // Index 0 counts onClose calls and index 1 counts onPrintError calls. The anonymous
            // listener can only capture effectively final locals, so it updates the array's
            // elements instead.
            int[] closed = new int[2];
            CashPaymentPrintDialog dialog = CashPaymentPrintDialog.newInstance();
            dialog.setPrintData(new PrintCashPaymentWrapper(printInfo, payment), new CashPaymentPrintDialog.IDialogListener() {
                public void onClose(CashPaymentPrintDialog d) { closed[0]++; }
                public void onPrintError() { closed[1]++; }
            });
            dialog.show(screen.get().getSupportFragmentManager());
            ShadowLooper.idleMainLooper();
            // The app is left and reopened while the dialog shows. If the dialog printed again on
            // resume, the ref no would appear twice in what the printer received.
            screen.pause().stop().restart().start().resume();
            // The loop runs about two seconds in all. Each sleep gives work off the main thread
            // real time, and each idle runs main-looper work due in the next 20 ms.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            // Arrays.toString of {1, 0} reads "[1, 0]", meaning one close and no error.
            assertEquals("closed once, without error", "[1, 0]", java.util.Arrays.toString(closed));
            String text = printer.text();
            assertTrue(text, text.contains("PC000123"));
            // Once the ref no is known to be present, its first and last index match only if it
            // occurs exactly once.
            assertEquals(text, text.indexOf("PC000123"), text.lastIndexOf("PC000123"));
        }
    }

    /** A slip for a bill printer set up as AnyPOS: the print dialog, which cannot be cancelled, still closes. */
    @Test
    public void anAnyPosPrinterStillClosesTheDialog() throws Exception {
        PrintInfo printInfo = new PrintInfo();
        // AnyPOS with no port set is expected to end in onPrintError once and no onClose, shown by
        // "[0, 1]" below.
        printInfo.setEConnectType(ConnectType.ANYPOS);
        printInfo.setIpMac("AnyPOS");
        printInfo.setEPrintType(PrintType2.PRINT_DEFAULT);
        CAPayment payment = new CAPayment();
        payment.setRefNo("PC000124");

        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        int[] closed = new int[2];
        CashPaymentPrintDialog dialog = CashPaymentPrintDialog.newInstance();
        dialog.setPrintData(new PrintCashPaymentWrapper(printInfo, payment), new CashPaymentPrintDialog.IDialogListener() {
            public void onClose(CashPaymentPrintDialog d) { closed[0]++; }
            public void onPrintError() { closed[1]++; }
        });
        dialog.show(screen.get().getSupportFragmentManager());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("closed with its error", "[0, 1]", java.util.Arrays.toString(closed));
        // An empty fragment list shows that the dialog itself was dismissed, not only that the
        // error was reported.
        assertTrue(screen.get().getSupportFragmentManager().getFragments().isEmpty());
    }
}
