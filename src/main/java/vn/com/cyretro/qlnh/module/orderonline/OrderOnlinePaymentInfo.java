/*
 * Holds the money figures for one online order as plain doubles, plus a list of tax entries. It
 * only stores values and derives no amount from another, so keeping totalAmount, taxAmount,
 * remainAmount and the rest consistent is up to whoever fills it in.
 */
package vn.com.cyretro.qlnh.module.orderonline;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.object.TaxWrapper;

public class OrderOnlinePaymentInfo {

  /**
   * All amounts start at 0.0 and, as doubles, can carry small binary rounding errors for decimal
   * sums.
   */
  private double paymentAmount;
  private double totalItemAmount;
  private double promotionInvoiceAmount;
  private double promotionItemAmount;
  private double totalAmount;
  private double couponAmount;
  private double deliveryAmount;
  private double serviceAmount;
  private double taxAmount;
  private double remainAmount;
  /**
   * Starts as an empty list so a fresh instance never returns null here, though setTaxWrapperList
   * accepts any list, null included.
   */
  private List<TaxWrapper> taxWrapperList = new ArrayList<>();

  public double getCouponAmount() {
    return couponAmount;
  }

  public double getDeliveryAmount() {
    return deliveryAmount;
  }

  public double getPaymentAmount() {
    return paymentAmount;
  }

  public double getPromotionInvoiceAmount() {
    return promotionInvoiceAmount;
  }

  public double getPromotionItemAmount() {
    return promotionItemAmount;
  }

  public double getRemainAmount() {
    return remainAmount;
  }

  public double getServiceAmount() {
    return serviceAmount;
  }

  public double getTaxAmount() {
    return taxAmount;
  }

  /**
   * Returns the stored list itself, so adding entries to it changes this object.
   */
  public List<TaxWrapper> getTaxWrapperList() {
    return taxWrapperList;
  }

  public double getTotalAmount() {
    return totalAmount;
  }

  public double getTotalItemAmount() {
    return totalItemAmount;
  }

  public void setCouponAmount(double couponAmount) {
    this.couponAmount = couponAmount;
  }

  public void setDeliveryAmount(double deliveryAmount) {
    this.deliveryAmount = deliveryAmount;
  }

  public void setPaymentAmount(double paymentAmount) {
    this.paymentAmount = paymentAmount;
  }

  public void setPromotionInvoiceAmount(double promotionInvoiceAmount) {
    this.promotionInvoiceAmount = promotionInvoiceAmount;
  }

  public void setPromotionItemAmount(double promotionItemAmount) {
    this.promotionItemAmount = promotionItemAmount;
  }

  public void setRemainAmount(double remainAmount) {
    this.remainAmount = remainAmount;
  }

  public void setServiceAmount(double serviceAmount) {
    this.serviceAmount = serviceAmount;
  }

  public void setTaxAmount(double taxAmount) {
    this.taxAmount = taxAmount;
  }

  /**
   * Stores the given list by reference, so later changes to it show through getTaxWrapperList.
   */
  public void setTaxWrapperList(List<TaxWrapper> taxWrapperList) {
    this.taxWrapperList = taxWrapperList;
  }

  public void setTotalAmount(double totalAmount) {
    this.totalAmount = totalAmount;
  }

  public void setTotalItemAmount(double totalItemAmount) {
    this.totalItemAmount = totalItemAmount;
  }
}
