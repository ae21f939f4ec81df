package vn.com.cyretro.qlnh.common;

import java.util.List;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;

/**
 * The order-to-invoice conversions of OrderConverter under the names that the payment screen
 * calls them by.
 */
public class InvoiceConverter {

    public static SAInvoice createInvoice(Order order) {
        return OrderConverter.toSAInvoice(order);
    }

    public static List<SAInvoiceDetail> createInvoiceDetails(List<OrderDetail> orderDetails, SAInvoice invoice) {
        return OrderConverter.toSAInvoiceDetails(orderDetails, invoice);
    }
}
