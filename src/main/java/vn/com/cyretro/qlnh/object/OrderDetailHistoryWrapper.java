package vn.com.cyretro.qlnh.object;

import java.util.Date;

/**
 * One order line kept in an order history's content, as BookingDetailHistoryWrapper is for a
 * booking line: filled by ObjectFieldCopier from OrderDetail / OrderDetailBase, read back as an
 * OrderDetail.
 */
public class OrderDetailHistoryWrapper {
    private String OrderDetailID;
    private String OrderID;
    private int InventoryItemType;
    private String ItemID;
    private String ItemName;
    private String InventoryItemName;
    private String ParentID;
    private String InventoryItemAdditionID;
    private double Quantity;
    private String Description;
    private int OrderDetailStatus;
    private String AreaServiceID;
    private String PrintKitchenBarID;
    private String OtherPrintKitchenBarID;
    private double Amount;
    private double UnitPrice;
    private String UnitName;
    private int SortOrder;
    private Date SendKitchenBarDate;
    private int TimesToSendKitchenInOrder;
    private String SendKitchenBarGroupID;
}
