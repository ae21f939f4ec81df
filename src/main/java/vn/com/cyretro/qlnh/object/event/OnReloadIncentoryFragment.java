package vn.com.cyretro.qlnh.object.event;

/**
 * được phát đi khi cần reload giỏ hàng của order
 */
public class OnReloadIncentoryFragment {
}
