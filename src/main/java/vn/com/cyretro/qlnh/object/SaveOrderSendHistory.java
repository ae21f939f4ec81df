package vn.com.cyretro.qlnh.object;

import java.util.Date;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.enums.OrderSendType;

/**
 * One order line as it was sent to the kitchen or bar, kept in the send history.
 */
public class SaveOrderSendHistory {
    private String SaveOrderSendHistoryID;
    private String OrderID;
    private String OrderNo;
    private String TableName;
    private String OrderDetailID;
    private String ItemID;
    private String ItemName;
    private String UnitName;
    private double Quantity;
    private int SendType;
    private Date SendDate;
    private String SenderName;

    /**
     * The history entry of one line of the order, sent the given way, now, by the signed-in
     * employee.
     */
    public static SaveOrderSendHistory createFromOrderDetailObject(Order order, OrderDetail orderDetail, OrderSendType sendType) {
        SaveOrderSendHistory history = new SaveOrderSendHistory();
        history.SaveOrderSendHistoryID = CommonUtils.generateUuid();
        history.OrderID = order.getOrderID();
        history.OrderNo = order.getOrderNo();
        history.TableName = order.getTableName();
        history.OrderDetailID = orderDetail.getOrderDetailID();
        history.ItemID = orderDetail.getItemID();
        history.ItemName = orderDetail.getItemName();
        history.UnitName = orderDetail.getUnitName();
        history.Quantity = orderDetail.getQuantity();
        history.SendType = sendType.getValue();
        history.SendDate = new Date();
        if (AppController.currentEmployee != null) {
            history.SenderName = AppController.currentEmployee.getFullName();
        }
        return history;
    }
}
