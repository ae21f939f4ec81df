package vn.com.cyretro.qlnh.object.response;

/**
 * Dữ liệu Data của API getDataForComboRestaurantType
 */
public class GetDataForComboRestaurantTypeData {
    // RestaurantTypeID của ngành hàng cha
    private final String ParentID;
    // RestaurantTypeID của ngành hàng này
    private final String RestaurantTypeID;
    // Tên ngành hàng
    private final String Name;
    // Mô tả của ngành hàng
    private final String Description;
    // Loại định danh
    private final String Type;
    // Có phải là đồ ăn không
    private final Boolean IsFood;
    // ID của nhóm hàng hóa
    private final String InventoryItemCategoryID;

    /**
     * Argument order must match the field list; swapping two String arguments compiles silently.
     */
    public GetDataForComboRestaurantTypeData(String parentID, String restaurantTypeID, String name, String description, String type, Boolean isFood, String inventoryItemCategoryID) {
        ParentID = parentID;
        RestaurantTypeID = restaurantTypeID;
        Name = name;
        Description = description;
        Type = type;
        IsFood = isFood;
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * Boxed Boolean, so it returns null when the flag was not supplied; unboxing it then throws.
     */
    public Boolean getFood() {
        return IsFood;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public String getName() {
        return Name;
    }

    public String getParentID() {
        return ParentID;
    }

    public String getRestaurantTypeID() {
        return RestaurantTypeID;
    }

    public String getType() {
        return Type;
    }
}
