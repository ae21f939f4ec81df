/*
 * Response of the restaurant-type lookup: it extends MISAServiceOutput with a typed list of
 * restaurant-type entries.
 */
package vn.com.cyretro.qlnh.object.response;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;

/**
 * Response của API getDataForComboRestaurantType
 */
public class GetDataForComboRestaurantTypeResponse extends MISAServiceOutput {
    private List<GetDataForComboRestaurantTypeData> restaurantTypeList;

    /**
     * Returns a Gson Type for List<GetDataForComboRestaurantTypeData>. The anonymous TypeToken
     * subclass keeps the generic element type that List.class would lose, so a parsed JSON array
     * yields typed entries.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<GetDataForComboRestaurantTypeData>>() {
        }.getType();
    }

    public List<GetDataForComboRestaurantTypeData> getRestaurantTypeList() {
        return restaurantTypeList;
    }

    public void setRestaurantTypeList(List<GetDataForComboRestaurantTypeData> restaurantTypeList) {
        this.restaurantTypeList = restaurantTypeList;
    }
}
