package vn.com.cyretro.qlnh.enums;

/**
 * Sync lists of edited order objects, split by object type and by sent or unsent state.
 */
public enum OrderSyncType {
    // Danh sách đối tượng đã sửa (OrderInventoryItemChanged) chưa gửi
    ORDER_INVENTORY_ITEM_CHANGED_UNSENT,

    // Danh sách đối tượng đã sửa (OrderHistory) chưa gửi
    ORDER_HISTORY_UNSENT,

    // Danh sách đối tượng đã sửa (OrderInventoryItemChanged) đã gửi
    ORDER_INVENTORY_ITEM_CHANGED_SENT,

    // Danh sách đối tượng đã sửa (OrderHistory) đã gửi
    ORDER_HISTORY_SENT,

}
