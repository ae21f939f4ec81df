/*
 * Applies a quantity change made on one detail of a split order back onto the matching detail of
 * the source order, moving the difference from one side to the other. onQuantityChange finds the
 * source counterpart by ID and rejects increases the source cannot cover. It then moves the
 * difference, has SplitBusinessCommon update statuses, rescales addition items attached to the
 * detail and refreshes combo or material sub-item statuses before telling the view. The source
 * wrapper and the view holder are set at construction and shared by every call; a null source
 * makes changes do nothing, and a null view is simply not notified.
 */
package vn.com.cyretro.qlnh.module.splitorder.presenter.impl;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnh.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderDetailAdaptPresenter;
import vn.com.cyretro.qlnh.module.splitorder.view.OrderDetailViewVH;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class SplitOrderDetailAdaptPresenterImp implements SplitOrderDetailAdaptPresenter {

    /**
     * Source order wrapper whose detail list takes the opposite of every change made on the split
     * side.
     */
    private SplitOrderWrapper mOrderSplitSource;
    /**
     * Row view that is told either to redraw an unchanged detail after a rejected change or that a
     * quantity really changed; it may be null.
     */
    private OrderDetailViewVH mView;

    public SplitOrderDetailAdaptPresenterImp(SplitOrderWrapper orderSplitSource, OrderDetailViewVH orderDetailViewVH) {
        this.mOrderSplitSource = orderSplitSource;
        this.mView = orderDetailViewVH;
    }

    /**
     * Linear search that returns the first detail with a matching order-detail ID, or null if none
     * matches; TextUtils.equals treats two null IDs as a match, and the list must be non-null.
     */
    @Override
    public OrderDetail findOrderDetailInSourceList(List<OrderDetail> orderDetailList, OrderDetail mOrderDetailChild) {
        for (OrderDetail orderDetail : orderDetailList
        ) {
            if (TextUtils.equals(orderDetail.getOrderDetailID(), mOrderDetailChild.getOrderDetailID())) {
                return orderDetail;
            }
        }
        return null;
    }

    @Override
    public void onQuantityChange(ChangeQuantityType changeQuantityType, OrderDetail mOrderDetail, double newQuantity, List<OrderDetail> mOrderDetailAdditionList) {
        // There is nothing to reconcile without both a changed detail and a source order.
        if (mOrderDetail == null || mOrderSplitSource == null) {
            return;
        }
        List<OrderDetail> orderList = mOrderSplitSource.getOrderDetailList();
        OrderDetail mOrderDetaiSource = findOrderDetailInSourceList(orderList, mOrderDetail);
        // A split detail with no source counterpart is left as it is, and the view is not
        // notified.
        if (mOrderDetaiSource == null) {
            return;
        }
        // An empty source cannot give more, so the view is told to redraw the detail, which still
        // holds its old quantity; this undoes the typed value.
        if (mOrderDetaiSource.getQuantity() == 0 && changeQuantityType == ChangeQuantityType.INCREASE) {
            //cap nhat lai view
            if (mView != null) {
                mView.onNotifyOrderDetailChanged(mOrderDetail);
            }
            return;
        }
        double changedQuantity = newQuantity - mOrderDetail.getQuantity();
        // Rejects an increase larger than the source holds: with source 2, child 1 and new 4,
        // changedQuantity is 3 and 2 - 3 < 0, so the row is redrawn with its old value.
        if (mOrderDetaiSource.getQuantity() - changedQuantity < 0 && changeQuantityType == ChangeQuantityType.INCREASE) {
            if (mView != null) {
                mView.onNotifyOrderDetailChanged(mOrderDetail);
            }
            return;
        }
        // An unchanged value moves no quantity and does not notify the view.
        if (mOrderDetail.getQuantity() == newQuantity) {
            return;
        }
        // The old split quantity and the source quantity before the move are kept because the
        // addition rescaling below needs both.
        double oldQuantity = mOrderDetail.getQuantity();
        // Negative input is stored as 0 on the split side.
        mOrderDetail.setQuantity(newQuantity > 0 ? newQuantity : 0);
        double sourceQuantityOld = mOrderDetaiSource.getQuantity();
        double mSourceQuantity = mOrderDetaiSource.getQuantity();
        // Moves the difference: with source 5, an INCREASE of the child from 1 to 3 leaves the
        // source at 3, and a DECREASE from 3 to 1 adds 2 back. Any other change type leaves the
        // source amount as read.
        if (changeQuantityType == ChangeQuantityType.INCREASE) {
            mSourceQuantity -= (newQuantity - oldQuantity);
        } else if (changeQuantityType == ChangeQuantityType.DECREASE) {
            mSourceQuantity += (oldQuantity - newQuantity);
        }
        // The source is floored at 0 as well.
        mOrderDetaiSource.setQuantity(mSourceQuantity > 0 ? mSourceQuantity : 0);
        //update status order detail
        SplitBusinessCommon.updateQuantityAndDetailStatus(mOrderDetaiSource, mOrderDetail);
        //tính toán lại số lượng cho item thêm
        calculateAdditionItemQuantity(mOrderDetail, mOrderDetaiSource, mOrderDetailAdditionList, orderList, newQuantity, oldQuantity, sourceQuantityOld);
        // Refreshes combo and material sub-item statuses; the view is told only after all these
        // updates are done.
        updateStatusInventoryItemForDishMaterial(mOrderDetail, mOrderDetaiSource);
        // Only a real change reaches onQuantityOrderDetailChanged; rejected changes go to
        // onNotifyOrderDetailChanged instead.
        if (mView != null) {
            mView.onQuantityOrderDetailChanged(mOrderDetail);
        }
    }

    /**
     * Cập nhật lại trạng thái của combo, món bán theo NVL
     */
    private void updateStatusInventoryItemForDishMaterial(OrderDetail mOrderDetailChild, OrderDetail mOrderDetailChileInSourceOrderList) {
        // Only combo and material-based items have sub-details to reconcile, and the check uses
        // the source item's type.
        if (mOrderDetailChileInSourceOrderList.getInventoryItemType() == InventoryItemType.COMBO.getValue() || mOrderDetailChileInSourceOrderList.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
        ) {
            List<OrderDetail> mListOrederDetailSouce = mOrderDetailChileInSourceOrderList.getChildOrderDetailList();
            // Pairs each split sub-detail with the source sub-detail of the same ID; the loops are
            // nested, so the cost is split children times source children.
            for (OrderDetail orderDetail : mOrderDetailChild.getChildOrderDetailList()
            ) {
                for (OrderDetail mSource : mListOrederDetailSouce
                ) {
                    if (TextUtils.equals(mSource.getOrderDetailID(), orderDetail.getOrderDetailID())) {
                        double mQuatity = 0;
                        double mQuantityServed = 0;
                        double mCookingQuanttity = 0;
                        double mQuatityCooked = 0;
                        // Cooking and serving counts are taken from the source sub-detail only
                        // when the split sub-detail is itself material-based; otherwise all four
                        // stay 0 and only the initial-status reset below applies.
                        if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            mQuatity = mSource.getQuantity();
                            mQuantityServed = mSource.getServedQuantity();
                            mCookingQuanttity = mSource.getCookingQuantity();
                            mQuatityCooked = mSource.getCookedQuantity();
                        }
                        // Statuses change only under a material-based parent. Later checks
                        // override earlier ones, so the order of precedence is all served, then
                        // all cooked, then any cooking, then any cooked, then the source's initial
                        // status. For example, quantity 2, cooked 2, cooking 0 and served 1 give
                        // RETURNED.
                        if (mOrderDetailChild.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            orderDetail.setEOrderDetailStatus(mSource.getEOrderDetailStatusInitial());
                            if (mQuatityCooked > 0) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                            }
                            // Any quantity still cooking marks the child as processing.
                            if (mCookingQuanttity > 0) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
                            }
                            if (mQuatityCooked > 0 && mQuatityCooked == mQuatity) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                            }
                            if (mQuantityServed > 0 && mQuantityServed == mQuatity) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }
                            // A source child becomes SERVED only when something was served on it.
                            if (mSource.getServedQuantity() > 0 && mSource.getServedQuantity() == mQuatity) {
                                mSource.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }
                        }
                    }
                }
            }
            //update lại trạng thái của cha
            if (mOrderDetailChild.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                // The parent starts again from the source's initial status. It becomes SERVED only
                // if it has sub-details and every one of them is SERVED, and a zero quantity
                // overrides both with NOT_SEND.
                mOrderDetailChild.setEOrderDetailStatus(mOrderDetailChileInSourceOrderList.getEOrderDetailStatusInitial());
                List<OrderDetail> mListChild = mOrderDetailChild.getChildOrderDetailList();
                if (!mListChild.isEmpty()) {
                    // Any sub-detail that is not SERVED clears the flag; the loop does not stop
                    // early.
                    boolean isServer = true;
                    for (OrderDetail orderDetail : mListChild
                    ) {
                        if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.SERVED) {
                            isServer = false;
                        }
                    }
                    if (isServer) {
                        mOrderDetailChild.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                }
                if (mOrderDetailChild.getQuantity() == 0) {
                    mOrderDetailChild.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                }
            }
        }
    }

    /*
    Hàm tính toán lại số lượng cho hàng hóa thêm khi tách đơn
     */
    private void calculateAdditionItemQuantity(OrderDetail mOrderDetailChild, OrderDetail mOrderDetailChileInSourceOrderList, List<OrderDetail> mOrderDetailAdditionList, List<OrderDetail> mOrderDetailAdditionListSource, double mNewQuantity, double mOldQuantity, double mSouceQuantityBefor) {
        // Runs only for details with additions, and rescales each matching addition pair in
        // proportion to the parent split. For example, with source parent 4 and addition 4, and
        // the child moving from 1 to 3: split addition is 3*4/4 = 3, source parent is 4+1-3 = 2,
        // and source addition is 4*2/4 = 2.
        if (mOrderDetailChild.isHaveAddition()) {
            for (OrderDetail mOrderDetailAddition : mOrderDetailAdditionList
            ) {
                // Only split additions that belong to this detail and name an addition item are
                // considered.
                if (mOrderDetailAddition.isChild(mOrderDetailChild) && !CommonUtils.isNullOrBlank(mOrderDetailAddition.getInventoryItemAdditionID())) {
                    for (OrderDetail mOrderAdditionSource : mOrderDetailAdditionListSource
                    ) {
                        // The source partner must belong to the source detail and carry the same
                        // addition item ID; the first such partner is used, and then the inner
                        // loop breaks.
                        if (mOrderAdditionSource.isChild(mOrderDetailChileInSourceOrderList) && TextUtils.equals(mOrderDetailAddition.getInventoryItemAdditionID(), mOrderAdditionSource.getInventoryItemAdditionID())) {
                            double mAdditionSourceQuantity = mOrderAdditionSource.getQuantity();
                            // When the source held nothing before, the ratio comes from the split
                            // side instead: a split addition of 2 on old quantity 2, moving to 1,
                            // gives 2*1/2 = 1 on each side.
                            double mNewAdditionQuantity = mSouceQuantityBefor <= 0 && mOldQuantity > 0 ? mOrderDetailAddition.getQuantity() * mNewQuantity / (mOldQuantity) : mNewQuantity * mAdditionSourceQuantity / mSouceQuantityBefor;
                            double mSourceQuantity = mSouceQuantityBefor + mOldQuantity - mNewQuantity;
                            double mSourceAdditionQuantity = mSouceQuantityBefor <= 0 && mOldQuantity > 0 ? mOrderDetailAddition.getQuantity() * mSourceQuantity / (mOldQuantity) : mAdditionSourceQuantity * mSourceQuantity / mSouceQuantityBefor;
                            // Sets the source parent again, to before + old - new, which is the
                            // amount the proportions above were computed from.
                            mOrderDetailChileInSourceOrderList.setQuantity(mSourceQuantity);
                            mOrderAdditionSource.setQuantity(mSourceAdditionQuantity);
                            mOrderDetailAddition.setQuantity(mNewAdditionQuantity);
                            // Each addition copies the status of its own parent on its side, after
                            // that parent's status was updated.
                            mOrderAdditionSource.setEOrderDetailStatus(mOrderDetailChileInSourceOrderList.getEOrderDetailStatus());
                            mOrderDetailAddition.setEOrderDetailStatus(mOrderDetailChild.getEOrderDetailStatus());
                            break;
                        }
                    }
                }
            }
        }
    }
}
