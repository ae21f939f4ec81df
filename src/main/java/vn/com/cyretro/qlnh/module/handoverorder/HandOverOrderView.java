/*
 * Contract the hand-over presenter calls on its screen. Through it the presenter pushes the order
 * rows, the two spinner lists and the text of the selected total. It also reads back the spinner
 * label for a given status group or search type.
 */
package vn.com.cyretro.qlnh.module.handoverorder;

import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnh.module.handoverorder.enums.EOrderStatus;
import vn.com.cyretro.qlnh.object.ItemSpinner;

/**
 * View of the hand-over screens (tablet and phone), driven by HandOverOrderPresenter.
 */
public interface HandOverOrderView extends MvpView {
    void loadData(List<HandOverOrder> list);

    void loadOrderStatusSpinner(List<ItemSpinner> list);

    void loadSearchTypeSpinner(List<ItemSpinner> list);

    void updateTotalSelected(String total);

    String getLabelByOrderStatusSpinner(EOrderStatus orderStatus);

    String getLabelBySearchTypeSpinner(SearchType searchType);
}
