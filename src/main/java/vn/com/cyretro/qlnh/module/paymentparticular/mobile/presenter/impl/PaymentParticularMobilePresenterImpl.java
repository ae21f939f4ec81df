/*
 * Presenter for the payment split screen. onStartInit must run first: it stores the source order,
 * builds the source wrapper and one new split wrapper in editing state numbered from the
 * order-number auto ID, then binds both to the view. The split list passed in is kept by
 * reference, and the new wrapper is appended to it. Before a split is saved,
 * updateValueBeforeSaveData flattens combo and dish-by-material trees, recomputes totals and
 * divides the people count between source and split. The other methods check split quantities or
 * move split quantities back to source lines with the same order detail ID.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.mobile.presenter.impl;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnh.module.paymentparticular.business.PaymentParticularCommonBusiness;
import vn.com.cyretro.qlnh.module.paymentparticular.enums.PaymentOrderMessageType;
import vn.com.cyretro.qlnh.module.paymentparticular.enums.PaymentParticularStatusType;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.presenter.PaymentParticularMobilePresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl.PaymentParticularMobileFragment;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * lop xu ly du lieu cho  man hinh thanh toan tach
 */
public class PaymentParticularMobilePresenterImpl extends BasePresenter<PaymentParticularMobileFragment>
        implements PaymentParticularMobilePresenter {
    /**
     * thong tin order goc
     */
    private PaymentParticularWrapper mSplitOrderSource;
    /**
     * danh sach cac nghiep vu tach order
     */
    private List<PaymentParticularWrapper> mSplitOrderWrapperList;
    //cau hinh so, prefix . ex PD-1,PD-2 thi prefix = PD-
    private String mPrefixAutoID = "";
    // cau hinh so suffix  PD-1, .1  thi suffix la .
    private String mSuffixAutoID = "";
    // gia tri so cua chung tu tiep theo
    private double mAutoIDCurrent = 0;

    /**
     * Set in onStartInit. Every wrapper made by createPaymentParticularWrapper is copied from this
     * order, so it must be set before any wrapper is built.
     */
    private Order mOrderSource;


    /**
     * Steps run in this order because getOrderNo, called from initOrderSplit, reads the prefix,
     * suffix and counter loaded by initAutoID.
     */
    @Override
    public void onStartInit(Order orderSource, List<PaymentParticularWrapper> paymentParticularWrapperList) throws UnsupportedEncodingException {
        // Assigned before the init steps because both initOrderSource and initOrderSplit build
        // their wrappers from this order.
        mOrderSource = orderSource;
        // If this is null, initOrderSplit creates a new list. Otherwise the new split wrapper is
        // appended to the caller's own list.
        mSplitOrderWrapperList = paymentParticularWrapperList;

        // khoi tao autoID
        initAutoID();
        // khoi tao order goc
        initOrderSource();
        // khoi tao danh sach tach
        initOrderSplit();

        // bind voi view
        getMvpView().bindOrderView(mSplitOrderSource, mSplitOrderWrapperList);
    }

    /**
     * Removes zero-quantity lines from the split, fills the missing values, recomputes totals for
     * source and split, points the split's table references at the split order, and then divides
     * the number of people.
     */
    @Override
    public void updateValueBeforeSaveData(PaymentParticularWrapper orderWrapperSource, PaymentParticularWrapper mOrderWrapper) {
        // Any exception goes on to the caller, so wrappers left partly updated are not saved.
        try {
            // xoa order detail co so luong =0 cua order tach
            PaymentParticularCommonBusiness.removeOrderDetailZeroQuantity(mOrderWrapper);
            // set tong so nguoi an,...
            PaymentParticularCommonBusiness.updateMissingValueBeforePayment(orderWrapperSource, mOrderWrapper);
            // cap nhat tong tien cho don hang goc
            updateOrder(orderWrapperSource);
            // cập nhật số và tên bàn cho tách order
            final Order orderSource = orderWrapperSource.getOrder();

            // The source people count is read before the split's people are set. When the source
            // order is null it stays 0.
            int orderSourceNoPeople = 0;
            if (orderSource != null) {
                orderSourceNoPeople = orderSource.getNumberOfPeople();
            }

            // The split is recomputed after the source, using its list with zero-quantity lines
            // already removed.
            updateOrder(mOrderWrapper);

            List<DinningTableReference> dinningTableReferenceList = mOrderWrapper.getDinningTableReferenceList();
            if (dinningTableReferenceList != null) {
                for (DinningTableReference dinningTableReference : dinningTableReferenceList) {
                    // Each table reference now points at the split order's ID before the
                    // references are attached to the order and copied into its print table info.
                    dinningTableReference.setRefID(mOrderWrapper.getOrder().getOrderID());
                }
                MobileOrderHelper.setOrderDinningList(mOrderWrapper.getOrder(), dinningTableReferenceList);
                ImagePrintUtils.setOrderTableInfo(dinningTableReferenceList, mOrderWrapper.getOrder());
            }

            // With customer tracking on and a source count of 0, the count is derived from item
            // quantities: a root split gets the sum of the source's line quantities, and the same
            // sum is also written back to the source; a non-root split gets the sum of its own
            // lines.
            if (PermissionManager.getInstance().isTrackCustomerNumber() && orderSourceNoPeople == 0) {
                if (mOrderWrapper.isRootOrder()) {
                    int quatityOrderSource = AddOrderBusiness.sumOrderQuantity(orderWrapperSource.getOrderDetailList());
                    mOrderWrapper.getOrder().setNumberOfPeople(quatityOrderSource);

                    orderWrapperSource.getOrder().setNumberOfPeople(quatityOrderSource);
                } else {
                    int quatityOrderSource = AddOrderBusiness.sumOrderQuantity(mOrderWrapper.getOrderDetailList());
                    mOrderWrapper.getOrder().setNumberOfPeople(quatityOrderSource);
                }
            } else {
                // Otherwise one person moves to the split. For example, a source count of 3 gives
                // the split 1 and leaves the source 2; a count of 1 gives the split 0 and leaves
                // the source 1.
                if (orderSourceNoPeople > 1) {
                    mOrderWrapper.getOrder().setNumberOfPeople(1);
                    orderSourceNoPeople -= 1;
                } else {
                    mOrderWrapper.getOrder().setNumberOfPeople(0);
                }
                // The source order is null-checked here only; the split's order is used without a
                // check.
                if (orderWrapperSource.getOrder() != null) {
                    orderWrapperSource.getOrder().setNumberOfPeople(orderSourceNoPeople);
                }
            }

        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Flattening comes first, so the total is computed over a list that already holds the child
     * lines of combo and dish-by-material items.
     */
    public void updateOrder(PaymentParticularWrapper mOrderWrapper) {
        convertOrderDetailTreeListToFlatList(mOrderWrapper);
        calculateTotalAmountOrder(mOrderWrapper);
    }

    /**
     * khoi tao autoid
     *
     * @throws UnsupportedEncodingException e
     */
    private void initAutoID() throws UnsupportedEncodingException {
        // When no auto ID config is returned, the defaults stay: empty prefix and suffix and a
        // counter of 0, so the first split number is "1". A null prefix in the config becomes "#".
        AutoIDBase autoIDBase = SplitBusinessCommon.getAutoIDOfOrderNo();
        if (autoIDBase != null) {
            // gia tri hien tai
            mAutoIDCurrent = autoIDBase.getValue();
            //tien to
            mPrefixAutoID = autoIDBase.getPrefix() == null ? "#" : autoIDBase.getPrefix();
            // hau to
            mSuffixAutoID = autoIDBase.getSuffix()== null ? "" : autoIDBase.getSuffix();
        }
    }

    /**
     * khoi tao du lieu cho order goc
     *
     * @throws UnsupportedEncodingException e
     */
    private void initOrderSource() throws UnsupportedEncodingException {
        // The source wrapper is built with isOrderSource true and isNewSplitOrder false.
        mSplitOrderSource = createPaymentParticularWrapper(true, false);

        // An order number with exactly one dot stores its second part as the source's auto ID
        // value; for example "PD-12.3" gives 3. A non-numeric second part makes parseDouble throw.
        // A null order number or one with another part count leaves the value unset.
        String[] strings = StringUtils.split(mSplitOrderSource.getOrder().getOrderNo(), ".");
        if (strings != null && strings.length == 2) {
            mSplitOrderSource.setAutoIDValue(Double.parseDouble(strings[1]));
        }
        mSplitOrderSource.setRootOrder(true);
    }

    /**
     * khoi tao danh sach tach order
     *
     * @throws UnsupportedEncodingException e
     */
    private void initOrderSplit() throws UnsupportedEncodingException {
        if (mSplitOrderWrapperList == null) {
            mSplitOrderWrapperList = new ArrayList<>();
        }
        PaymentParticularWrapper paymentParticularWrapper = createPaymentParticularWrapper();
        // getOrderNo increments the counter first, so the value stored next is the same number
        // used in the order number. For example, a counter of 5 with prefix "PD-" gives "PD-6" and
        // an auto ID value of 6.
        String orderNo = getOrderNo();
        paymentParticularWrapper.getOrder().setOrderNo(orderNo);
        paymentParticularWrapper.setAutoIDValue(mAutoIDCurrent);
        paymentParticularWrapper.setStatus(PaymentParticularStatusType.ORDER_EDITING);
        mSplitOrderWrapperList.add(paymentParticularWrapper);
    }

    /**
     * New split wrapper: it is not the source and is marked as a new split order.
     */
    private PaymentParticularWrapper createPaymentParticularWrapper() throws UnsupportedEncodingException {
        return createPaymentParticularWrapper(false, true);
    }

    /**
     * tao moi don hang
     *
     * @param isOrderSource   order goc
     * @param isNewSplitOrder ban sao order
     * @return PaymentParticularWrapper
     * @throws UnsupportedEncodingException e
     */
    private PaymentParticularWrapper createPaymentParticularWrapper(boolean isOrderSource, boolean isNewSplitOrder) throws UnsupportedEncodingException {
        // Builds a copied order and its detail lines, with cancelled lines collected into their
        // own list. Child lines are then grouped under their parents, and the table references are
        // copied.
        Order order = SplitBusinessCommon.createOrderToSplit(mOrderSource, isOrderSource);
        order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
        ArrayList<OrderDetail> orderDetailCancelList = new ArrayList<>();
        List<OrderDetail> orderDetailList = SplitBusinessCommon.createOrderDetailToSplit(mOrderSource, order, orderDetailCancelList, isOrderSource, isNewSplitOrder);
        SplitBusinessCommon.groupChildDetailToParent(orderDetailList);
        List<DinningTableReference> dinningTableReferenceList = SplitBusinessCommon.createDinningTableRefToSplit(mOrderSource, order, isOrderSource);
        //danh sách bàn
        if (dinningTableReferenceList != null && !dinningTableReferenceList.isEmpty()) {
            // The order takes its area ID and area name from the first table reference only.
            order.setAreaID(dinningTableReferenceList.get(0).getAreaID());
            order.setAreaName(dinningTableReferenceList.get(0).getAreaName());
        }
        // Each wrapper gets a fresh UUID.
        PaymentParticularWrapper paymentParticularWrapper = new PaymentParticularWrapper(CommonUtils.generateUuid(), order, orderDetailList, dinningTableReferenceList);
        paymentParticularWrapper.setOrderDetailCancelList(orderDetailCancelList);
        return paymentParticularWrapper;
    }

    /**
     * Chuyển danh sách dạng cây (combo/định lượng có thành phần con) thành danh sách phẳng
     *
     * @param paymentParticularWrapper thong tin order
     */
    public static void convertOrderDetailTreeListToFlatList(PaymentParticularWrapper paymentParticularWrapper) {
        // A null wrapper is ignored. Only top-level lines, those with an empty parent ID, of combo
        // or dish-by-material type are expanded; their children are placed right after the parent.
        // An empty result leaves the list unchanged.
        if (paymentParticularWrapper != null) {
            List<OrderDetail> flatList = new ArrayList<>();
            for (int i = 0; i < paymentParticularWrapper.getOrderDetailList().size(); i++) {
                OrderDetail item = paymentParticularWrapper.getOrderDetailList().get(i);
                flatList.add(item);
                if (TextUtils.isEmpty(item.getParentID()))
                    // combo hoặc định lượng gốc: thêm các thành phần con vào sau
                    if (item.getInventoryItemType() == InventoryItemType.COMBO.getValue() || item.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                        List<OrderDetail> listOrderDetailChild = item.getChildOrderDetailList();
                        if (listOrderDetailChild != null && !listOrderDetailChild.isEmpty())
                            flatList.addAll(listOrderDetailChild);
                    }
            }
            if (!flatList.isEmpty()) {
                paymentParticularWrapper.setOrderDetailList(flatList);
            }
        }

    }

    /**
     * @return mã đơn hàng
     */
    private String getOrderNo() {
        // Pre-increment, then the int cast drops any fraction: 5.0 becomes 6, formatted as prefix
        // + "6" + suffix, with surrounding whitespace trimmed.
        double autoID = ++mAutoIDCurrent;
        return String.format("%s%s%s", mPrefixAutoID, (int) autoID, mSuffixAutoID).trim();
    }

    /**
     * tinh tong tien
     *
     * @param mOrderWrapper tong tien cua order
     */
    private void calculateTotalAmountOrder(PaymentParticularWrapper mOrderWrapper) {
        // A wrapper with no order is skipped. Otherwise the rounded total of its detail lines is
        // stored on the order.
        if (mOrderWrapper.getOrder() != null) {
            double totalOrderValue = CommonUtils.calculateOrderTotal(mOrderWrapper.getOrderDetailList());
            mOrderWrapper.getOrder().setTotalAmount(CommonUtils.roundAmount(totalOrderValue));
        }
    }
    /**
     * Returns true when no line has a positive quantity, which includes an empty list. Returns
     * false for a null wrapper.
     */
    @Override
    public boolean isOrderDetailSourceOutOfQuantity(PaymentParticularWrapper paymentParticularWrapper) {
        boolean result = false;
        if (paymentParticularWrapper != null) {
            List<OrderDetail> orderDetailList = paymentParticularWrapper.getOrderDetailList();
            for (OrderDetail orderDetail : orderDetailList) {
                if (orderDetail.getQuantity() > 0) {
                    return false;
                }
            }
            return true;
        }
        return result;
    }

    /**
     * Returns true as soon as any line has a positive quantity, and false for an empty list. The
     * wrapper must not be null.
     */
    @Override
    public boolean isPaymentParticularHasChanged(PaymentParticularWrapper paymentParticularWrapper) {
        boolean result = false;
        List<OrderDetail> orderDetailList = paymentParticularWrapper.getOrderDetailList();
        for (OrderDetail orderDetail : orderDetailList) {
            if (orderDetail.getQuantity() > 0) {
                return true;
            }
        }
        return result;
    }

    /**
     * Passes when any split line has a positive quantity. Otherwise it sends
     * ORDER_SPLIT_NO_DETAIL_SELECTED to the view and returns false.
     */
    @Override
    public boolean isValidateBeforeCalculate(PaymentParticularWrapper orderSource, PaymentParticularWrapper orderSplit, List<PaymentParticularWrapper> orderList) {
        boolean checkNotSplitItem = true;
        for (OrderDetail item : orderSplit.getOrderDetailList()) {
            if (item.getQuantity() > 0) {
                checkNotSplitItem = false;
                break;
            }
        }

        //Nếu chưa tách món, show thông báo ra
        if (checkNotSplitItem) {
            // The view may be detached, in which case the message is skipped but false is still
            // returned.
            if (getMvpView() != null) {
                getMvpView().onValidatePaymentOrderMessage(PaymentOrderMessageType.ORDER_SPLIT_NO_DETAIL_SELECTED);
            }
            return false;
        }
        return true;
    }


    /**
     * For each split line, all four quantities (ordered, served, cooking, cooked) are added to the
     * source line with the same order detail ID, and then the split line is zeroed. For example,
     * source 2 and split 3 end as source 5 and split 0.
     */
    @Override
    public void returnQuantityToOrderSource(PaymentParticularWrapper orderSourceWrapper, PaymentParticularWrapper orderSplitWrapper) {
        // kiem tra dieu kien
        if (orderSourceWrapper == null || orderSplitWrapper == null) {
            return;
        }
        // danh sach thanh toan tach
        List<OrderDetail> orderDetailSplitList = orderSplitWrapper.getOrderDetailList();
        // danh sach order detail goc
        List<OrderDetail> orderDetailSourceList = orderSourceWrapper.getOrderDetailList();
        // xu ly tra lai so luong
        if (orderDetailSplitList != null) {
            for (OrderDetail orderDetailSplit : orderDetailSplitList) {
                // The split values are read before the inner loop, because the split line is
                // zeroed inside it.
                double quantityHasSplit = orderDetailSplit.getQuantity();
                double servedQuantityHasSplit = orderDetailSplit.getServedQuantity();
                double cookingQuantityHasSplit = orderDetailSplit.getCookingQuantity();
                double cookedQuantityHasSplit = orderDetailSplit.getCookedQuantity();
                for (OrderDetail orderDetail : orderDetailSourceList) {
                    if (TextUtils.equals(orderDetail.getOrderDetailID(), orderDetailSplit.getOrderDetailID())) {
                        orderDetail.setQuantity(orderDetail.getQuantity() + quantityHasSplit);
                        orderDetail.setServedQuantity(orderDetail.getServedQuantity() + servedQuantityHasSplit);
                        orderDetail.setCookingQuantity(orderDetail.getCookingQuantity() + cookingQuantityHasSplit);
                        orderDetail.setCookedQuantity(orderDetail.getCookedQuantity() + cookedQuantityHasSplit);

                        // Zeroing after the add keeps the sum of source and split the same for
                        // each of the four counters.
                        orderDetailSplit.setQuantity(0);
                        orderDetailSplit.setServedQuantity(0);
                        orderDetailSplit.setCookedQuantity(0);
                        orderDetailSplit.setCookingQuantity(0);
                    }
                }
            }
        }
    }

    /**
     * Null until onStartInit has run.
     */
    @Override
    public List<PaymentParticularWrapper> getPaymentParticularWrapperList() {
        return mSplitOrderWrapperList;
    }

    /**
     * Null until onStartInit has run. It holds the wrapper built from the source order, not the
     * order itself.
     */
    @Override
    public PaymentParticularWrapper getPaymentParticularWrapperSource() {
        return mSplitOrderSource;
    }

}
