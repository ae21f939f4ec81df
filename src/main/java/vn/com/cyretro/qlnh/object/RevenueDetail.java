/*
 * Groups the figures for one revenue detail: VAT, customer refund or change, delivery discount and
 * tax fee, service amount and tax fee, and shipping, plus lists of invoice detail lines, category
 * entries and unit entries. It is a plain holder. Amounts and lists are only stored and returned,
 * never summed, rounded or checked, so any totals or consistency between them come from whoever
 * fills the object.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

import vn.com.cyretro.qlnh.object.saleitem.InventoryCategorySale;
import vn.com.cyretro.qlnh.object.saleitem.UnitSale;

public class RevenueDetail {

	/**
	 * Each amount starts at 0.0 until set, and no setter rejects negative or NaN values. They are
	 * doubles, so sums built from them carry binary rounding.
	 */
	private double vatAmount, customerRefundChange, deliveryDiscountAmount,
			deliveryTaxFee, serviceAmount, serviceTaxFee, shipAmount;

	/**
	 * The three lists stay null until their setters run. Each setter keeps the caller's list
	 * without copying, so later edits to that list show up here.
	 */
	private List<SAInvoiceDetail> listDetails;
	private List<InventoryCategorySale> listInventoryItemCategoryNames;
	private List<UnitSale> listUnitNames;



	public double getCustomerRefundChange() {
		return customerRefundChange;
	}

	public double getDeliveryDiscountAmount() {
		return deliveryDiscountAmount;
	}

	public double getDeliveryTaxFee() {
		return deliveryTaxFee;
	}

	public List<SAInvoiceDetail> getListDetails() {
		return listDetails;
	}

	public List<InventoryCategorySale> getListInventoryItemCategoryNames() {
		return listInventoryItemCategoryNames;
	}

	public List<UnitSale> getListUnitNames() {
		return listUnitNames;
	}

	public double getServiceAmount() {
		return serviceAmount;
	}

	public double getServiceTaxFee() {
		return serviceTaxFee;
	}

	public double getShipAmount() {
		return shipAmount;
	}

	public double getVatAmount() {
		return vatAmount;
	}

	public void setCustomerRefundChange(double customerRefundChange) {
		this.customerRefundChange = customerRefundChange;
	}

	public void setDeliveryDiscountAmount(double deliveryDiscountAmount) {
		this.deliveryDiscountAmount = deliveryDiscountAmount;
	}

	public void setDeliveryTaxFee(double deliveryTaxFee) {
		this.deliveryTaxFee = deliveryTaxFee;
	}

	public void setListDetails(List<SAInvoiceDetail> listDetails) {
		this.listDetails = listDetails;
	}

	public void setListInventoryItemCategoryNames(
			List<InventoryCategorySale> listInventoryItemCategoryNames) {
		this.listInventoryItemCategoryNames = listInventoryItemCategoryNames;
	}

	public void setListUnitNames(List<UnitSale> listUnitNames) {
		this.listUnitNames = listUnitNames;
	}

	public void setServiceAmount(double serviceAmount) {
		this.serviceAmount = serviceAmount;
	}

	public void setServiceTaxFee(double serviceTaxFee) {
		this.serviceTaxFee = serviceTaxFee;
	}

	public void setShipAmount(double shipAmount) {
		this.shipAmount = shipAmount;
	}

	public void setVatAmount(double vatAmount) {
		this.vatAmount = vatAmount;
	}

}
