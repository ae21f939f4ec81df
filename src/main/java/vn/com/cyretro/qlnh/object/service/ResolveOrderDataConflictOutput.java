/*
 * Reports a success flag and an error type code together with one Order and its OrderDetail list;
 * Success reads false and ErrorType 0 until set, and the Order and the list read null.
 */
package vn.com.cyretro.qlnh.object.service;

import java.util.List;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class ResolveOrderDataConflictOutput {
    private boolean Success;

    private int ErrorType;

    private Order Order;

    private List<OrderDetail> ListOrderDetail;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    /**
     * The fully qualified return type is the same Order class imported above; the field and the
     * type share the name Order.
     */
    public vn.com.cyretro.qlnh.object.Order getOrder() {
        return Order;
    }

    public void setOrder(vn.com.cyretro.qlnh.object.Order order) {
        Order = order;
    }

    public List<OrderDetail> getListOrderDetail() {
        return ListOrderDetail;
    }

    public void setListOrderDetail(List<OrderDetail> listOrderDetail) {
        ListOrderDetail = listOrderDetail;
    }
}
