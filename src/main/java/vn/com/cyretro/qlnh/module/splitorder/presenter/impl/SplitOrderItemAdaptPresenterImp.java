/*
 * Drives one split-order card: it checks the split and its source order when the user presses
 * Done, and reopens the card for editing. On Done the checks run in a fixed order and stop at the
 * first failure, and each failure is reported to the view with a message type. Only when all
 * checks pass are zero-quantity details moved aside into an unselected list, current quantities
 * recorded and the view switched to DONE. Edit puts the set-aside details back so they can be
 * edited again, and the source wrapper set at construction is shared by all checks.
 */
package vn.com.cyretro.qlnh.module.splitorder.presenter.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderViewChangeType;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderItemAdaptPresenter;
import vn.com.cyretro.qlnh.module.splitorder.view.SplitOrderItemViewVH;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class SplitOrderItemAdaptPresenterImp implements SplitOrderItemAdaptPresenter {

    /**
     * Card view that receives validation errors and view-state changes; when it is null, Done and
     * Edit do nothing.
     */
    private SplitOrderItemViewVH mvpView;


    /**
     * The order being split from, checked on Done so that it keeps at least one item.
     */
    private SplitOrderWrapper mSplitOrderSource;

    public SplitOrderItemAdaptPresenterImp(SplitOrderItemViewVH mvpView, SplitOrderWrapper splitOrderSource) {
        this.mvpView = mvpView;
        this.mSplitOrderSource = splitOrderSource;
    }

    /**
     * Validate tách đơn
     */
    private boolean isValidateQuantityOrderSource(SplitOrderWrapper mSplitOrderSource) {
        // True when the source keeps at least one non-addition detail with a quantity above 0; a
        // null wrapper or an empty list fails, and additions alone do not count.
        if (mSplitOrderSource != null) {
            List<OrderDetail> mOrderDetailList = mSplitOrderSource.getOrderDetailList();
            if (mOrderDetailList != null && !mOrderDetailList.isEmpty()) {
                for (OrderDetail orderDetail : mOrderDetailList) {
                    if (orderDetail.getQuantity() > 0 && CommonUtils.isNullOrBlank(orderDetail.getInventoryItemAdditionID())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the names of top-level, non-addition, weighing-required material items that are only
     * partly split (0 < quantity < initial quantity), joined as "A, B". It returns "" when
     * weighing staff is unavailable or no item qualifies.
     */
    private String isValidateWeighItem(SplitOrderWrapper mSplitOrderSource) {
        String mGoodsCodeInvalid = "";
        if (!PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
            return "";
        }
        if (mSplitOrderSource != null) {
            List<OrderDetail> mOrderDetailList = mSplitOrderSource.getOrderDetailList();
            if (mOrderDetailList != null && !mOrderDetailList.isEmpty()) {
                for (OrderDetail orderDetail : mOrderDetailList) {
                    if (orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue() && CommonUtils.isNullOrBlank(orderDetail.getParentID()) &&
                            CommonUtils.isNullOrBlank(orderDetail.getInventoryItemAdditionID()) && orderDetail.isRequireWeighingItem()
                            && orderDetail.getQuantity() > 0
                            && (orderDetail.getQuantity() < orderDetail.getQuantityInitial())) {
                        if (!CommonUtils.isNullOrBlank(mGoodsCodeInvalid)) {
                            mGoodsCodeInvalid += ", " + orderDetail.getItemName();
                        } else {
                            mGoodsCodeInvalid += orderDetail.getItemName();
                        }
                    }
                }
            }
        }
        return mGoodsCodeInvalid;
    }

    /**
     * Appends the set-aside details to the end of the main list so they show up again; the
     * set-aside list stays filled and is cleared only when Done rebuilds it.
     */
    private void addDetailUnSelectToListSelect(SplitOrderWrapper mRecordTemp) {
        List<OrderDetail> mOrderDetailList = mRecordTemp.getOrderDetailList();
        List<OrderDetail> mOrderDetailUnSelectList = mRecordTemp.getOrderDetailUnSelectList();
        if (mOrderDetailUnSelectList != null && !mOrderDetailUnSelectList.isEmpty()) {
            mOrderDetailList.addAll(mOrderDetailUnSelectList);
        }
    }

    /**
     * Moves every zero-quantity detail into the set-aside list unless its parent in the same list
     * still has a quantity, so the sub-items of a kept item stay with it. The set-aside list is
     * cleared or created first and then stored back on the wrapper.
     */
    private void addOrderDetailUnSelectToList(SplitOrderWrapper split) {
        List<OrderDetail> mOrderDetailList = split.getOrderDetailList();
        List<OrderDetail> mOrderDetailUnSelectList = split.getOrderDetailUnSelectList();
        if (mOrderDetailUnSelectList == null) {
            mOrderDetailUnSelectList = new ArrayList<>();
        } else {
            mOrderDetailUnSelectList.clear();
        }
        // Iterator.remove is needed because removing through the list while looping over it would
        // throw ConcurrentModificationException.
        Iterator<OrderDetail> it = mOrderDetailList.iterator();
        while (it.hasNext()) {
            OrderDetail orderDetail = it.next();
            if (orderDetail.getQuantity() == 0 && !isParentQuantityThanZero(mOrderDetailList, orderDetail)) {
                mOrderDetailUnSelectList.add(orderDetail);
                it.remove();
            }
        }
        split.setOrderDetailUnSelectList(mOrderDetailUnSelectList);
    }

    /**
     * Hàm kiểm tra xem cha có số lượng lớn hơn không
     */
    private boolean isParentQuantityThanZero(List<OrderDetail> mOrderDetailListSource, OrderDetail mOrderDetailChild) {
        // True only for a detail with a non-empty parent ID whose parent appears in the list with
        // a quantity above 0.
        for (OrderDetail mOrderDetailParent : mOrderDetailListSource
        ) {
            if (!TextUtils.isEmpty(mOrderDetailChild.getParentID()) && TextUtils.equals(mOrderDetailChild.getParentID(), mOrderDetailParent.getOrderDetailID()) && mOrderDetailParent.getQuantity() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the source check, any detail counts here, additions included; null or empty lists
     * fail.
     */
    @Override
    public boolean isValidateOrderDetail(SplitOrderWrapper mSplitOrderWrapper) {
        List<OrderDetail> mOrderDetailList = mSplitOrderWrapper.getOrderDetailList();
        if (mOrderDetailList != null && !mOrderDetailList.isEmpty()) {
            for (OrderDetail mOrderDetail : mOrderDetailList
            ) {
                if (mOrderDetail.getQuantity() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Snapshot taken at Done: each remaining detail's quantityAfterDone is overwritten with its
     * present quantity.
     */
    private void updateQuantityToCompareChange(SplitOrderWrapper splitOrder) {
        List<OrderDetail> mOrderDetailList = splitOrder.getOrderDetailList();
        if (mOrderDetailList != null && !mOrderDetailList.isEmpty()) {
            for (OrderDetail mOrderDetail : mOrderDetailList
            ) {
                mOrderDetail.setQuantityAfterDone(mOrderDetail.getQuantity());
            }
        }
    }

    @Override
    public void onAddNewSplitOrder() {
    }

    @Override
    public void onDeleteSplitOrder() {
    }

    /**
     * Ignored when either the view or the split is null.
     */
    @Override
    public void onDoneSplitOrder(SplitOrderWrapper splitOrderWrapper) {
        if (mvpView != null && splitOrderWrapper != null) {
            validateDataBeforeDone(splitOrderWrapper);
        }
    }

    @Override
    public void onEditSplitOrder(SplitOrderWrapper mRecordTemp) {
        // Edit restores the set-aside details before switching the view, so the list it shows is
        // complete.
        if (mvpView != null) {
            //put unselect to select
            addDetailUnSelectToListSelect(mRecordTemp);
            mvpView.onSplitOrderViewChanged(SplitOrderViewChangeType.EDIT);
        }
    }


    /**
     * The source is checked first, then its weighed items, then the split, then the split's
     * weighed items. The list is reshaped only after all checks pass, so a failed check leaves the
     * split as it was.
     */
    private void validateDataBeforeDone(SplitOrderWrapper splitOrderWrapper) {
        if (!isValidateQuantityOrderSource(mSplitOrderSource)) {
            mvpView.onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN, null);
            return;
        }
        // isValidateWeighItem repeats this permission test itself, so this guard only saves the
        // call.
        if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
            String mCodeInvalid = isValidateWeighItem(mSplitOrderSource);
            if (!CommonUtils.isNullOrBlank(mCodeInvalid)) {
                mvpView.onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, mCodeInvalid);
                return;
            }
        }
        if (!isValidateOrderDetail(splitOrderWrapper)) {
            mvpView.onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE, null);
            return;
        }
        if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
            String mCodeInvalid = isValidateWeighItem(splitOrderWrapper);
            if (!CommonUtils.isNullOrBlank(mCodeInvalid)) {
                mvpView.onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, mCodeInvalid);
                return;
            }
        }
        // Zero-quantity details must be moved aside before the snapshot, so that only the kept
        // details get a quantity-after-done value.
        addOrderDetailUnSelectToList(splitOrderWrapper);
        updateQuantityToCompareChange(splitOrderWrapper);
        mvpView.onSplitOrderViewChanged(SplitOrderViewChangeType.DONE);
    }


}
