/*
 * Holds the state of one order on the split payment screen as a plain mutable bean. The
 * constructor fills id, order, details and table references; every other field keeps its default
 * of null, false or 0 until its setter runs. Getters and setters pass the stored objects and lists
 * through unchanged, so a caller that changes a returned list changes the wrapper's own list.
 * getSAInvoiceCouponList is the only method that builds something new, turning the single coupon
 * into a list.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.model;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.module.paymentparticular.enums.PaymentParticularStatusType;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;

/**
 * Một order trong màn hình thanh toán tách: order, các món, bàn ăn, trạng thái và chứng từ
 * (hóa đơn, chi tiết, thanh toán, coupon) được lập khi thanh toán phần order này.
 */
public class PaymentParticularWrapper {

    /**
     * Supplied by the caller; nothing here checks it for null or for uniqueness.
     */
    private String id;
    private Order order;
    private List<OrderDetail> orderDetailList;
    private List<DinningTableReference> dinningTableReferenceList;
    /**
     * Not set by the constructor, so it stays null until setOrderDetailCancelList is called.
     */
    private List<OrderDetail> orderDetailCancelList;
    /**
     * False by default; the phone detail adapter never allows quantity edits on a wrapper where
     * this is true.
     */
    private boolean isRootOrder;
    /**
     * Null until it is set; the phone detail adapter treats a null status as not editing, because
     * it compares the status only against ORDER_EDITING.
     */
    private PaymentParticularStatusType status;
    /**
     * Số tự tăng của số order
     */
    private double autoIDValue;
    /**
     * These invoice fields, down to the coupon, stay null until their setters are called.
     */
    private SAInvoice saInvoice;
    private List<SAInvoiceDetail> saInvoiceDetailList;
    private List<SAInvoicePayment> saInvoicePaymentList;
    private SAInvoiceCoupon saInvoiceCoupon;

    public PaymentParticularWrapper(String id, Order order, List<OrderDetail> orderDetailList, List<DinningTableReference> dinningTableReferenceList) {
        this.id = id;
        this.order = order;
        this.orderDetailList = orderDetailList;
        this.dinningTableReferenceList = dinningTableReferenceList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrderDetailList(List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public List<DinningTableReference> getDinningTableReferenceList() {
        return dinningTableReferenceList;
    }

    public void setDinningTableReferenceList(List<DinningTableReference> dinningTableReferenceList) {
        this.dinningTableReferenceList = dinningTableReferenceList;
    }

    public List<OrderDetail> getOrderDetailCancelList() {
        return orderDetailCancelList;
    }

    public void setOrderDetailCancelList(List<OrderDetail> orderDetailCancelList) {
        this.orderDetailCancelList = orderDetailCancelList;
    }

    public boolean isRootOrder() {
        return isRootOrder;
    }

    public void setRootOrder(boolean rootOrder) {
        isRootOrder = rootOrder;
    }

    public PaymentParticularStatusType getStatus() {
        return status;
    }

    public void setStatus(PaymentParticularStatusType status) {
        this.status = status;
    }

    public double getAutoIDValue() {
        return autoIDValue;
    }

    public void setAutoIDValue(double autoIDValue) {
        this.autoIDValue = autoIDValue;
    }

    public SAInvoice getSAInvoice() {
        return saInvoice;
    }

    public void setSAInvoice(SAInvoice saInvoice) {
        this.saInvoice = saInvoice;
    }

    public List<SAInvoiceDetail> getSAInvoiceDetailList() {
        return saInvoiceDetailList;
    }

    public void setSAInvoiceDetailList(List<SAInvoiceDetail> saInvoiceDetailList) {
        this.saInvoiceDetailList = saInvoiceDetailList;
    }

    public List<SAInvoicePayment> getSAInvoicePaymentList() {
        return saInvoicePaymentList;
    }

    public void setSAInvoicePaymentList(List<SAInvoicePayment> saInvoicePaymentList) {
        this.saInvoicePaymentList = saInvoicePaymentList;
    }

    public SAInvoiceCoupon getSAInvoiceCoupon() {
        return saInvoiceCoupon;
    }

    public void setSAInvoiceCoupon(SAInvoiceCoupon saInvoiceCoupon) {
        this.saInvoiceCoupon = saInvoiceCoupon;
    }

    /**
     * Coupon của hóa đơn dưới dạng danh sách (rỗng khi không có coupon)
     */
    public List<SAInvoiceCoupon> getSAInvoiceCouponList() {
        // A null coupon gives an empty list and any other coupon gives a one-element list. The
        // list is new on each call, so adding to it or clearing it does not change
        // saInvoiceCoupon.
        List<SAInvoiceCoupon> coupons = new ArrayList<>();
        if (saInvoiceCoupon != null) {
            coupons.add(saInvoiceCoupon);
        }
        return coupons;
    }
}
