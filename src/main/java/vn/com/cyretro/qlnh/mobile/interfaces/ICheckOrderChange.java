/*
 * Contract exposing an Order through a getter and setter, plus a view-refresh hook.
 */
package vn.com.cyretro.qlnh.mobile.interfaces;

import vn.com.cyretro.qlnh.object.Order;

public interface ICheckOrderChange {

    void updateView();

    Order getOrder();

    void setOrder(Order order);

}
