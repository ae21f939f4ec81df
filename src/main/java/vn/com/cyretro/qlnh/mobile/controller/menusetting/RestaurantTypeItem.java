package vn.com.cyretro.qlnh.mobile.controller.menusetting;

import vn.com.cyretro.qlnh.object.response.GetDataForComboRestaurantTypeData;

/**
 * One entry of the restaurant-type and library pickers: a restaurant type (no parent) or a menu
 * library under a type (parent ID set), built from the service's combo data.
 */
class RestaurantTypeItem {

    private final String id;
    private final String parentId;
    private final String name;

    RestaurantTypeItem(GetDataForComboRestaurantTypeData data) {
        this.id = data.getRestaurantTypeID();
        this.parentId = data.getParentID();
        this.name = data.getName();
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }
}
