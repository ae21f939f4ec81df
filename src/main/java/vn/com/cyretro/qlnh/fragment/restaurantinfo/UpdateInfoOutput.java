package vn.com.cyretro.qlnh.fragment.restaurantinfo;

/**
 * success has no setter, so it is false unless filled in by other means.
 */
public class UpdateInfoOutput {
    private boolean success;
    public boolean getSuccess(){
        return success;
    }
}
