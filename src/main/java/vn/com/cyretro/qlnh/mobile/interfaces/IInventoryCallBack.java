/*
 * Callbacks for a back action and for delivering a chosen list of OrderDetailWrapper items, plus
 * an int type query.
 */
package vn.com.cyretro.qlnh.mobile.interfaces;

import java.util.List;

import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

public interface IInventoryCallBack {

    void onBackPress();

    void choisedList(List<OrderDetailWrapper> listChoised);

    int leftRightType();
}
