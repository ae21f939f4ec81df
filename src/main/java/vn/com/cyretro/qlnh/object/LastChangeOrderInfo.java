/*
 * Holds an order-level change: an action code plus paired Old and New values for order number,
 * order type and table name. It carries the order fields of LastChangeDetailInfo without item,
 * quantity, customer or order id. Each field has a plain getter and setter with no checks, so ints
 * read 0 and strings null until set.
 */
package vn.com.cyretro.qlnh.object;

public class LastChangeOrderInfo {
    /**
     * Same kind of raw int action code as in LastChangeDetailInfo, with no validation.
     */
    private int ActionType;
    private String NewOrderNo;
    private int NewOrderType;
    private String NewTableName;
    private String OldOrderNo;
    private int OldOrderType;
    private String OldTableName;

    public int getActionType() {
        return ActionType;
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

    public String getOldOrderNo() {
        return OldOrderNo;
    }

    public int getOldOrderType() {
        return OldOrderType;
    }

    public String getOldTableName() {
        return OldTableName;
    }

    public void setActionType(int actionType) {
        ActionType = actionType;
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

    public void setOldOrderNo(String oldOrderNo) {
        OldOrderNo = oldOrderNo;
    }

    public void setOldOrderType(int oldOrderType) {
        OldOrderType = oldOrderType;
    }

    public void setOldTableName(String oldTableName) {
        OldTableName = oldTableName;
    }
}
