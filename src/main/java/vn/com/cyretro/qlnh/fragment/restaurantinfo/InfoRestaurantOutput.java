/*
 * Result of a restaurant-info request: a success flag, one Branch and a list of restaurant types.
 * Nothing in this class assigns these fields, so unless they are filled from outside they stay
 * false and null.
 */
package vn.com.cyretro.qlnh.fragment.restaurantinfo;

import java.util.List;

import vn.com.cyretro.qlnh.object.RestaurantType;

public class InfoRestaurantOutput {
    private Branch branch;
    private boolean success;

    public Branch getBranch() {
        return branch;
    }

    public List<RestaurantType> getRestaurantTypes() {
        return restaurantTypes;
    }

    public boolean getSuccess() {
        return success;
    }

    private List<RestaurantType> restaurantTypes;

}
