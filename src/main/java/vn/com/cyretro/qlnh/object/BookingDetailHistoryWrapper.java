/*
 * Holds one sales detail line as a plain record for order history: identifiers, the item and its
 * parent link, quantity and prices, status, and the kitchen-send details. It has no logic. Each
 * setter stores its argument and each getter returns the field unchanged, so callers may fill it
 * in any order. It carries a subset of BookingDetail's fields, with status and item type kept as
 * raw ints and no enum cache.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

/**
 * Chi tiết bán hàng
 */
public class BookingDetailHistoryWrapper {

    /***
     * Id Chi tiết bán hàng
     */
    private String BookingDetailID;

    /****
     * Id Bán hàng
     */
    private String BookingID;

    /****
     * Loại sản phẩm
     */
    private int InventoryItemType;
    /****
     * Id hàng hóa
     */
    private String ItemID;

    /****
     * Tên hàng hóa
     */
    private String ItemName;

    /****
     * Id hàng hóa cha
     */
    private String ParentID;

    /****
     * Id món thêm
     */
    private String InventoryItemAdditionID;

    /****
     * Số lượng
     */
    private double Quantity;

    /****
     * Ghi chú
     */
    private String Description;

    /****
     * Trạng thái bán hàng
     */
    private int BookingDetailStatus;

    /****
     * Khu vực
     */
    private String AreaServiceID;

    /****
     * Id báo bếp
     */
    private String PrintKitchenBarID;

    /****
     * Id báo bếp khác
     */
    private String OtherPrintKitchenBarID;


    /****
     * Thành tiền
     */
    private double Amount;

    /****
     * Đơn giá
     */
    private double UnitPrice;

    /****
     * Tên đơn vị đo
     */
    private String UnitName;

    /****
     * Thứ tự sắp xếp
     */
    private int SortOrder;

    /***
     * Thời điểm gọi bếp
     */
    private Date SendKitchenBarDate;

    /***
     * Lần gọi bếp thứ
     */
    private int TimesToSendKitchenInOrder;

    /***
     * Gọi báo bếp nhóm
     */
    private String SendKitchenBarGroupID;

    public String getBookingDetailID() {
        return BookingDetailID;
    }

    public String getBookingID() {
        return BookingID;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    /**
     * Raw status code. Unlike BookingDetail there is no enum view, so any int, including an
     * unknown code, is returned as set, and an object whose status was not set yields 0.
     */
    public int getBookingDetailStatus() {
        return BookingDetailStatus;
    }

    /**
     * Amount is stored on its own, not computed. With Quantity 2 and UnitPrice 50000, getAmount
     * still returns whatever setAmount last stored, or 0.0 if it was not called.
     */
    public double getAmount() {
        return Amount;
    }

    /**
     * Quantity is a double, so a fractional value such as 0.5 passes through unchanged, and
     * nothing here rejects zero or negative values.
     */
    public double getQuantity() {
        return Quantity;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public String getDescription() {
        return Description;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getOtherPrintKitchenBarID() {
        return OtherPrintKitchenBarID;
    }

    /**
     * Returns null when ParentID was not set. BookingDetail.isParent treats a null ParentID as a
     * top-level line, while this class only stores the value.
     */
    public String getParentID() {
        return ParentID;
    }

    public String getPrintKitchenBarID() {
        return PrintKitchenBarID;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setBookingDetailID(String bookingDetailID) {
        BookingDetailID = bookingDetailID;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public void setBookingDetailStatus(int bookingDetailStatus) {
        BookingDetailStatus = bookingDetailStatus;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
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

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    /**
     * Returns the stored Date object itself, so a change the caller makes to it also changes this
     * record.
     */
    public Date getSendKitchenBarDate() {
        return SendKitchenBarDate;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public String getSendKitchenBarGroupID() {
        return SendKitchenBarGroupID;
    }

    /**
     * Keeps the caller's Date reference rather than a copy, and accepts null.
     */
    public void setSendKitchenBarDate(Date sendKitchenBarDate) {
        SendKitchenBarDate = sendKitchenBarDate;
    }

    /**
     * When not set, the count reads 0, so callers cannot tell an unset value from an explicit
     * zero.
     */
    public void setTimesToSendKitchenInOrder(int timesToSendKitchenInOrder) {
        TimesToSendKitchenInOrder = timesToSendKitchenInOrder;
    }

    public void setSendKitchenBarGroupID(String sendKitchenBarGroupID) {
        SendKitchenBarGroupID = sendKitchenBarGroupID;
    }
}
