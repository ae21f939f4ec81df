/*
 * Builds a sample receipt, with fixed amounts and localized labels, for printing a demo. The two
 * builders create the same invoice, two dish lines and two payments. One converts them through
 * PrintDispatcher into an ObjectPrintSAInvoice. The other stores them in a PrintInfoWrapper along
 * with per-line tax, guest count, partner code and a VAT-managed total. Both read
 * PermissionManager's online-only flag to drop the table, service, VAT, promotion name and
 * voucher. toItemCode turns each localized dish name into a short item code.
 */
package cashdrawer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.LanguageType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

/**
 * Dùng để tạo mẫu dữ liệu test in
 */
public class ItemCodeUtils {

    /**
     * Builds a code from the upper-cased, accent-stripped first letter of each space-separated
     * word, skipping words that start with a listed symbol. For example, "grilled fish" gives "GF"
     * and "(new) rice" gives "R". A null name throws NullPointerException.
     */
    public static String toItemCode(String itemName) {
        StringBuilder acronym = new StringBuilder();
        // Splitting on a single space yields an empty token for an empty name, a leading space or
        // a double space, and substring(0, 1) on that token throws
        // StringIndexOutOfBoundsException.
        String[] words = itemName.split(" ");
        for (String word : words) {
            //  Lấy từ đầu tiên của chữ và bỏ dấu
            String firstChar = CommonUtils.removeVietnameseAccents(word.substring(0, 1).toUpperCase());
            //  Kiểm tra ký tự đầu tiên của từ có phải là ký tự đặc biệt hay không
            if (!"!@#$%^&*()_+<>?:|~`,./';{}[]'".contains(firstChar)) {
                // Upper-casing happens before accent removal, so an accented lower-case initial
                // still yields a plain capital.
                acronym.append(firstChar);
            }
        }
        // Empty when every word starts with a listed symbol.
        return acronym.toString();
    }

    /**
     * Khởi tạo hóa đơn mẫu
     *
     * @return Hóa đơn mẫu
     */
    public static ObjectPrintSAInvoice createSampleInvoice(Context context) {
        // Each call builds new objects with fresh timestamps, so repeated demos never share state.
        SAInvoice invoice = new SAInvoice();
        invoice.setRefNo("160200001");
        Calendar orderDate = Calendar.getInstance();
        // The order time is two hours before now and the ref date is now, so the printed receipt
        // shows a plausible time span.
        orderDate.add(Calendar.HOUR, -2);
        invoice.setOrderDate(orderDate.getTime());
        invoice.setRefDate(Calendar.getInstance().getTime());
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            invoice.setTableName("401");
        }
        invoice.setCustomerTel("01256.862.536");
        invoice.setEPaymentStatus(PaymentStatus.PAID);
        // 480000 is the sum of the two line amounts, 300000 + 180000.
        invoice.setAmount(480000d);
        invoice.setTotalItemAmount(480000d);
        invoice.setDiscountAmount(24000d);
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            // Service 48000 is 10% of 480000.
            invoice.setServiceRate(10d);
            invoice.setServiceAmount(48000d);
            invoice.setVATRate(10d);
            // VAT 50400 is 10% of 504000, which is 480000 minus the 24000 discount plus the 48000
            // service.
            invoice.setVATAmount(50400d);
            invoice.setTotalAmount(554400d);
            // Total 554400 = 504000 + 50400; the change of 145600 equals 700000 minus that total.
            invoice.setReturnAmount(145600d);
        } else {
            // Without service or VAT, the total is 480000 - 24000 = 456000, and the change of
            // 44000 equals 500000 minus that total.
            invoice.setTotalAmount(456000d);
            invoice.setReturnAmount(44000d);
        }
        invoice.setWaiterEmployeeName(context.getString(R.string.printer_setting_label_employee_value));
        invoice.setFullName(context.getString(R.string.printer_setting_label_cashier_value));
        invoice.setCustomerName(context.getString(R.string.printer_setting_label_guest_value));
        invoice.setMemberCard(context.getString(R.string.printer_setting_label_card_value));
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            invoice.setPromotionName(context.getString(R.string.printer_setting_label_promotion_receipt_value));
        }
        // The promotion amount matches the 24000 discount and is set in both modes; only the name
        // depends on the flag.
        invoice.setPromotionAmount(24000d);

        List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>();

        SAInvoiceDetail invoiceDetail = new SAInvoiceDetail();
        invoiceDetail.setERefDetailType(RefDetailType.DISH);
        // The code is derived from the same localized name that is printed, so it follows the
        // device language.
        invoiceDetail.setInventoryItemCode(toItemCode(context.getString(R.string.lan_print_kitchen_example_list_item_1_1)));
        invoiceDetail.setItemName(context.getString(R.string.lan_print_kitchen_example_list_item_1_1));
        invoiceDetail.setQuantity(2d);
        invoiceDetail.setUnitPrice(150000d);
        // Line amount = quantity × unit price: 2 × 150000 = 300000, and below 3 × 60000 = 180000.
        invoiceDetail.setAmount(300000d);

        SAInvoiceDetail invoiceDetail2 = new SAInvoiceDetail();
        invoiceDetail2.setERefDetailType(RefDetailType.DISH);
        invoiceDetail2.setInventoryItemCode(toItemCode(context.getString(R.string.lan_print_kitchen_example_list_item_2_1)));
        invoiceDetail2.setItemName(context.getString(R.string.lan_print_kitchen_example_list_item_2_1));
        invoiceDetail2.setQuantity(3d);
        invoiceDetail2.setUnitPrice(60000d);
        invoiceDetail2.setAmount(180000d);

        saInvoiceDetails.add(invoiceDetail);
        saInvoiceDetails.add(invoiceDetail2);

        List<SAInvoicePayment> saInvoicePayments = new ArrayList<>();

        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setEPaymentType(PaymentType.CASH);
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            // Cash 354400 plus the 200000 voucher equals the 554400 total.
            payment.setAmount(354400d);
        } else {
            // In online-only mode cash alone covers the 456000 total.
            payment.setAmount((float)456000d);
        }

        SAInvoicePayment payment1 = new SAInvoicePayment();
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            payment1.setEPaymentType(PaymentType.VOUCHER);
            payment1.setAmount(200000d);
        }

        saInvoicePayments.add(payment);
        // The second payment is added in both modes; in online-only mode no type or amount has
        // been set on it.
        saInvoicePayments.add(payment1);

        ObjectPrintSAInvoice objectPrintSAInvoice = new ObjectPrintSAInvoice();
        // Unlike the wrapper builder, this one hands back the simplified forms that
        // PrintDispatcher produces, not the raw objects.
        objectPrintSAInvoice.setSaInvoiceSimple(PrintDispatcher.toSimpleInvoice(invoice));
        objectPrintSAInvoice.setSaInvoiceDetailSimples(PrintDispatcher.toSimpleDetails(saInvoiceDetails));
        objectPrintSAInvoice.setSaInvoicePaymentSimples(PrintDispatcher.toSimplePayments(saInvoicePayments));

        return objectPrintSAInvoice;
    }

    /**
     * Lấy mẫu {@link PrintInfoWrapper} để tạo in demo
     *
     * @param context   Context ứng dụng
     * @param printInfo Thông tin cấu hình in
     * @return PrintInfoWrapper
     */
    public static PrintInfoWrapper createSamplePrintInfoWrapper(Context context, PrintInfo printInfo) {
        // Fills in the supplied printInfo and wraps it with a sample invoice, its lines and its
        // payments, using the same base figures as createSampleInvoice.
        PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
        printInfoWrapper.setIsEditInvoiceCancelled(true);
        // Tạo thông tin in Lấy cấu hình in
        printInfo.setEPrintDisplayLanguageType(PermissionManager.getNational() == NationalLocale.GERMANY ? LanguageType.LANGUAGE_BY_NATIONAL : LanguageType.LANGUAGE_BY_DEVICE);
        // printInfo is changed in place above, so the caller's object keeps the new display
        // language type: by national setting for Germany, otherwise by device.
        printInfoWrapper.setPrintInfo(printInfo);

        // Tạo hóa đơn
        SAInvoice invoice = new SAInvoice();
        invoice.setRefNo("160200001");
        Calendar orderDate = Calendar.getInstance();
        orderDate.add(Calendar.HOUR, -2);
        invoice.setOrderDate(orderDate.getTime());
        invoice.setRefDate(Calendar.getInstance().getTime());
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            invoice.setTableName("401");
        }
        invoice.setCustomerTel("01256.862.536");
        invoice.setEPaymentStatus(PaymentStatus.PAID);
        invoice.setAmount(480000d);
        invoice.setTotalItemAmount(480000d);
        invoice.setDiscountAmount(24000d);
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            invoice.setServiceRate(10d);
            invoice.setServiceAmount(48000d);
            invoice.setVATRate(10d);
            invoice.setVATAmount(50400d);
            if (PermissionManager.getInstance().isVatRateManaged()) {
                // When VAT is managed per line, the total adds the line taxes 30000 + 18000 =
                // 48000 to 504000, giving 552000 instead of 554400.
                invoice.setTotalAmount(552000d);
                // Change 148000 equals 700000 minus 552000.
                invoice.setReturnAmount(148000d);
            } else {
                invoice.setTotalAmount(554400d);
                invoice.setReturnAmount(145600d);
            }
        } else {
            invoice.setTotalAmount(456000d);
            invoice.setReturnAmount(44000d);
        }
        invoice.setWaiterEmployeeName(context.getString(R.string.printer_setting_label_employee_value));
        invoice.setFullName(context.getString(R.string.printer_setting_label_cashier_value));
        invoice.setCustomerName(context.getString(R.string.printer_setting_label_guest_value));
        invoice.setMemberCard(context.getString(R.string.printer_setting_label_card_value));
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            invoice.setPromotionName(context.getString(R.string.printer_setting_label_promotion_receipt_value));
        }
        invoice.setPromotionAmount(24000d);
        // Guest count and partner code are set only in this builder.
        invoice.setNumberOfPeople(6);
        invoice.setOrderPartnerCode("GF1000");
        List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>();

        SAInvoiceDetail invoiceDetail = new SAInvoiceDetail();
        invoiceDetail.setERefDetailType(RefDetailType.DISH);
        invoiceDetail.setInventoryItemCode(toItemCode(context.getString(R.string.lan_print_kitchen_example_list_item_1_1)));
        invoiceDetail.setItemName(context.getString(R.string.lan_print_kitchen_example_list_item_1_1));
        invoiceDetail.setQuantity(2d);
        invoiceDetail.setUnitPrice(150000d);
        invoiceDetail.setAmount(300000d);
        invoiceDetail.setTaxRate(10d);
        // Line tax 30000 is 10% of the 300000 line amount.
        invoiceDetail.setTaxAmount(30000d);

        SAInvoiceDetail invoiceDetail2 = new SAInvoiceDetail();
        invoiceDetail2.setERefDetailType(RefDetailType.DISH);
        invoiceDetail2.setInventoryItemCode(toItemCode(context.getString(R.string.lan_print_kitchen_example_list_item_2_1)));
        invoiceDetail2.setItemName(context.getString(R.string.lan_print_kitchen_example_list_item_2_1));
        invoiceDetail2.setQuantity(3d);
        invoiceDetail2.setUnitPrice(60000d);
        invoiceDetail2.setAmount(180000d);
        invoiceDetail2.setTaxRate(10d);
        // 18000 is 10% of 180000; the two line taxes together make the 48000 used in the
        // VAT-managed total.
        invoiceDetail2.setTaxAmount(18000d);

        saInvoiceDetails.add(invoiceDetail);
        saInvoiceDetails.add(invoiceDetail2);

        List<SAInvoicePayment> saInvoicePayments = new ArrayList<>();

        SAInvoicePayment payment = new SAInvoicePayment();
        // This sample pays by card, with no card ID set, instead of cash; the amounts are the same
        // as in createSampleInvoice.
        payment.setEPaymentType(PaymentType.CARD);
        payment.setCardID(null);
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            payment.setAmount(354400d);
        } else {
            payment.setAmount((float)456000d);
        }

        SAInvoicePayment payment1 = new SAInvoicePayment();
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            payment1.setEPaymentType(PaymentType.VOUCHER);
            payment1.setAmount(200000d);
        }


        saInvoicePayments.add(payment);
        saInvoicePayments.add(payment1);

        // The raw invoice, detail and payment objects go into the wrapper without conversion.
        printInfoWrapper.setInvoice(invoice);
        printInfoWrapper.setListDetail(saInvoiceDetails);
        printInfoWrapper.setListPayment(saInvoicePayments);

        return printInfoWrapper;
    }

}
