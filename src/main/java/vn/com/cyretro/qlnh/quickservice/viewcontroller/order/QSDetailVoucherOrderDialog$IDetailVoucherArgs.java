/*
 * Supplies a voucher detail dialog with the invoice's payment list, the voucher amount and the
 * list of deleted payments.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import java.util.List;

import vn.com.cyretro.qlnh.object.SAInvoicePayment;

public interface QSDetailVoucherOrderDialog$IDetailVoucherArgs {
    List<SAInvoicePayment> getISAInvoicePaymentList();
    double getVoucherAmount();
    List<SAInvoicePayment> getISAInvoicePaymentDeletedList();
}
