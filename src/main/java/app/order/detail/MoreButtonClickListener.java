/*
 * Handles a tap on an order-detail row's more button by building a PopupMenuOrderDetail anchored
 * to that button and showing it. The four fields keep the row, its wrapper, the detail and the
 * adapter, so the MoreMenuHandler handed to the popup can reach them when a menu item is chosen.
 */
package app.order.detail;

import android.view.View;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.dialog.PopupMenuOrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

class MoreButtonClickListener implements View.OnClickListener {
    final OrderDetailRowView rowView;
    final OrderDetailWrapper wrapper;
    final OrderDetail detail;
    final AddOrderAdapterMobile mobile;

    @Override
    public void onClick(View view) {
        try {
            PopupMenuOrderDetail popupMenuOrderDetail = new PopupMenuOrderDetail(rowView.getContext(), rowView.moreButton, wrapper, detail, new MoreMenuHandler(this));

            // The split-order and quick-note entries are hidden for these rows before the popup
            // appears.
            popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_split_order, false);
            popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_enter_quick_note, false);
            // The popup is shown right after building and configuring it.
            popupMenuOrderDetail.show();
        } catch (Exception e) {
            // A failure while building or showing the popup is logged and swallowed, so the tap
            // has no visible effect.
            CommonUtils.logException(e);
        }
    }


    MoreButtonClickListener(OrderDetailRowView rowView, OrderDetailWrapper wrapper, OrderDetail detail, AddOrderAdapterMobile mobile) {
        this.rowView = rowView;
        this.wrapper = wrapper;
        this.detail = detail;
        this.mobile = mobile;
    }
}
