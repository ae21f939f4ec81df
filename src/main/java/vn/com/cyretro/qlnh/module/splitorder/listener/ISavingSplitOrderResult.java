package vn.com.cyretro.qlnh.module.splitorder.listener;

/**
 * Chứa listener khi saving data thì trả ra
 * 
 *
 */
public interface ISavingSplitOrderResult {
    //Thành công
    void onSuccess();

    //Thất bại
    void onFailed(int errorType);
}
