/*
 * Carries one kitchen or bar reprint row: item, order, booking and send details as plain fields,
 * with status and type codes kept as ints. Six of the codes also have enum views. Each enum getter
 * converts its int on first call and caches the result, and each enum setter writes both the enum
 * and the int. Only setBookingStatus, setEditMode and setOrderStatus clear that cache.
 * setInventoryItemType and setOrderType store the int alone, so call order matters for those two:
 * once their enum getter has run, only the enum setter changes what it returns.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import libraries.sqlite.IFieldAnnotation;

import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;

/**
 *
 * Class này chứa thông tin báo lại món cho chế biến
 */

public class ReprintKitchenBar {

    /**
     * Code behind getEBookingStatus. It starts at 0, so the first enum read on a fresh object
     * converts 0.
     */
    private int BookingStatus;
    /**
     * Cache for the enum view; null means not derived yet, and the getter fills it from
     * BookingStatus.
     */
    private BookingStatus EBookingStatus;
    private String CreatedBy;
    private Date CreatedDate;
    private String CustomerName;
    /**
     * The caches from here to EOrderType work the same way, each paired with the int field of the
     * matching name.
     */
    private EditMode EEditMode;
    private InventoryItemType EInventoryItemType;
    private OrderDetailStatus EOrderDetailStatus;
    private OrderStatus EOrderStatus;
    private OrderType EOrderType;
    private int EditMode;
    private String EmployeeID;
    private int InventoryItemType;
    private String ItemID;
    private String ItemName;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * The only field carrying IFieldAnnotation, with columnName RefDate. Its getter and setter
     * still use the OrderDate name.
     */
    @IFieldAnnotation(columnName = "RefDate")
    private Date OrderDate;
    /**
     * Has no int getter or setter of its own; only setEOrderDetailStatus writes it.
     */
    private int OrderDetailStatus;
    private int OrderStatus;
    private int OrderType;
    private String OtherPrintKitchenBarID;
    private String ParentID;
    private String PrintKitchenBarID;
    private String RefDetailID;
    private String RefID;
    private String RefNo;
    private int ReprintCount;
    private String ReprintKitchenBarID;
    private Date SendDate;
    private String SendGroupID;
    private int SendType;
    private int SortOrder;
    private String TableName;
    private int Type;
    private boolean IsOrderChanged;
    private boolean IsReprint;

    /**
     * Leaves every field at its default: ints 0, booleans false, references null. Each enum
     * getter's first call therefore converts code 0.
     */
    public ReprintKitchenBar() {
    }

    // The enum types are qualified because the int fields share their simple names.
    public BookingStatus getEBookingStatus() {
        // Lazily converts the int on first call and caches it; a later setBookingStatus(int)
        // clears the cache so the enum is derived again.
        if (EBookingStatus == null)
            EBookingStatus = vn.com.cyretro.qlnh.enums.BookingStatus.getBookingStatus(BookingStatus);
        return EBookingStatus;
    }

    /**
     * Same lazy cache as the other enum getters; setEditMode(int) clears it.
     */
    public EditMode getEEditMode() {
        if (EEditMode == null)
            EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(EditMode);
        return EEditMode;
    }

    public InventoryItemType getEInventoryItemType() {
        if (EInventoryItemType == null)
            EInventoryItemType = vn.com.cyretro.qlnh.enums.InventoryItemType.getInventoryItemType(InventoryItemType);
        return EInventoryItemType;
    }

    public OrderDetailStatus getEOrderDetailStatus() {
        if (EOrderDetailStatus == null)
            EOrderDetailStatus = vn.com.cyretro.qlnh.enums.OrderDetailStatus.getOrderDetailStatus(OrderDetailStatus);
        return EOrderDetailStatus;
    }

    public OrderStatus getEOrderStatus() {
        if (EOrderStatus == null)
            EOrderStatus = vn.com.cyretro.qlnh.enums.OrderStatus.getOrderStatus(OrderStatus);
        return EOrderStatus;
    }

    public OrderType getEOrderType() {
        if (EOrderType == null)
            EOrderType = vn.com.cyretro.qlnh.enums.OrderType.getOrderType(OrderType);
        return EOrderType;
    }

    /**
     * Sets the cache and then copies the enum's value into the int. With a null argument, the
     * cache is set to null first and getValue() then throws NullPointerException, so the int keeps
     * its old value and the next getter derives the enum from it again.
     */
    public void setEBookingStatus(BookingStatus EBookingStatus) {
        this.EBookingStatus = EBookingStatus;
        BookingStatus = EBookingStatus.getValue();
    }

    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        this.EInventoryItemType = EInventoryItemType;
        InventoryItemType = EInventoryItemType.getValue();
    }

    /**
     * The only method in the class that writes the OrderDetailStatus int.
     */
    public void setEOrderDetailStatus(OrderDetailStatus EOrderDetailStatus) {
        this.EOrderDetailStatus = EOrderDetailStatus;
        OrderDetailStatus = EOrderDetailStatus.getValue();
    }

    public void setEOrderStatus(OrderStatus EOrderStatus) {
        this.EOrderStatus = EOrderStatus;
        OrderStatus = EOrderStatus.getValue();
    }

    public void setEOrderType(OrderType EOrderType) {
        this.EOrderType = EOrderType;
        OrderType = EOrderType.getValue();
    }

    public int getBookingStatus() {
        return BookingStatus;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    /**
     * Returns the stored int, which setEEditMode also updates.
     */
    public int getEditMode() {
        return EditMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public int getOrderType() {
        return OrderType;
    }

    public String getOtherPrintKitchenBarID() {
        return OtherPrintKitchenBarID;
    }

    public String getParentID() {
        return ParentID;
    }

    public String getPrintKitchenBarID() {
        return PrintKitchenBarID;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public String getReprintKitchenBarID() {
        return ReprintKitchenBarID;
    }

    public Date getSendDate() {
        return SendDate;
    }

    public String getSendGroupID() {
        return SendGroupID;
    }

    public int getSendType() {
        return SendType;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public String getTableName() {
        return TableName;
    }

    public int getType() {
        return Type;
    }

    public boolean isOrderChanged() {
        return IsOrderChanged;
    }

    public boolean isReprint() {
        return IsReprint;
    }

    /**
     * Storing the int and clearing EBookingStatus keeps the two in step, so the next
     * getEBookingStatus converts the new value.
     */
    public void setBookingStatus(int bookingStatus) {
        BookingStatus = bookingStatus;
        EBookingStatus = null;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    /**
     * Like the other enum setters this one also writes the int EditMode, so getEditMode and
     * getEEditMode agree afterward.
     */
    public void setEEditMode(EditMode EEditMode) {
        // The cache is assigned before the null check, so setEEditMode(null) empties the cache but
        // keeps the old int. The next getEEditMode then derives the enum again from that int.
        this.EEditMode = EEditMode;
        if (EEditMode != null)
            EditMode = EEditMode.getValue();
    }

    /**
     * Clearing EEditMode makes getEEditMode re-derive from the new int. For example,
     * setEditMode(3) after a read for 1 yields the enum converted from 3.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
        EEditMode = null;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    /**
     * Only the int changes and a cached EInventoryItemType stays. For example, after
     * getEInventoryItemType() has run for code 0, setInventoryItemType(2) makes
     * getInventoryItemType() return 2 while the enum getter still returns the value for 0.
     */
    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOrderChanged(boolean orderChanged) {
        IsOrderChanged = orderChanged;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    /**
     * Clearing EOrderStatus lets getEOrderStatus pick up the new code on its next call.
     */
    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
        EOrderStatus = null;
    }

    /**
     * Like setInventoryItemType, this leaves EOrderType in place, so an earlier getEOrderType()
     * result keeps being returned.
     */
    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setOtherPrintKitchenBarID(String otherPrintKitchenBarID) {
        OtherPrintKitchenBarID = otherPrintKitchenBarID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setPrintKitchenBarID(String printKitchenBarID) {
        PrintKitchenBarID = printKitchenBarID;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setReprint(boolean reprint) {
        IsReprint = reprint;
    }

    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }

    public void setReprintKitchenBarID(String reprintKitchenBarID) {
        ReprintKitchenBarID = reprintKitchenBarID;
    }

    public void setSendDate(Date sendDate) {
        SendDate = sendDate;
    }

    public void setSendGroupID(String sendGroupID) {
        SendGroupID = sendGroupID;
    }

    public void setSendType(int sendType) {
        SendType = sendType;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setType(int type) {
        Type = type;
    }

    @Override
    public String toString() {
        // String conversion yields only the item name, which is null until setItemName runs.
        return ItemName;
    }
}
