package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

/**
 * Row of the MSC_UserJoinRole table; field names are the column names.
 */
public class MSC_UserJoinRoleBase {

    private int CategoryType;

    private String EmployeeCode;

    private String InventoryItemName;

    private String KitchenName;

    private String Name;

    private String RoleID;

    private Date SendDate;

    private String SortInCheckProduct;

    private int SortOrder;

    private int UsedCount;

    public int getCategoryType() {
        return CategoryType;
    }

    public void setCategoryType(int categoryType) {
        this.CategoryType = categoryType;
    }

    public String getEmployeeCode() {
        return EmployeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.EmployeeCode = employeeCode;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public void setInventoryItemName(String inventoryItemName) {
        this.InventoryItemName = inventoryItemName;
    }

    public String getKitchenName() {
        return KitchenName;
    }

    public void setKitchenName(String kitchenName) {
        this.KitchenName = kitchenName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getRoleID() {
        return RoleID;
    }

    public void setRoleID(String roleID) {
        this.RoleID = roleID;
    }

    public Date getSendDate() {
        return SendDate;
    }

    public void setSendDate(Date sendDate) {
        this.SendDate = sendDate;
    }

    public String getSortInCheckProduct() {
        return SortInCheckProduct;
    }

    public void setSortInCheckProduct(String sortInCheckProduct) {
        this.SortInCheckProduct = sortInCheckProduct;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }

    public int getUsedCount() {
        return UsedCount;
    }

    public void setUsedCount(int usedCount) {
        this.UsedCount = usedCount;
    }
}
