package vn.com.cyretro.qlnh.module.splitorder.mobile.presenter.impl;

import java.util.List;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderViewChangeType;
import vn.com.cyretro.qlnh.module.splitorder.mobile.presenter.SplitOrderMobilePresenter;
import vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderMobileFragment;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Presenter cho bản mobile của itemSplitOrder (Order nguồn)
 * 
 *
 */
public class SplitOrderMobilePresenterImpl extends BasePresenter<SplitOrderMobileFragment> implements SplitOrderMobilePresenter {

    /**
     * This is the source order being split; validateDataBeforeDone checks it before the wrapper it
     * is given.
     */
    private SplitOrderWrapper mSplitOrderSource;

    public SplitOrderMobilePresenterImpl(SplitOrderWrapper wrapper) {
        this.mSplitOrderSource = wrapper;
    }

    @Override
    public void onDeleteSplitOrder() {

    }

    //Thêm các order detail không chọn vào list detail chính
    private void addDetailUnSelectToListSelect(SplitOrderWrapper orderWrapper) {
        // Items appended here change the wrapper's own list, so calling this twice would add the
        // unselected details twice.
        List<OrderDetail> orderDetailList = orderWrapper.getOrderDetailList();
        List<OrderDetail> orderDetailUnSelectList = orderWrapper.getOrderDetailUnSelectList();
        if (orderDetailUnSelectList != null && !orderDetailUnSelectList.isEmpty()) {
            orderDetailList.addAll(orderDetailUnSelectList);
        }
    }

    /**
     * Hàm được gọi khi click nút sửa => Cho phép sửa order nguồn
     *
     * @param orderWrapper
     */
    @Override
    public void onEditSplitOrder(SplitOrderWrapper orderWrapper) {
        if (getMvpView() != null) {
            // The unselected details are merged back before switching to EDIT, so the edit screen
            // shows every item.
            addDetailUnSelectToListSelect(orderWrapper);
            getMvpView().onSplitOrderViewChanged(SplitOrderViewChangeType.EDIT);
        }
    }

    /**
     * Hàm được gọi khi validate dữ liệu ở đây, chỉ được tách khi có chọn 1 sản phẩm nào đó trong order detail của hoá đơn gốc
     *
     * @return
     */
    @Override
    public boolean isValidateOrderDetail(SplitOrderWrapper orderWrapperSource) {
        // The result is true if at least one detail has a positive quantity; a null or empty list
        // gives false.
        boolean isOK = false;
        List<OrderDetail> orderDetailList = orderWrapperSource.getOrderDetailList();

        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                if (orderDetail.getQuantity() > 0) {
                    isOK = true;
                    break;
                }
            }
        }
        return isOK;
    }

    /**
     * @return chuỗi tên tất cả món ăn cần mà ko đủ cần cân kèm theo
     */
    private String isValidateWeighItem(SplitOrderWrapper orderWrapper) {
        // An empty string means there is no error. It is also what comes back when weighing is off
        // or the wrapper is null.
        String errorWeighItemNames = "";
        if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable() && orderWrapper != null) {
            List<OrderDetail> orderDetailList = orderWrapper.getOrderDetailList();
            if (orderDetailList == null || orderDetailList.isEmpty()) {
                return errorWeighItemNames;
            }
            for (OrderDetail orderDetail : orderDetailList) {
                // A detail is flagged only when it is a top-level DISH_BY_MATERIAL item with no
                // addition id, needs weighing, and was split partially: its quantity is above 0
                // but below the initial quantity. For example, 0.5 out of an initial 1.0 is
                // flagged, while 0 or 1.0 is not.
                if (orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.
                        getValue() && CommonUtils.isNullOrBlank(orderDetail.
                        getParentID()) && CommonUtils.isNullOrBlank(orderDetail.
                        getInventoryItemAdditionID()) && orderDetail.isRequireWeighingItem() && orderDetail.getQuantity() > 0
                        && orderDetail.getQuantity() < orderDetail.getQuantityInitial()) {
                    // Names are joined with ", " and no separator comes before the first one.
                    if (!CommonUtils.isNullOrBlank(errorWeighItemNames)) {
                        errorWeighItemNames += ", ";
                    }
                    errorWeighItemNames += orderDetail.getItemName();
                }
            }
        }
        return errorWeighItemNames;
    }

    /**
     * Hàm được gọi khi người dùng click hoàn thành chỉnh sửa
     *
     * @param orderWrapper
     */
    @Override
    public void onDoneSplitOrder(SplitOrderWrapper orderWrapper) {
        // A null wrapper is ignored, so no view callback is made.
        if (orderWrapper != null) {
            validateDataBeforeDone(orderWrapper);
        }
    }

    //Chạy hàm validate mobile tại device
    private void validateDataBeforeDone(SplitOrderWrapper orderWrapper) {
        //Cần validate xem món gốc có còn detail nào với số lượng dương hay ko
        if (!SplitBusinessCommon.isValidateQuantityOrderSource(mSplitOrderSource)) {
            // The checks run in order and stop at the first error, so only one message is shown at
            // a time.
            getMvpView().onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN, null);
            return;
        }
        //Nếu có món cần cân thì validate
        if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
            // The source order is checked before the split order, so an error on the source is
            // reported first.
            String errorWeightItem = isValidateWeighItem(mSplitOrderSource);
            if (!CommonUtils.isNullOrBlank(errorWeightItem)) {
                getMvpView().onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, errorWeightItem);
                return;
            }
        }
        //Cần validate xem món tách đị có còn detail nào với số lượng dương hay ko
        if (!isValidateOrderDetail(orderWrapper)) {
            getMvpView().onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE, null);
            return;
        }
        //Nếu có món cần cân thì validate
        if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
            String errorWeightItem = isValidateWeighItem(orderWrapper);
            if (!CommonUtils.isNullOrBlank(errorWeightItem)) {
                getMvpView().onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, errorWeightItem);
                return;
            }
        }
        //Gộp các detail không chọn vào danh sách
        SplitBusinessCommon.addOrderDetailUnSelectToList(orderWrapper);
        //Cập nhật lại Quantity_AfterDone cho danh sách để compare
        updateQuantityToCompareChange(orderWrapper);
        getMvpView().onSplitOrderViewChanged(SplitOrderViewChangeType.DONE);
    }

    //Cập nhật lại giá trị Quantity_AfterDone giống Quantity hiện tại
    private void updateQuantityToCompareChange(SplitOrderWrapper orderWrapper) {
        List<OrderDetail> orderDetailList = orderWrapper.getOrderDetailList();
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                // This value becomes the baseline that later quantity changes are compared
                // against.
                orderDetail.setQuantityAfterDone(orderDetail.getQuantity());
            }
        }
    }

}
