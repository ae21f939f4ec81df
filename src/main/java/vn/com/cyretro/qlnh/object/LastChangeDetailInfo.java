/*
 * Describes one change to an order line. It carries an action code, the item's code, name,
 * quantity and unit, a print flag, and paired Old and New values for order id, order number, order
 * type, table and customer. Each field has a plain getter and setter with no checks. Whoever fills
 * the object must keep the old and new values consistent. The order-level subset of these fields
 * also exists on its own as LastChangeOrderInfo.
 */
package vn.com.cyretro.qlnh.object;

public class LastChangeDetailInfo {
    /**
     * Raw int action code. Nothing here limits it to known values, and it reads 0 until set.
     */
    private int ActionType;
    private String InventoryItemCode;
    private String InventoryItemName;
    /**
     * The field is named IsPrint, but its accessors are isPrint and setPrint. Bean-style tools
     * therefore see a property called print, while tools that map fields directly use IsPrint.
     */
    private boolean IsPrint;
    private String NewCustomerName;
    private String NewOrderID;
    private String NewOrderNo;
    /**
     * Order types are plain ints defaulting to 0, with no enum mapping in this class. The same
     * holds for OldOrderType.
     */
    private int NewOrderType;
    private String NewTableName;
    private String OldCustomerName;
    private String OldOrderID;
    private String OldOrderNo;
    private int OldOrderType;
    private String OldTableName;
    /**
     * Primitive double, so an unset quantity reads 0 rather than null.
     */
    private double Quantity;
    private String UnitName;

    public int getActionType() {
        return ActionType;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public String getNewCustomerName() {
        return NewCustomerName;
    }

    public String getNewOrderID() {
        return NewOrderID;
    }

    public String getNewOrderNo() {
        return NewOrderNo;
    }

    public int getNewOrderType() {
        return NewOrderType;
    }

    public String getNewTableName() {
        return NewTableName;
    }

    public String getOldCustomerName() {
        return OldCustomerName;
    }

    public String getOldOrderID() {
        return OldOrderID;
    }

    public String getOldOrderNo() {
        return OldOrderNo;
    }

    public int getOldOrderType() {
        return OldOrderType;
    }

    public String getOldTableName() {
        return OldTableName;
    }

    public double getQuantity() {
        return Quantity;
    }

    public String getUnitName() {
        return UnitName;
    }

    public boolean isPrint() {
        return IsPrint;
    }

    public void setActionType(int actionType) {
        ActionType = actionType;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public void setNewCustomerName(String newCustomerName) {
        NewCustomerName = newCustomerName;
    }

    public void setNewOrderID(String newOrderID) {
        NewOrderID = newOrderID;
    }

    public void setNewOrderNo(String newOrderNo) {
        NewOrderNo = newOrderNo;
    }

    public void setNewOrderType(int newOrderType) {
        NewOrderType = newOrderType;
    }

    public void setNewTableName(String newTableName) {
        NewTableName = newTableName;
    }

    public void setOldCustomerName(String oldCustomerName) {
        OldCustomerName = oldCustomerName;
    }

    public void setOldOrderID(String oldOrderID) {
        OldOrderID = oldOrderID;
    }

    public void setOldOrderNo(String oldOrderNo) {
        OldOrderNo = oldOrderNo;
    }

    public void setOldOrderType(int oldOrderType) {
        OldOrderType = oldOrderType;
    }

    public void setOldTableName(String oldTableName) {
        OldTableName = oldTableName;
    }

    public void setPrint(boolean print) {
        IsPrint = print;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }
}
