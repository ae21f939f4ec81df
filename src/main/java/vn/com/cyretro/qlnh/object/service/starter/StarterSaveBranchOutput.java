/*
 * Result made of a success flag and a list of RestaurantType entries, each carrying its own check
 * flag.
 */
package vn.com.cyretro.qlnh.object.service.starter;

import java.util.List;

public class StarterSaveBranchOutput {
    private boolean IsSuccess;
    private List<RestaurantType> Data;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public List<RestaurantType> getData() {
        return Data;
    }
}
