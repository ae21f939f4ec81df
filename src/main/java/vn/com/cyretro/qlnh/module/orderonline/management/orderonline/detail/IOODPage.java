package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail;

/**
 * Interface dùng cho các page có hàm displayData
 *
 */
public interface IOODPage {

    /**
     * Hiển thị dữ liệu lên view
     *
     * @param isReload Reload ui > true, else false
     */
    void displayData(boolean isReload);
}
