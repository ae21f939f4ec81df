/*
 * Bundles everything about one online order: a regular order with its detail lines, the online
 * order with its own lines, and the payment figures. The online order and its lines are fixed at
 * construction. The order, its detail list and the payment info can be swapped through setters.
 */
package vn.com.cyretro.qlnh.module.orderonline;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.OrderOnlineDetail;

public class OrderOnlinePackage {
  /**
   * The NotNull annotations only inform tools; nothing here checks arguments at run time, and
   * lists are kept as passed, not copied.
   */
  @NotNull private Order order;
  @NotNull private List<OrderDetail> orderDetailList;
  @NotNull private final OrderOnline orderOnline;
  @NotNull private final List<OrderOnlineDetail> orderOnlineDetails;
  @NotNull private OrderOnlinePaymentInfo paymentInfo;

  public OrderOnlinePackage(
      @NotNull Order order,
      @NotNull List<OrderDetail> orderDetailList,
      @NotNull OrderOnline orderOnline,
      @NotNull List<OrderOnlineDetail> orderOnlineDetails,
      @NotNull OrderOnlinePaymentInfo paymentInfo) {
    this.order = order;
    this.orderDetailList = orderDetailList;
    this.orderOnline = orderOnline;
    this.orderOnlineDetails = orderOnlineDetails;
    this.paymentInfo = paymentInfo;
  }

  @NotNull
  public Order getOrder() {
    return order;
  }

  @NotNull
  public List<OrderDetail> getOrderDetailList() {
    return orderDetailList;
  }

  @NotNull
  public OrderOnline getOrderOnline() {
    return orderOnline;
  }

  @NotNull
  public List<OrderOnlineDetail> getOrderOnlineDetails() {
    return orderOnlineDetails;
  }

  @NotNull
  public OrderOnlinePaymentInfo getPaymentInfo() {
    return paymentInfo;
  }

  public void setOrder(@NotNull Order order) {
    this.order = order;
  }

  public void setOrderDetailList(@NotNull List<OrderDetail> orderDetailList) {
    this.orderDetailList = orderDetailList;
  }

  public void setPaymentInfo(@NotNull OrderOnlinePaymentInfo paymentInfo) {
    this.paymentInfo = paymentInfo;
  }
}
