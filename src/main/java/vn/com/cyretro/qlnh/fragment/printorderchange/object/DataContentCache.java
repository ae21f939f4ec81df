package vn.com.cyretro.qlnh.fragment.printorderchange.object;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderHistory;

/**
 * The changes of an order that one kitchen or bar gets on a change ticket, with who sent them and
 * when. The list of these is cached as JSON so that a reprint shows the same ticket.
 */
public class DataContentCache {
    private String KitchenID;
    private List<OrderPropertyChanged> ListOrderPropertyChangeds;
    private Order OrderMaster;
    private String OrderHistoryID;
    private Date SendBarKitchenDate;
    private String SenderName;
    private String ResenderName;

    /**
     * Changes sent now.
     */
    public DataContentCache(String kitchenID, List<OrderPropertyChanged> listOrderPropertyChangeds, Order order) {
        KitchenID = kitchenID;
        ListOrderPropertyChangeds = listOrderPropertyChangeds;
        OrderMaster = order;
        SendBarKitchenDate = new Date();
    }

    /**
     * Changes of a history entry: sent at the entry's time.
     */
    public DataContentCache(String kitchenID, List<OrderPropertyChanged> listOrderPropertyChangeds, Order order, OrderHistory history) {
        this(kitchenID, listOrderPropertyChangeds, order);
        if (history != null) {
            OrderHistoryID = history.getOrderHistoryID();
            if (history.getHistoryDate() != null) {
                SendBarKitchenDate = history.getHistoryDate();
            }
        }
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public List<OrderPropertyChanged> getListOrderPropertyChangeds() {
        return ListOrderPropertyChangeds;
    }

    public Order getOrder() {
        return OrderMaster;
    }

    public String getOrderHistoryID() {
        return OrderHistoryID;
    }

    public Date getSendBarKitchenDate() {
        return SendBarKitchenDate;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }
}
