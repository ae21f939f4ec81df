package vn.com.cyretro.qlnh.object.event;

/**
 * sk tải lại tab lịch sử in nếu đã khởi tạo trước đó
 */
public class OnReloadPrintHistoryPage {
}
