/*
 * Callback that builds and returns the View to print for an order and its grouped order detail
 * lines.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;

import java.util.List;

import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;

public interface IOnCreateViewListener {
    View getView(Order order, List<PrintOrderDetailGroup> orderDetailGroups);
}
