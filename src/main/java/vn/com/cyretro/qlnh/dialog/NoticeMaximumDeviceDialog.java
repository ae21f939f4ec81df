package vn.com.cyretro.qlnh.dialog;

/**
 * Notice of the device limit. Its accept listener is the one the notice dialogs of the login
 * screen (ChangeNumberNoticeDialog) take.
 */
public class NoticeMaximumDeviceDialog {

    /**
     * Implemented by the caller. clickAccept runs when the user agrees.
     */
    public interface DialogAcceptListener {
        /**
         * Sự kiện khi người dùng bấm đồng ý
         */
        void clickAccept();
    }
}
