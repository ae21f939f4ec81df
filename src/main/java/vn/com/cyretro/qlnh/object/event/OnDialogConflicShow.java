package vn.com.cyretro.qlnh.object.event;

/**
 * hiển thị dialog xung đột
 */

public class OnDialogConflicShow {
}
