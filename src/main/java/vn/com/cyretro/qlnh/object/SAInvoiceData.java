/*
 * Bundles one sales invoice with its detail lines, payments, order, order details, dining-table
 * references and coupons into a single Gson payload. The @SerializedName keys fix the JSON names
 * apart from the Java field names. Each constructor fills a different subset of fields and leaves
 * the rest null. Only the two constructors that take an InvoiceActionType set SAInvoiceType, from
 * its getValue; the others leave it at 0. Lists are stored and returned by reference.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnh.enums.InvoiceActionType;

public class SAInvoiceData {

    /**
     * Sets only the invoice. Every list and the order stay null, and SAInvoiceType stays 0.
     */
    public SAInvoiceData(SAInvoice saInvoice) {
        this.saInvoice = saInvoice;
    }

    @SerializedName("SAInvoice")
	private SAInvoice saInvoice;


	/**
	 * Every list field is assigned straight from the caller's reference, so later changes to that
	 * list show up in this payload.
	 */
	@SerializedName("SAInvoiceDetailList")
	private List<SAInvoiceDetail> saInvoiceDetails;


	@SerializedName("SAInvoicePaymentList")
	private List<SAInvoicePayment> saInvoicePayments;

	@SerializedName("Order")
	private Order order;

	@SerializedName("OrderDetailList")
	private List<OrderDetail> orderDetails;

	@SerializedName("DinningTableReferenceList")
	private List<DinningTableReference> dinningTableReferences;


	/**
	 * Filled only by the constructor that takes a coupon list, or by setSaInvoiceCoupons; every
	 * other constructor leaves it null.
	 */
	@SerializedName("SAInvoiceCouponList")
	private List<SAInvoiceCoupon> saInvoiceCoupons;

	/**
	 * Integer code copied from InvoiceActionType.getValue. Its value is 0 when the object was
	 * built without an action type.
	 */
	@SerializedName("SAInvoiceType")
	private int SAInvoiceType;

    /**
     * Same as the full constructor but without coupons, so saInvoiceCoupons stays null.
     * invoiceActionType must be non-null because getValue is called on it.
     */
    public SAInvoiceData(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, Order order, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReferences, InvoiceActionType invoiceActionType) {
        this.saInvoice = saInvoice;
        this.saInvoiceDetails = saInvoiceDetails;
        this.saInvoicePayments = saInvoicePayments;
        this.order = order;
        this.orderDetails = orderDetails;
        this.dinningTableReferences = dinningTableReferences;
        SAInvoiceType = invoiceActionType.getValue();
    }

    /**
     * The only constructor that fills every field, including the coupon list. It also needs a
     * non-null invoiceActionType.
     */
    public SAInvoiceData(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, Order order, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReferences, List<SAInvoiceCoupon> saInvoiceCoupons, InvoiceActionType invoiceActionType) {
        this.saInvoice = saInvoice;
        this.saInvoiceDetails = saInvoiceDetails;
        this.saInvoicePayments = saInvoicePayments;
        this.order = order;
        this.orderDetails = orderDetails;
        this.dinningTableReferences = dinningTableReferences;
        this.saInvoiceCoupons = saInvoiceCoupons;
        SAInvoiceType = invoiceActionType.getValue();
    }

    /**
     * No action type is passed, so SAInvoiceType keeps its default of 0 and the coupon list stays
     * null.
     */
    public SAInvoiceData(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, Order order, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReferences) {
        this.saInvoice = saInvoice;
        this.saInvoiceDetails = saInvoiceDetails;
        this.saInvoicePayments = saInvoicePayments;
        this.order = order;
        this.orderDetails = orderDetails;
        this.dinningTableReferences = dinningTableReferences;
    }

    /**
     * Writes null to the order, order details and table references. Those fields already start
     * null, so the result matches leaving them unset.
     */
    public SAInvoiceData(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments) {
        this.saInvoice = saInvoice;
        this.saInvoiceDetails = saInvoiceDetails;
        this.saInvoicePayments = saInvoicePayments;
        this.order = null;
        this.orderDetails = null;
        this.dinningTableReferences = null;
    }

    public List<DinningTableReference> getDinningTableReferences() {
        return dinningTableReferences;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public int getSAInvoiceType() {
        return SAInvoiceType;
    }

    public SAInvoice getSaInvoice() {
        return saInvoice;
    }

    public List<SAInvoiceCoupon> getSaInvoiceCoupons() {
        return saInvoiceCoupons;
    }

    public List<SAInvoiceDetail> getSaInvoiceDetails() {
        return saInvoiceDetails;
    }

    public List<SAInvoicePayment> getSaInvoicePayments() {
        return saInvoicePayments;
    }

    public void setDinningTableReferences(List<DinningTableReference> dinningTableReferences) {
        this.dinningTableReferences = dinningTableReferences;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    /**
     * Sets the raw code directly, with no InvoiceActionType lookup or check.
     */
    public void setSAInvoiceType(int SAInvoiceType) {
        this.SAInvoiceType = SAInvoiceType;
    }

    public void setSaInvoice(SAInvoice saInvoice) {
        this.saInvoice = saInvoice;
    }

    public void setSaInvoiceCoupons(List<SAInvoiceCoupon> saInvoiceCoupons) {
        this.saInvoiceCoupons = saInvoiceCoupons;
    }

    public void setSaInvoiceDetails(List<SAInvoiceDetail> saInvoiceDetails) {
        this.saInvoiceDetails = saInvoiceDetails;
    }

    public void setSaInvoicePayments(List<SAInvoicePayment> saInvoicePayments) {
        this.saInvoicePayments = saInvoicePayments;
    }
}
