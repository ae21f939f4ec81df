package vn.com.cyretro.qlnh.module.paymentparticular.presenter.impl;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularOrderDetailAdaptPresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.view.PaymentParticularOrderDetailVH;
import vn.com.cyretro.qlnh.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnh.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Handles quantity changes of OrderDetail
 */

public class PaymentParticularOrderDetailAdaptPresenterImpl implements PaymentParticularOrderDetailAdaptPresenter {
    /**
     * View holder that is told when rows must be redrawn or quantities have changed; may be null.
     */
    private PaymentParticularOrderDetailVH mView;

    /**
     * Wrapper whose detail list is the pool that split quantities are drawn from and returned to.
     */
    private PaymentParticularWrapper mSplitOrderSource;

    public PaymentParticularOrderDetailAdaptPresenterImpl(PaymentParticularWrapper splitOrderSource, PaymentParticularOrderDetailVH view) {
        this.mSplitOrderSource = splitOrderSource;
        this.mView = view;
    }

    @Override
    public OrderDetail findOrderDetailInSourceList(List<OrderDetail> orderDetails, OrderDetail orderDetailHasEdit) {
        // Match by order detail id; the first match wins, and null is returned when none exists.
        OrderDetail orderDetailfinds = null;
        for (OrderDetail detail : orderDetails) {
            if (TextUtils.equals(detail.getOrderDetailID(), orderDetailHasEdit.getOrderDetailID())) {
                orderDetailfinds = detail;
                break;
            }
        }
        return orderDetailfinds;
    }

    @Override
    public void onQuantityChange(ChangeQuantityType changeQuantity, OrderDetail orderDetailHasEdit, double quantityEditRaw, List<OrderDetail> orderDetailHasChangedSource) {
        // Both the edited row and the source wrapper are needed to balance quantities; without
        // them the edit is ignored.
        if (orderDetailHasEdit == null || mSplitOrderSource == null) {
            return;
        }

        List<OrderDetail> orderDetailSourceList = mSplitOrderSource.getOrderDetailList();
        //find item
        OrderDetail orderDetailSource = findOrderDetailInSourceList(orderDetailSourceList, orderDetailHasEdit);
        if (orderDetailSource == null) {
            return;
        }
        //Check source record if =0 not acction
        if (orderDetailSource.getQuantity() == 0 && changeQuantity == ChangeQuantityType.INCREASE) {
            if (mView != null) {
                //Update -> return before zero
                mView.onNotifyOrderDetailChanged(orderDetailHasEdit);
            }
            return;
        }
        // Change by SOURCE.
        double deltaChange = quantityEditRaw - orderDetailHasEdit.getQuantity();
        // Reject an increase that would drive the source below zero, and refresh the row so the
        // view drops the entered value.
        if ((orderDetailSource.getQuantity() - deltaChange < 0) && changeQuantity == ChangeQuantityType.INCREASE) {
            if (mView != null) {
                mView.onNotifyOrderDetailChanged(orderDetailHasEdit);
            }
            return;
        }

        // An unchanged quantity leaves source, additions and statuses untouched and sends no
        // change notice.
        if (orderDetailHasEdit.getQuantity() != quantityEditRaw) {
            double oldQuantityHasEdit = orderDetailHasEdit.getQuantity();

            // Negative input is stored as zero, while the deltas below still use the raw value.
            orderDetailHasEdit.setQuantity(quantityEditRaw > 0 ? quantityEditRaw : 0);

            double quantityBeforeSource = orderDetailSource.getQuantity();

            double quantityAfterPreCalculate = orderDetailSource.getQuantity();
            if (changeQuantity == ChangeQuantityType.INCREASE) {
                quantityAfterPreCalculate -= (quantityEditRaw - oldQuantityHasEdit);
            } else if (changeQuantity == ChangeQuantityType.DECREASE) {
                quantityAfterPreCalculate += (oldQuantityHasEdit - quantityEditRaw);
            }
            // Clamped at zero, so the source never holds a negative quantity.
            orderDetailSource.setQuantity(quantityAfterPreCalculate > 0 ? quantityAfterPreCalculate : 0);
            /* The source changes and Production status is the source initial value. */
            SplitBusinessCommon.updateQuantityAndDetailStatus(orderDetailSource, orderDetailHasEdit);
            // Additions of the edited item
            calculateAdditionItemQuantity(orderDetailHasEdit, orderDetailSource, orderDetailHasChangedSource, orderDetailSourceList, quantityEditRaw, oldQuantityHasEdit, quantityBeforeSource);
            updateStatusInventoryItemForDishMaterial(orderDetailHasEdit, orderDetailSource);
            if (mView != null) {
                mView.onQuantityOrderDetailChanged(orderDetailHasEdit);
            }
        }
    }

    /**
     * The selection corresponds to changing the quantity detail
     *
     * @param orderDetailHasEdit            new data.
     * @param orderDetailSource             source
     * @param orderDetailHasChangedSource   order details containing the additions of orderDetailHasEdit
     * @param orderDetailsSource            source order detail list
     * @param quantityEditRaw               Number entered by the user.
     * @param oldQuantity                   old change.
     * @param quantityBeforeChangeAdditions before change add.
     */
    private void calculateAdditionItemQuantity(OrderDetail orderDetailHasEdit, OrderDetail orderDetailSource, List<OrderDetail> orderDetailHasChangedSource, List<OrderDetail> orderDetailsSource, double quantityEditRaw, double oldQuantity, double quantityBeforeChangeAdditions) {
        if (orderDetailHasEdit.isHaveAddition()) {
            for (OrderDetail orderDetail : orderDetailHasChangedSource) {
                // Only additions that belong to the edited item and carry an addition id are
                // rescaled.
                if (orderDetail.isChild(orderDetailHasEdit) && !CommonUtils.isNullOrBlank(orderDetail.getInventoryItemAdditionID())) {
                    /*The addition item has been selected, performs the addition item of the source forwarding
                     * function according to the ratio*/
                    for (OrderDetail orderDetailAdditionSource : orderDetailsSource) {
                        if (orderDetailAdditionSource.isChild(orderDetailSource) && TextUtils.equals(orderDetail.getInventoryItemAdditionID(), orderDetailAdditionSource.getInventoryItemAdditionID())) {
                            // Calculate the quantity of the source after the split order
                            double quantitySourceDetail = orderDetailAdditionSource.getQuantity();
                            double additionCalculateQuantityHasEdit; // The quantity of additions will be updated to the selection.
                            // With an empty source before the change, the ratio falls back to the
                            // edited copy's own quantities; for example, an addition of 2 on an
                            // old quantity of 1, edited to 3, gives 6.
                            if (quantityBeforeChangeAdditions <= 0 && oldQuantity > 0) {
                                additionCalculateQuantityHasEdit = orderDetail.getQuantity() * quantityEditRaw / oldQuantity;
                            } else {
                                // Otherwise the addition scales with the parent: a source of 4
                                // with an addition of 8, edited to 2, gives the copy 4.
                                additionCalculateQuantityHasEdit = (quantityEditRaw * quantitySourceDetail) / quantityBeforeChangeAdditions;
                            }
                            // The amount of displacement addition will be reduced to the source

                            double additionCalculateQuantity = quantityBeforeChangeAdditions + oldQuantity - quantityEditRaw;
                            double additionCalculateQuantityOld;
                            if (quantityBeforeChangeAdditions <= 0 && oldQuantity > 0) {
                                additionCalculateQuantityOld = orderDetail.getQuantity() * additionCalculateQuantity / oldQuantity;
                            } else {
                                additionCalculateQuantityOld = (additionCalculateQuantity * quantitySourceDetail) / quantityBeforeChangeAdditions;
                            }

                            orderDetailSource.setQuantity(additionCalculateQuantity);
                            orderDetailAdditionSource.setQuantity(additionCalculateQuantityOld);
                            orderDetail.setQuantity(additionCalculateQuantityHasEdit);
                            /* Additions take the status of their parent item */
                            orderDetailAdditionSource.setEOrderDetailStatus(orderDetailSource.getEOrderDetailStatus());
                            orderDetail.setEOrderDetailStatus(orderDetailHasEdit.getEOrderDetailStatus());
                            // Each selected addition is matched to at most one source addition.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Update status of combo / dish-by-material child items
     *
     * @param orderDetailHasEdit History change
     * @param orderDetailSource  source object
     */
    private void updateStatusInventoryItemForDishMaterial(OrderDetail orderDetailHasEdit, OrderDetail orderDetailSource) {
        // Child statuses are synced only for combo and dish-by-material parents; other types keep
        // the status set above.
        if (orderDetailSource.getInventoryItemType() == InventoryItemType.COMBO.getValue()
                || orderDetailSource.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
            List<OrderDetail> orderDetailComboDishMatSource = orderDetailSource.getChildOrderDetailList();

            for (OrderDetail orderDetailComboDishMatEdit : orderDetailHasEdit.getChildOrderDetailList()) {
                for (OrderDetail orderDetailComboDishMatSou : orderDetailComboDishMatSource) {
                    if (TextUtils.equals(orderDetailComboDishMatSou.getOrderDetailID(), orderDetailComboDishMatEdit.getOrderDetailID())) {
                        // If it is a dish/material, take the quantities of the source
                        double quantityCookingInSource = 0;
                        double quantitySourceDetailCooked = 0;
                        double quantitySourceDetailServed = 0;
                        double quantitySource = 0;
                        if (orderDetailComboDishMatEdit.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            quantitySource = orderDetailComboDishMatSou.getQuantity();
                            quantitySourceDetailServed = orderDetailComboDishMatSou.getServedQuantity();
                            quantityCookingInSource = orderDetailComboDishMatSou.getCookingQuantity();

                            quantitySourceDetailCooked = orderDetailComboDishMatSou.getCookedQuantity();
                        }
                        // Status is derived only when the edited parent is dish by material;
                        // otherwise the source quantities read above go unused.
                        if (orderDetailHasEdit.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            // Get initial value
                            orderDetailComboDishMatEdit.setEOrderDetailStatus(orderDetailComboDishMatSou.getEOrderDetailStatusInitial());

                            if (quantitySourceDetailCooked > 0) {
                                orderDetailComboDishMatEdit.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                            }
                            if (quantityCookingInSource > 0 || (quantitySource > 0 && quantityCookingInSource == quantitySource)) {
                                // already cooking.
                                orderDetailComboDishMatEdit.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
                            }

                            /* If the quantity cooked is equal to the quantity of the source
                           * Set status = done cooking */
                            if (quantitySourceDetailCooked > 0 && quantitySourceDetailCooked == quantitySource) {
                                orderDetailComboDishMatEdit.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                            }

                            /*If the quantity served is greater than 0 and equal to the quantity of the source
                             * Set status = served*/
                            if (quantitySourceDetailServed > 0 && quantitySourceDetailServed == quantitySource) {
                                orderDetailComboDishMatEdit.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }

                            //If the quantity served of the source is equal to the quantity, assign a SERVED state to the source
                            if (orderDetailComboDishMatSou.getServedQuantity() > 0 && orderDetailComboDishMatSou.getServedQuantity() == quantitySource) {
                                orderDetailComboDishMatSou.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }
                        }
                    }
                }
            }
            // Set status of an order detail that is a dish by material
            if (orderDetailHasEdit.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                // The parent is served only if every child is served, and a zero quantity always
                // resets it to not sent.
                orderDetailHasEdit.setEOrderDetailStatus(orderDetailSource.getEOrderDetailStatusInitial());
                List<OrderDetail> orderDetailComboDishMatEdit = orderDetailHasEdit.getChildOrderDetailList();
                if (!orderDetailComboDishMatEdit.isEmpty()) {
                    boolean isServeAll = true;
                    for (OrderDetail orderDetailDishMatEdit : orderDetailComboDishMatEdit) {
                        if (orderDetailDishMatEdit.getEOrderDetailStatus() != OrderDetailStatus.SERVED) {
                            isServeAll = false;
                        }
                    }
                    if (isServeAll) {
                        orderDetailHasEdit.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                }

                if (orderDetailHasEdit.getQuantity() == 0) {
                    orderDetailHasEdit.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                }
            }
        }
    }
}
