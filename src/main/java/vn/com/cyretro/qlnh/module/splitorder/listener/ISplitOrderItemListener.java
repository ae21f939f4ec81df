package vn.com.cyretro.qlnh.module.splitorder.listener;

import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;

/**
 * Listener sự kiện trên SplitOderItem
 * 
 *
 */
public interface ISplitOrderItemListener {
    //Xoá item SplitOrder
    void onDeleteSplitOrder(SplitOrderWrapper orderWrapper);

    //Bấm hoàn thành
    void onDoneSplitOrder();

    //Bấm chỉnh sửa hoá đơn
    void onEditSpliOrder();

    //Thêm Thẻ hoá đơn mới
    void onAddNewSplitOrder();

    //Có sự thay đổi số lượng
    void onQuantityChanged();
}
