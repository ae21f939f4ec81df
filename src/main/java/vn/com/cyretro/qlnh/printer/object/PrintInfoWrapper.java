/*
 * Carries what one invoice or order printout may need: the invoice and its detail lines, payments,
 * coupon, VAT invoice, voucher card, customer, order, auto-ID data and target printer settings. It
 * also holds a MoMo QR link and amount, the send type, and flags that choose how the bill is
 * printed. It is a plain mutable holder with no logic of its own, and each field is read and
 * written through its own getter and setter pair.
 */
package vn.com.cyretro.qlnh.printer.object;

import java.util.List;

import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;

public class PrintInfoWrapper {

    private boolean hasEntertainTicket;
    private Customer mCustomer;
    private InvoiceAutoID invoiceAutoID;
    private SAInvoice mInvoice;
    private SAInvoiceCoupon mInvoiceCoupon;
    /**
     * Lists are kept as the given references, not copied, so later changes by the caller to the
     * same list show up here.
     */
    private List<SAInvoiceDetail> mListDetail;
    private List<SAInvoicePayment> mListPayment;
    private Order mOrder;
    private PrintInfo mPrintInfo;
    /**
     * Defaults to SEND_BILL, so a wrapper built without setSendPrintType reports the bill send
     * type.
     */
    private SendType mSendPrintType = SendType.SEND_BILL;
    private VATSAInvoice mVATInvoice;
    private VoucherCard mVoucherCard;
    private boolean mIsCheckBill;
    private boolean mIsEditInvoiceCancelled;
    private boolean mIsPayment;
    private boolean mIsPrintDraft;
    private boolean mIsPrintWhenDelivery = false;
    private boolean isFooterLikeInvoiceOnPhone;
    /**
     * Defaults to true, so a new wrapper is in preview mode until setPreview(false) is called.
     */
    private boolean isPreview = true;
    private boolean isPrintEditOrCancelInfo;
    private boolean isPrintWaitingNote = false;
    /**
     * A boxed Double starting at 0, so getAmountMoMo returns 0 rather than null until set;
     * setAmountMoMo(null) makes it return null.
     */
    private Double amountMoMo = 0d;
    private String urlQRMoMo;

    public Double getAmountMoMo() {
        return amountMoMo;
    }

    public Customer getCustomer() {
        return mCustomer;
    }

    public SAInvoice getInvoice() {
        return mInvoice;
    }

    public InvoiceAutoID getInvoiceAutoID() {
        return invoiceAutoID;
    }

    public SAInvoiceCoupon getInvoiceCoupon() {
        return mInvoiceCoupon;
    }

    public List<SAInvoiceDetail> getListDetail() {
        return mListDetail;
    }

    public List<SAInvoicePayment> getListPayment() {
        return mListPayment;
    }

    public Order getOrder() {
        return mOrder;
    }

    public PrintInfo getPrintInfo() {
        return mPrintInfo;
    }

    public SendType getSendPrintType() {
        return mSendPrintType;
    }

    public String getUrlQRMoMo() {
        return urlQRMoMo;
    }

    public VATSAInvoice getVATInvoice() {
        return mVATInvoice;
    }

    public VoucherCard getVoucherCard() {
        return mVoucherCard;
    }

    /**
     * Reads hasEntertainTicket, but the getter is spelled hasEntertaintTicket while the setter is
     * setHasEntertainTicket, so search for both names when changing this flag.
     */
    public boolean hasEntertaintTicket() {
        return hasEntertainTicket;
    }

    public boolean isCheckBill() {
        return mIsCheckBill;
    }

    public boolean isEditInvoiceCancelled() {
        return mIsEditInvoiceCancelled;
    }

    public boolean isFooterLikeInvoiceOnPhone() {
        return isFooterLikeInvoiceOnPhone;
    }

    public boolean isPayment() {
        return mIsPayment;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public boolean isPrintDraft() {
        return mIsPrintDraft;
    }

    public boolean isPrintEditOrCancelInfo() {
        return isPrintEditOrCancelInfo;
    }

    public boolean isPrintWaitingNote() {
        return isPrintWaitingNote;
    }

    public boolean isPrintWhenDelivery() {
        return mIsPrintWhenDelivery;
    }

    public void setAmountMoMo(Double amountMoMo) {
        this.amountMoMo = amountMoMo;
    }

    public void setCustomer(Customer customer) {
        mCustomer = customer;
    }

    public void setFooterLikeInvoiceOnPhone(boolean mIsFooterLikeInvoiceOnPhone) {
        this.isFooterLikeInvoiceOnPhone = mIsFooterLikeInvoiceOnPhone;
    }

    public void setHasEntertainTicket(boolean hasEntertainTicket) {
        this.hasEntertainTicket = hasEntertainTicket;
    }

    public void setInvoice(SAInvoice invoice) {
        mInvoice = invoice;
    }

    public void setInvoiceAutoID(InvoiceAutoID invoiceAutoID) {
        this.invoiceAutoID = invoiceAutoID;
    }

    public void setInvoiceCoupon(SAInvoiceCoupon mInvoiceCoupon) {
        this.mInvoiceCoupon = mInvoiceCoupon;
    }

    /**
     * The m-prefixed flags pair isX getters with setIsX setters, while the other flags use plain
     * setX, so setter names don't follow one pattern.
     */
    public void setIsCheckBill(boolean mIsCheckBill) {
        this.mIsCheckBill = mIsCheckBill;
    }

    public void setIsEditInvoiceCancelled(boolean mIsEditInvoiceCancelled) {
        this.mIsEditInvoiceCancelled = mIsEditInvoiceCancelled;
    }

    public void setIsPayment(boolean mIsPayment) {
        this.mIsPayment = mIsPayment;
    }

    public void setIsPrintDraft(boolean mIsPrintDraft) {
        this.mIsPrintDraft = mIsPrintDraft;
    }

    public void setListDetail(List<SAInvoiceDetail> listDetail) {
        mListDetail = listDetail;
    }

    public void setListPayment(List<SAInvoicePayment> mListPayment) {
        this.mListPayment = mListPayment;
    }

    public void setOrder(Order order) {
        mOrder = order;
    }

    public void setPreview(boolean mIsPreview) {
        this.isPreview = mIsPreview;
    }

    public void setPrintEditOrCancelInfo(boolean printEditOrCancelInfo) {
        isPrintEditOrCancelInfo = printEditOrCancelInfo;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        mPrintInfo = printInfo;
    }

    public void setPrintWaitingNote(boolean printWaitingNote) {
        isPrintWaitingNote = printWaitingNote;
    }

    public void setPrintWhenDelivery(boolean mIsPrintWhenDelivery) {
        this.mIsPrintWhenDelivery = mIsPrintWhenDelivery;
    }

    public void setSendPrintType(SendType sendPrintType) {
        mSendPrintType = sendPrintType;
    }

    public void setUrlQRMoMo(String urlQRMoMo) {
        this.urlQRMoMo = urlQRMoMo;
    }

    public void setVATInvoice(VATSAInvoice mVATInvoice) {
        this.mVATInvoice = mVATInvoice;
    }

    public void setVoucherCard(VoucherCard voucherCard) {
        mVoucherCard = voucherCard;
    }
}
