package vn.com.cyretro.qlnh.module.paymentparticular.mobile.presenter.impl;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.presenter.PaymentParticularOrderDetailAdaptMobilePresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.module.paymentparticular.view.PaymentParticularOrderDetailVH;
import vn.com.cyretro.qlnh.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnh.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * lop xu ly logic tinh toan thay doi so luong
 */
public class PaymentParticularOrderDetailMobileAdapterImpl implements PaymentParticularOrderDetailAdaptMobilePresenter {

    private PaymentParticularOrderDetailVH mView;
    private PaymentParticularWrapper mSplitOrderSource;

    /**
     * mOrderSplitSource is the source wrapper whose lines supply and take back quantity.
     */
    public PaymentParticularOrderDetailMobileAdapterImpl(PaymentParticularWrapper mOrderSplitSource, PaymentParticularOrderDetailVH view) {
        this.mSplitOrderSource = mOrderSplitSource;
        this.mView = view;
    }

    @Override
    public void onQuantityChange(ChangeQuantityType changeQuantityType, OrderDetail orderDetailSplit, double newQuantity, List<OrderDetail> orderAdditionList) {
        //cap nhat so luong cho cong thuc hoac hang thanh phan
        if (orderDetailSplit == null || mSplitOrderSource == null) {
            return;
        }

        List<OrderDetail> orderDetailSourceList = mSplitOrderSource.getOrderDetailList();

        // No matching source line means the change is ignored without refreshing the view.
        OrderDetail orderDetailSource = findOrderDetailInSourceList(orderDetailSourceList, orderDetailSplit);

        if (orderDetailSource != null) {
            double maxQuantitySource = orderDetailSource.getQuantity();

            // Nothing left on the source, so an increase is refused and the row redrawn with its
            // old value.
            if (maxQuantitySource == 0 && changeQuantityType == ChangeQuantityType.INCREASE) {
                if (mView != null) {
                    mView.onNotifyOrderDetailChanged(orderDetailSplit);
                }
                return;
            }

            double spitQuantity = orderDetailSplit.getQuantity();
            double changeQuantity = newQuantity - spitQuantity;

            // An increase that would push the source below zero is refused the same way.
            double sourceQuantityMoney = orderDetailSource.getQuantity() - changeQuantity;
            if (sourceQuantityMoney < 0 && changeQuantityType == ChangeQuantityType.INCREASE) {
                if (mView != null) {
                    mView.onNotifyOrderDetailChanged(orderDetailSplit);
                }
                return;
            }

            if (orderDetailSplit.getQuantity() != newQuantity) {
                double oldQuantitySplit = orderDetailSplit.getQuantity();
                // Both sides are clamped at 0; e.g. source 3, split 1 raised to 2 leaves source 2.
                orderDetailSplit.setQuantity(newQuantity > 0 ? newQuantity : 0);

                double oldQuantityRemaining = orderDetailSource.getQuantity();
                double quantityRemainingCalculated = orderDetailSource.getQuantity();
                if (changeQuantityType == ChangeQuantityType.INCREASE) {
                    quantityRemainingCalculated -= (newQuantity - oldQuantitySplit);
                } else if (changeQuantityType == ChangeQuantityType.DECREASE) {
                    quantityRemainingCalculated += (oldQuantitySplit - newQuantity);
                }

                orderDetailSource.setQuantity(quantityRemainingCalculated > 0 ? quantityRemainingCalculated : 0);
                // Called after both quantities are set so status counts use the new values.
                SplitBusinessCommon.updateQuantityAndDetailStatus(orderDetailSource, orderDetailSplit);

                //cap nhat lai so luong
                calculateAdditionItemQuantity(orderDetailSplit, orderDetailSource,
                        orderAdditionList, orderDetailSourceList,
                        newQuantity, oldQuantitySplit, oldQuantityRemaining);

                // Runs after addition quantities so child statuses read final source counts.
                updateStatusInventoryItemForDishMaterial(orderDetailSplit, orderDetailSource);

                if (mView != null) {
                    //calculate for sub view
                    mView.onQuantityOrderDetailChanged(orderDetailSplit);
                }
            }
        }
    }

    /**
     * Cập nhật số lượng trạng thái  đã phục vụ cho order detail tách
     *
     * @param orderDetailSplit  order detail tach
     * @param orderDetailSource order detail goc
     */
    private void updateStatusInventoryItemForDishMaterial(OrderDetail orderDetailSplit, OrderDetail orderDetailSource) {

        //cập nhẩt tình trang của order detail con tùy theo số lượng của order detail con gốc
        // trường hợp định lượng, combo
        if (orderDetailSource.getInventoryItemType() == InventoryItemType.COMBO.getValue()
                || orderDetailSource.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
            List<OrderDetail> listChildSource = orderDetailSource.getChildOrderDetailList();
            List<OrderDetail> listChildSplit = orderDetailSplit.getChildOrderDetailList();
            // Pairs split and source children by order detail ID; both child lists must be
            // non-null.
            for (OrderDetail orderItemSplit : listChildSplit) {
                for (OrderDetail orderItemSource : listChildSource) {
                    // hai mon tach va goc cung mon
                    if (TextUtils.equals(orderItemSource.getOrderDetailID(), orderItemSplit.getOrderDetailID())) {
                        double quantitySource = 0.0;
                        double servedQuantitySource = 0.0;
                        double cookingQuantitySource = 0.0;
                        double cookedQuantitySource = 0.0;
                        // Source counts are read only for dish-by-material children; others
                        // compare against zeros.
                        if (orderItemSplit.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            quantitySource = orderItemSource.getQuantity(); // get so luong nay
                            servedQuantitySource = orderItemSource.getServedQuantity();
                            cookingQuantitySource = orderItemSource.getCookingQuantity();
                            cookedQuantitySource = orderItemSource.getCookedQuantity();
                        }
                        // truong hop tach hang thanh phan
                        if (orderDetailSplit.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            // set trang thai ban dau
                            orderItemSplit.setEOrderDetailStatus(orderItemSource.getEOrderDetailStatusInitial());
                            // da che bien
                            if (cookedQuantitySource > 0) {
                                orderItemSplit.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                            }
                            // dang che bien
                            if (cookingQuantitySource > 0 || (quantitySource > 0 && cookingQuantitySource == quantitySource)) {
                                orderItemSplit.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
                            }
                            // da tra hang
                            if (cookedQuantitySource > 0 && cookedQuantitySource == quantitySource) {
                                orderItemSplit.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                            }
                            // da phuc vu
                            if (servedQuantitySource > 0 && servedQuantitySource == quantitySource) {
                                orderItemSplit.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }
                            // cap nhat trang thai da phuc vu cho mon con goc
                            if (orderItemSource.getServedQuantity() > 0 && orderItemSource.getServedQuantity() == quantitySource) {
                                orderItemSource.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }
                        }
                    }
                }
            }
            // tinh toan lai thang cha~
            if (orderDetailSplit.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                //gan trang thai ban dau
                orderDetailSplit.setEOrderDetailStatus(orderDetailSource.getEOrderDetailStatusInitial());
                // kiem tra phuc vu tat ca cac con
                List<OrderDetail> listTotal = orderDetailSplit.getChildOrderDetailList();
                // A dish-by-material parent is SERVED only when every child is; quantity 0 always
                // resets it to NOT_SEND.
                if (!listTotal.isEmpty()) {
                    boolean isAllServed = true;
                    for (OrderDetail orderDetailChild : listTotal) {
                        if (orderDetailChild.getEOrderDetailStatus() != OrderDetailStatus.SERVED) {
                            isAllServed = false;
                        }
                    }
                    // tat ca cac món của cha đều được phục vụ
                    if (isAllServed) {
                        orderDetailSplit.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                }
                if (orderDetailSplit.getQuantity() == 0) {
                    orderDetailSplit.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                }
            }
        }

    }

    /**
     * cap nhat lai so luong thanh phan.
     *
     * @param orderDetailSplit           order  detail cua order split
     * @param orderDetailSource          order detail  cua order soruce
     * @param splitAdditionList          danh sach thanh phan con cua thang order detail split
     * @param orderDetailSourceList      danh sach cua thang order detail source
     * @param spitQuantity               so luong split
     * @param currentSplitOrderQuantity  so luong cu cua item duoc chinh
     * @param currentSourceOrderQuantity so luong cu cua item goc
     */
    private void calculateAdditionItemQuantity(OrderDetail orderDetailSplit,
                                               OrderDetail orderDetailSource,
                                               List<OrderDetail> splitAdditionList,
                                               List<OrderDetail> orderDetailSourceList,
                                               double spitQuantity,
                                               double currentSplitOrderQuantity,
                                               double currentSourceOrderQuantity
    ) {
        // Additions are scaled in proportion to the parent quantity, e.g. source 4 with addition
        // 8, split set to 1: split addition 2, source 3 with addition 6.
        if (orderDetailSplit.isHaveAddition()) {
            for (OrderDetail splitAddition : splitAdditionList) {
                if (splitAddition.isChild(orderDetailSplit)) {
                    // Additions without an addition ID cannot be matched to the source and are
                    // skipped.
                    if (CommonUtils.isNullOrBlank(splitAddition.getInventoryItemAdditionID())) {
                        continue;
                    }
                    // kiem tra trong danh sach cha,
                    for (OrderDetail sourceAddition : orderDetailSourceList) {
                        if (sourceAddition.isChild(orderDetailSource)) {
                            if (TextUtils.equals(splitAddition.getInventoryItemAdditionID(), sourceAddition.getInventoryItemAdditionID())) {
                                double splitAdditionQuantity = sourceAddition.getQuantity();
                                double newSplitAdditionQuantity;
                                double newSourceSplitAdditionQuantity;
                                // When the source had nothing left, the split's own old quantity
                                // is the divisor, avoiding division by zero.
                                if (currentSourceOrderQuantity <= 0 && currentSplitOrderQuantity > 0) {
                                    newSplitAdditionQuantity = (splitAddition.getQuantity() * spitQuantity) / currentSplitOrderQuantity;
                                } else {
                                    newSplitAdditionQuantity = (spitQuantity * splitAdditionQuantity) / currentSourceOrderQuantity;
                                }
                                // cap nhat so luong cho order detai goc
                                double newSourceQuantity = (currentSourceOrderQuantity + currentSplitOrderQuantity - spitQuantity);
                                // cap nhat so thanh phan con lai
                                if (currentSourceOrderQuantity <= 0 && currentSplitOrderQuantity > 0) {
                                    newSourceSplitAdditionQuantity = (splitAddition.getQuantity() * newSourceQuantity) / currentSplitOrderQuantity;
                                } else {
                                    newSourceSplitAdditionQuantity = (newSourceQuantity * splitAdditionQuantity) / currentSourceOrderQuantity;
                                }

                                // cap nhat gia tri
                                orderDetailSource.setQuantity(newSourceQuantity);
                                // cap nhat gia tri
                                sourceAddition.setQuantity(newSourceSplitAdditionQuantity);
                                // cap nhat gia tri
                                splitAddition.setQuantity(newSplitAdditionQuantity);
                                // set status cho order detail
                                sourceAddition.setEOrderDetailStatus(orderDetailSource.getEOrderDetailStatus());
                                // set status cho order detail
                                splitAddition.setEOrderDetailStatus(orderDetailSplit.getEOrderDetailStatus());
                                // Only the first matching source addition is updated per split
                                // addition.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public OrderDetail findOrderDetailInSourceList(List<OrderDetail> orderDetailList, OrderDetail orderDetailSplit) {
        // Matches by order detail ID; the list must be non-null.
        for (OrderDetail orderDetailSource : orderDetailList) {
            if (TextUtils.equals(orderDetailSource.getOrderDetailID(), orderDetailSplit.getOrderDetailID())) {
                return orderDetailSource;
            }
        }
        return null;
    }
}
