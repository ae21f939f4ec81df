package vn.com.cyretro.qlnh;

import java.util.List;

import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

/**
 * The order line that the other-request dialog edits, and the requests already chosen for it.
 */
public interface IRequestOtherDialogArgs {
    OrderDetailWrapper IGetOrderDetailWrapper();

    List<OrderDetail> getListSelectedByOrderDetail();
}
