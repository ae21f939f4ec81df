/*
 * Describes one send-to-kitchen history entry for an order or a booking: reference ID and number,
 * send group, table, customer, employee, send and create dates, the sent OrderDetail or
 * BookingDetail lines, reprint records, and links to its OrderHistory, OrderChangedHistory,
 * SendKitchenHistory and current Order or Booking. SendType and OrderType are stored as ints, each
 * with a transient enum cache that is built on first read and cleared when the int is set, so the
 * two forms stay in step. One list passed to setReprintKitchenBar is shared by three fields.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.SendKitchenType;

import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnh.enums.OrderSyncType;
import vn.com.cyretro.qlnh.enums.OrderType;

public class OrderHistorySendKitchenBar {
    private String EmployeeID;
    private Date SendDate;
    private String TableName;
    private String RefNo;
    private List<ReprintHistory> ListReprintHistory;
    private List<ReprintKitchenBar> ListOrderDetail;
    private SendKitchenHistory SendKitchenHistory;
    private String RefID;
    private String SendGroupID;
    private boolean IsBooking;
    private OrderSyncType ItemHistoryType;
    /**
     * Transient, as is EOrderType, so Java serialization and Gson's default settings skip both;
     * they start null after loading and are rebuilt from SendType and OrderType.
     */
    private transient SendKitchenType ESendType;
    private OrderHistory OrderHistory;
    private String ContentChange;
    private String CustomerName;
    /**
     * This int field shares its name with the imported OrderType enum and takes precedence in
     * expressions, which is why the enum is named in full where its values are read.
     */
    private int OrderType;
    private transient OrderType EOrderType;
    private OrderChangedHistory OrderChangedHistory;
    private Order CurrentOrder;
    private Booking CurrentBooking;
    private Date CreateDate;
    private List<ReprintKitchenBar> ReprintKitchenBarList;
    private List<OrderDetail> OrderDetailList;
    private List<BookingDetail> BookingDetailList;
    private int SendType;
    private int BookingStatus;
    private int OrderStatus;
    private List<ReprintKitchenBar> ReprintKitchenBar;

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public Date getSendDate() {
        return SendDate;
    }

    public void setSendDate(Date SendDate) {
        this.SendDate = SendDate;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String TableName) {
        this.TableName = TableName;
    }

    public String getRefNo() {
        return RefNo;
    }

    public void setRefNo(String RefNo) {
        this.RefNo = RefNo;
    }

    public List<ReprintHistory> getListReprintHistory() {
        return ListReprintHistory;
    }

    public void setListReprintHistory(List<ReprintHistory> ListReprintHistory) {
        this.ListReprintHistory = ListReprintHistory;
    }

    public List<ReprintKitchenBar> getListOrderDetail() {
        return ListOrderDetail;
    }

    public SendKitchenHistory getSendKitchenHistory() {
        return SendKitchenHistory;
    }

    public void setSendKitchenHistory(SendKitchenHistory SendKitchenHistory) {
        this.SendKitchenHistory = SendKitchenHistory;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String RefID) {
        this.RefID = RefID;
    }

    public String getSendGroupID() {
        return SendGroupID;
    }

    public void setSendGroupID(String SendGroupID) {
        this.SendGroupID = SendGroupID;
    }

    public boolean isBooking() {
        return IsBooking;
    }

    public void setBooking(boolean IsBooking) {
        this.IsBooking = IsBooking;
    }

    public OrderSyncType getItemHistoryType() {
        return ItemHistoryType;
    }

    public void setItemHistoryType(OrderSyncType ItemHistoryType) {
        this.ItemHistoryType = ItemHistoryType;
    }

    public SendKitchenType getESendType() {
        // A null result from the lookup is not cached, so an unmatched SendType is looked up again
        // on every call; there is no enum setter, only setSendType.
        if (ESendType == null) {
            ESendType = vn.com.cyretro.qlnh.enums.SendKitchenType.getESendType(SendType);
        }
        return ESendType;
    }

    public OrderHistory getOrderHistory() {
        return OrderHistory;
    }

    public void setOrderHistory(OrderHistory OrderHistory) {
        this.OrderHistory = OrderHistory;
    }

    public String getContentChange() {
        return ContentChange;
    }

    public void setContentChange(String ContentChange) {
        this.ContentChange = ContentChange;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int OrderType) {
        this.OrderType = OrderType;
        // Clears the cache so the next getEOrderType maps the new code; without it the old enum
        // would stay.
        this.EOrderType = null;
    }

    public OrderType getEOrderType() {
        if (EOrderType == null) {
            // Full name needed, as OrderType alone would mean the int field here. The loop has no
            // break, so it checks every constant and keeps the last match; no match leaves the
            // cache null and the scan repeats on the next call.
            for (OrderType item : vn.com.cyretro.qlnh.enums.OrderType.values()) {
                if (item.getValue() == OrderType) {
                    EOrderType = item;
                }
            }
        }
        return EOrderType;
    }

    public void setEOrderType(OrderType EOrderType) {
        this.EOrderType = EOrderType;
        // A null enum only clears the cache and keeps the int, so the next getEOrderType maps the
        // old code back.
        if (EOrderType != null) {
            OrderType = EOrderType.getValue();
        }
    }

    public OrderChangedHistory getOrderChangedHistory() {
        return OrderChangedHistory;
    }

    public void setOrderChangedHistory(OrderChangedHistory OrderChangedHistory) {
        this.OrderChangedHistory = OrderChangedHistory;
    }

    public Order getCurrentOrder() {
        return CurrentOrder;
    }

    public void setCurrentOrder(Order CurrentOrder) {
        this.CurrentOrder = CurrentOrder;
    }

    public Booking getCurrentBooking() {
        return CurrentBooking;
    }

    public void setCurrentBooking(Booking CurrentBooking) {
        this.CurrentBooking = CurrentBooking;
    }

    public Date getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(Date CreateDate) {
        this.CreateDate = CreateDate;
    }

    public List<ReprintKitchenBar> getReprintKitchenBarList() {
        return ReprintKitchenBarList;
    }

    public List<OrderDetail> getOrderDetailList() {
        return OrderDetailList;
    }

    public List<BookingDetail> getBookingDetailList() {
        return BookingDetailList;
    }

    public void setOrderDetailList(List<OrderDetail> OrderDetailList) {
        this.OrderDetailList = OrderDetailList;
    }

    public void setBookingDetailList(List<BookingDetail> BookingDetailList) {
        this.BookingDetailList = BookingDetailList;
    }

    public void setSendType(int SendType) {
        this.SendType = SendType;
        // Drops the cached enum so getESendType reads the new code, e.g. after setSendType(2) it
        // maps 2 rather than the earlier value.
        this.ESendType = null;
    }

    /**
     * BookingStatus and OrderStatus, like SendType, have setters but no getters here.
     */
    public void setBookingStatus(int BookingStatus) {
        this.BookingStatus = BookingStatus;
    }

    public void setOrderStatus(int OrderStatus) {
        this.OrderStatus = OrderStatus;
    }

    /**
     * ReprintKitchenBar, ReprintKitchenBarList and ListOrderDetail all end up as the caller's list
     * itself, so getReprintKitchenBarList and getListOrderDetail return the same object, a change
     * through either shows in both, and a later call replaces all three.
     */
    public void setReprintKitchenBar(List<ReprintKitchenBar> ReprintKitchenBar) {
        this.ReprintKitchenBar = ReprintKitchenBar;
        // the unsent lines, as the Not sent row shows them and the history's search reads them
        ReprintKitchenBarList = ListOrderDetail = ReprintKitchenBar;
    }
}
