package vn.com.cyretro.qlnh.printer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

/**
 * The bill as the payment screen prints it: the print dialog connects to the invoice printer of
 * the settings (a network printer, printing text) and sends the receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintInvoiceDialogTest {

    @Test
    public void billReachesTheNetworkPrinter() throws Exception {
        try (NetworkPrinterListener listener = new NetworkPrinterListener()) {
            PrintInfo printInfo = new PrintInfo();
            printInfo.setEConnectType(ConnectType.WIFI);
            printInfo.setIpMac("127.0.0.1");
            printInfo.setPort(listener.getPort());
            printInfo.setEPageType(PageType.K80);
            printInfo.setEPrintType(PrintType2.PRINT_DEFAULT);
            printInfo.setDisplayBranchNameEnable(true);
            CommonUtils.dbOptionValues.setRestaurantName("Nha hang Sen");

            SAInvoice invoice = new SAInvoice();
            invoice.setRefID("INV-1");
            invoice.setRefNo("000123");
            invoice.setAmount(105000);
            invoice.setTotalAmount(105000);
            List<SAInvoiceDetail> details = new ArrayList<>();
            details.add(detail("Pho bo", 2, 50000));
            details.add(detail("Tra da", 1, 5000));
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(printInfo);
            wrapper.setSendPrintType(SendType.SEND_BILL);
            wrapper.setInvoice(invoice);
            wrapper.setListDetail(details);
            wrapper.setIsEditInvoiceCancelled(true);

            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            boolean[] closed = new boolean[2];
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(wrapper, new PrintInvoiceDialog.IDialogListener() {
                public void onClose(PrintInvoiceDialog d) { closed[0] = true; }
                public void onPrintError() { closed[1] = true; }
            });
            dialog.show(activity.getSupportFragmentManager());
            for (int i = 0; i < 300 && !closed[0] && !closed[1]; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            assertTrue("printed without error", closed[0]);
            String text = new String(listener.bytes(), StandardCharsets.UTF_8);
            assertTrue(text.contains("Nha hang Sen"));
            assertTrue(text.contains("Pho bo") && text.contains("Tra da"));
            assertTrue(text.matches("(?s).*Total amount +105,000.*"));
            assertTrue(text.endsWith("\u001dVB\u0000"));
        }
    }

    /**
     * A check bill printed as an image, paid 55,000 by card at the table and 30,000 and 20,000 by
     * card online: the two online payments show as one paid row and the card row keeps 55,000.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCheckBillTakesEachOnlinePaymentOffTheCardRowOnce() throws Exception {
        TabletSession.login();
        try (NetworkPrinterListener listener = new NetworkPrinterListener()) {
            PrintInfo printInfo = new PrintInfo();
            printInfo.setEConnectType(ConnectType.WIFI);
            printInfo.setIpMac("127.0.0.1");
            printInfo.setPort(listener.getPort());
            printInfo.setEPageType(PageType.K80);
            printInfo.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2);
            printInfo.setEPrintType(PrintType2.PRINT_BITMAP);
            SAInvoice invoice = new SAInvoice();
            invoice.setRefID("INV-2");
            invoice.setRefNo("000124");
            invoice.setAmount(105000);
            invoice.setTotalAmount(105000);
            List<SAInvoiceDetail> details = new ArrayList<>();
            details.add(detail("Pho bo", 2, 50000));
            details.add(detail("Tra da", 1, 5000));
            List<SAInvoicePayment> payments = new ArrayList<>();
            payments.add(cardPayment(55000, false));
            payments.add(cardPayment(30000, true));
            payments.add(cardPayment(20000, true));
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(printInfo);
            wrapper.setSendPrintType(SendType.SEND_BILL);
            wrapper.setInvoice(invoice);
            wrapper.setListDetail(details);
            wrapper.setListPayment(payments);
            wrapper.setIsCheckBill(true);

            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(wrapper, new PrintInvoiceDialog.IDialogListener() {
                public void onClose(PrintInvoiceDialog d) { }
                public void onPrintError() { }
            });
            dialog.show(activity.getSupportFragmentManager());
            List<String> lines = DrawnScreen.printedBill(listener, activity.getSupportFragmentManager(), "check-bill-online");
            assertTrue(lines.toString(), lines.contains("Paid(Visa) 50,000"));
            assertTrue(lines.toString(), lines.contains("Payment card 55,000"));
        }
    }

    /** The cashier leaves the app and comes back while the print dialog shows: the bill is printed once. */
    @Test
    public void aBillIsPrintedOnceWhenTheAppComesBack() throws Exception {
        try (NetworkPrinterListener listener = new NetworkPrinterListener()) {
            PrintInfo printInfo = new PrintInfo();
            printInfo.setEConnectType(ConnectType.WIFI);
            printInfo.setIpMac("127.0.0.1");
            printInfo.setPort(listener.getPort());
            printInfo.setEPageType(PageType.K80);
            printInfo.setEPrintType(PrintType2.PRINT_DEFAULT);
            SAInvoice invoice = new SAInvoice();
            invoice.setRefNo("000125");
            invoice.setTotalAmount(5000);
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(printInfo);
            wrapper.setSendPrintType(SendType.SEND_BILL);
            wrapper.setInvoice(invoice);
            wrapper.setListDetail(new ArrayList<>(Collections.singletonList(detail("Tra da", 1, 5000))));
            wrapper.setIsEditInvoiceCancelled(true);

            ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
            boolean[] closed = new boolean[1];
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setAutoDismiss(false);
            dialog.setupPrint(wrapper, new PrintInvoiceDialog.IDialogListener() {
                public void onClose(PrintInvoiceDialog d) { closed[0] = true; }
                public void onPrintError() { }
            });
            dialog.show(screen.get().getSupportFragmentManager());
            for (int i = 0; i < 300 && !closed[0]; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            // the dialog still shows when the cashier leaves the app and comes back
            screen.pause().stop().restart().start().resume();
            for (int i = 0; i < 100; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            assertTrue(closed[0]);
            assertEquals(1, new String(listener.bytes(), StandardCharsets.UTF_8).split("Tra da", -1).length - 1);
        }
    }

    private static SAInvoicePayment cardPayment(double amount, boolean online) {
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setPaymentType(PaymentType.CARD.getValue());
        payment.setCardID("c1");
        payment.setCardName("Visa");
        payment.setPaymentName("Visa");
        payment.setAmount(amount);
        payment.setPaymentOrderOnline(online);
        return payment;
    }

    private static SAInvoiceDetail detail(String name, double quantity, double price) {
        SAInvoiceDetail detail = new SAInvoiceDetail();
        detail.setItemName(name);
        detail.setQuantity(quantity);
        detail.setUnitPrice(price);
        detail.setAmount(quantity * price);
        return detail;
    }
}
