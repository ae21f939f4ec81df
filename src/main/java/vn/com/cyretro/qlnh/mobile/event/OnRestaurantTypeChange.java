package vn.com.cyretro.qlnh.mobile.event;

import java.util.List;

import vn.com.cyretro.qlnh.object.service.starter.RegisterBranchInfo;
import vn.com.cyretro.qlnh.object.service.starter.RestaurantType;

/**
 * Carries the restaurant types, the chosen type, the branch being registered and its token to the
 * restaurant type screen; fields left null are not changed there.
 */
public class OnRestaurantTypeChange {
    public List<RestaurantType> data;
    public RestaurantType selectedData;
    public RegisterBranchInfo registerBranchInfo;
    public String token;

    public OnRestaurantTypeChange(List<RestaurantType> data, RestaurantType selectedData, RegisterBranchInfo registerBranchInfo, String token) {
        this.data = data;
        this.selectedData = selectedData;
        this.registerBranchInfo = registerBranchInfo;
        this.token = token;
    }
}
