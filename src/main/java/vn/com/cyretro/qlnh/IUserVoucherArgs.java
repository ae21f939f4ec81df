package vn.com.cyretro.qlnh;

import java.util.List;

import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;

/**
 * The invoice, its lines and its voucher payments, as the use-voucher dialog needs them.
 */
public interface IUserVoucherArgs {
    SAInvoice IGetSAInvoice();

    List<SAInvoiceDetail> IGetInvoiceDetailList();

    List<SAInvoiceDetail> IFindInvoiceDetailChildren(SAInvoiceDetail detailParent);

    List<SAInvoicePayment> IGetVoucherPaymentList();
}
