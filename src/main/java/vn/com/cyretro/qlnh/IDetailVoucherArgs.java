package vn.com.cyretro.qlnh;

import java.util.List;

import vn.com.cyretro.qlnh.object.SAInvoicePayment;

/**
 * The voucher payments of the invoice, as the voucher detail dialog lists them.
 */
public interface IDetailVoucherArgs {
    List<SAInvoicePayment> getISAInvoicePaymentList();

    List<SAInvoicePayment> getISAInvoicePaymentDeletedList();

    double getIVoucherAmount();
}
