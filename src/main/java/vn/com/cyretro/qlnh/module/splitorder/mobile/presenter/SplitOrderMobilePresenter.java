package vn.com.cyretro.qlnh.module.splitorder.mobile.presenter;

import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;

/**
 * Presenter cho bản mobile của itemSplitOrder (Order nguồn)
 * 
 *
 */
public interface SplitOrderMobilePresenter {

    //Hàm được gọi khi validate dữ liệu order detail
    boolean isValidateOrderDetail(SplitOrderWrapper mSplitOrderSource);

    //Hàm được gọi khi xoá hoá đơn
    void onDeleteSplitOrder();

    //Hàm được gọi khi click hoàn thành
    void onDoneSplitOrder(SplitOrderWrapper splitOrderSource);

    //Hàm được gọi khi click vào edit hoá đơn
    void onEditSplitOrder(SplitOrderWrapper splitOrderSource);
}
