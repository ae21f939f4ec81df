/*
 * Receives choices from the order-detail popup and acts on the row data held by the
 * MoreButtonClickListener it was built with. Cancelling removes the detail from its wrapper's
 * child list, marks it with EditMode.DELETE, adds it to the adapter's added-details list and asks
 * the adapter to refresh. Changing quantity hands off to the row view's quantity dialog.
 */
package app.order.detail;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.dialog.PopupMenuOrderDetail;

class MoreMenuHandler implements PopupMenuOrderDetail.MenuOrderListener {
    final MoreButtonClickListener moreButtonClickListener;

    @Override
    public void selectOther() {

    }

    @Override
    public void onCancelOrder() {
        try {
            // After these three steps the detail is no longer a child of the wrapper but is still
            // reachable through getAddedDetails, flagged DELETE, when onDataChanged runs.
            moreButtonClickListener.wrapper.getListChild().remove(moreButtonClickListener.detail);
            moreButtonClickListener.detail.setEEditMode(EditMode.DELETE);
            moreButtonClickListener.mobile.getAddedDetails().add(moreButtonClickListener.detail);

            moreButtonClickListener.mobile.onDataChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPauseCountingTime() {

    }

    @Override
    public void onPlayCountingTime() {

    }

    @Override
    public void onChangeTimeSlot() {

    }

    @Override
    public void onNote() {

    }

    @Override
    public void onSetServeNow() {

    }

    @Override
    public void onChangeQuantity() {
        try {
            // The row view opens the keyboard dialog and writes the new quantity and amount into
            // this same detail object.
            moreButtonClickListener.rowView.showQuantityDialog(moreButtonClickListener.detail, moreButtonClickListener.mobile);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSetServiceTimes() {

    }

    @Override
    public void onEditTimeCheckIn() {

    }

    @Override
    public void onEditPrice() {

    }

    @Override
    public void onRemindKitchenOrderDetail() {

    }

    @Override
    public void onPromotionDish() {

    }

    @Override
    public void onSplitOrder() {

    }

    MoreMenuHandler(MoreButtonClickListener host) {
        moreButtonClickListener = host;
    }
}
