package vn.com.cyretro.qlnh.dialog;

/**
 * Implemented by the caller. clickAccept runs when the user agrees.
 */
public interface NoticeMaximumDeviceDialog$DialogAcceptListener {
    /**
     * Sự kiện khi người dùng bấm đồng ý
     */
    void clickAccept();
}
