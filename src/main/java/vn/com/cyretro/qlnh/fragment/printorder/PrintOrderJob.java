/*
 * Carries one print job: an order, its detail lines, a title and a number of copies. All four are
 * fixed by the constructor, and the class has no setters.
 */
package vn.com.cyretro.qlnh.fragment.printorder;

import java.util.List;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class PrintOrderJob {
    private Order order;
    private List<OrderDetail> orderDetails;
    private String title;
    private int copies;

    public PrintOrderJob(Order order, List<OrderDetail> orderDetails, String title, int copies) {
        this.order = order;
        this.orderDetails = orderDetails;
        this.title = title;
        // Stored as given with no range check, so a value of 0 or a negative number passes through
        // unchanged.
        this.copies = copies;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public String getTitle() {
        return title;
    }

    public int getCopies() {
        return copies;
    }

}
