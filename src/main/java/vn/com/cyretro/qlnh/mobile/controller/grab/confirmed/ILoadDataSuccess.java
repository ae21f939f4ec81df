/*
 * Callback that receives the first order of a load that found orders.
 */
package vn.com.cyretro.qlnh.mobile.controller.grab.confirmed;

import vn.com.cyretro.qlnh.object.OrderGrab;

interface ILoadDataSuccess {
    void onSuccess(OrderGrab orderGrab);
}
