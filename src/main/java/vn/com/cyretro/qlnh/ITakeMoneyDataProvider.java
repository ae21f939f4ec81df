/*
 * Interface the take-money dialog reads its save data from. It pairs current objects with their
 * for-save versions (order, invoice, lines) and adds the original invoice and the old, voucher,
 * online and points payments. It also supplies the coupon, VAT info and customer, plus flags for
 * partial payment, conflicting data and editing after payment.
 */
package vn.com.cyretro.qlnh;

import java.util.List;

import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;

/**
 * Everything the take-money dialog saves with the payment: the order and invoice as they are and
 * as they will be saved, their lines, payments, coupon, VAT info and customer.
 */
public interface ITakeMoneyDataProvider {
    Order getOrder();

    /**
     * getOrder and getOrderForSave are separate members, so the current order and the one to be
     * written may be different objects.
     */
    Order getOrderForSave();

    List<OrderDetail> getOrderDetailForSaveList();

    List<OrderDetail> getOrderDetailDeleteList();

    List<DinningTableReference> getDinningTableRefList();

    SAInvoice getSAInvoice();

    SAInvoice getSAInvoiceForSave();

    SAInvoice getSAOriginalInvoice();

    List<SAInvoiceDetail> getSAInvoiceDetailList();

    List<SAInvoiceDetail> getSAInvoiceDetailForSaveList();

    List<SAInvoicePayment> getInvoicePaymentOldList();

    List<SAInvoicePayment> getVoucherPaymentList();

    List<SAInvoicePayment> getVoucherPaymentForSaveList();

    SAInvoicePayment getSAInvoicePaymentOnline();

    SAInvoicePayment getSAInvoicePaymentPoint();

    SAInvoiceCoupon getSAInvoiceCoupon();

    boolean hasInvoiceCoupon();

    VATSAInvoice getSAVATInfo();

    Customer getCustomer();

    PaymentParticularData getPaymentParticularData();

    boolean isPaymentParticular();

    boolean isConflictData();

    boolean isEditInvoiceAfterPaid();

    /**
     * The only member with no return value, and so the one place where the dialog asks the
     * provider to act rather than answer.
     */
    void checkToUpdatePreTaxAmount();
}
