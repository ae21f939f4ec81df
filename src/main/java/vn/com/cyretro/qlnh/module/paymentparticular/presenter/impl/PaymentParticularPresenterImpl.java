/*
 * Splits one restaurant order into separate payment parts and prepares the results for saving.
 * onStartInit must run first: it stores the source order and the shared wrapper list, loads the
 * order-number counter and builds the source wrapper from the order. Later calls create split
 * wrappers numbered from that counter. The list keeps a SHOW_ORDER_NEW placeholder last, and new
 * split wrappers go in front of it. Quantities move between split wrappers and the source by
 * adding them to the source row with the same order detail ID. updateValueBeforeSaveData then
 * flattens detail trees, recomputes totals and sets table references and people counts.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.presenter.impl;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import app.kitchen.rounds.KitchenRoundUtils;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnh.module.paymentparticular.business.PaymentParticularCommonBusiness;
import vn.com.cyretro.qlnh.module.paymentparticular.enums.PaymentOrderMessageType;
import vn.com.cyretro.qlnh.module.paymentparticular.enums.PaymentParticularStatusType;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularPresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularFragment;
import vn.com.cyretro.qlnh.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Impl thanh toán riêng
 */
public class PaymentParticularPresenterImpl extends BasePresenter<PaymentParticularFragment> implements PaymentParticularPresenter {


    /**
     * Wrapper for the source order, built by initOrderSource with isSource true and flagged as the
     * root order.
     */
    private PaymentParticularWrapper mSplitOrderSource;
    /**
     * Order passed to onStartInit. createPaymentParticularWrapper reads it, so it must be set
     * before any wrapper is created.
     */
    private Order mOrderSource;
    /**
     * The same list object the caller passes to onStartInit, so changes here are seen by the
     * caller. By convention its last entry is the SHOW_ORDER_NEW placeholder.
     */
    private List<PaymentParticularWrapper> mSplitOrderWrapperList;
    /**
     * Last order number handed out. getOrderNo increments it before use, and the value is cast to
     * int when formatted.
     */
    private double mAutoIDCurrent = 0;
    /**
     * Stays empty until initAutoID loads a counter, which puts "#" here when the stored prefix is
     * null.
     */
    private String mPrefixAutoID = "";
    private String mSuffixAutoID = "";


    /**
     * Tính toán lại số lượng menu combo con sau khi đã tách món
     */
    private void changeQuantityChildCombo(OrderDetail combo) {
        // Scales each child by the ratio of the combo's current quantity to its initial quantity,
        // so children follow a partial split of the parent.
        List<OrderDetail> childOrderList = combo.getChildOrderDetailList();
        if (childOrderList != null && !childOrderList.isEmpty()) {
            for (OrderDetail child : childOrderList) {
                // Example: combo initial 2, now 1, child initial 4 gives 1 * 4 / 2 = 2.
                double changeQuantityChild = combo.getQuantity() * child.getQuantityInitial() / (combo.getQuantityInitial());
                child.setQuantity(changeQuantityChild);
            }

        }
    }


    /**
     * Tính toán lại số lượng của các chất liệu
     */
    private void changeQuantityInventoryItem(boolean isSource, PaymentParticularWrapper wrapper) throws UnsupportedEncodingException {
        // A null wrapper is ignored. After this check the detail list is iterated without a null
        // check.
        if (wrapper == null)
            return;

        List<OrderDetail> detailList = wrapper.getOrderDetailList();
        // Handles three kinds of row: dish-by-material parents, root combo parents, and rows that
        // carry additions. Other rows are left as they are.
        for (OrderDetail detail : detailList) {
            // Món ghép
            if (detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                // On the split side, a dish-by-material's children go back to their initial
                // quantities. The source side is not touched here.
                if (!isSource) {
                    List<OrderDetail> childOrderList = detail.getChildOrderDetailList();
                    if (childOrderList != null && !childOrderList.isEmpty()) {
                        for (OrderDetail child : childOrderList) {
                            child.setQuantity(child.getQuantityInitial());
                        }
                    }
                }
                // Nếu vẫn đang là menu combo
            } else if (detail.getEInventoryItemType() == InventoryItemType.COMBO) {
                // Nếu là combo cha
                if (TextUtils.isEmpty(detail.getParentID())) {
                    // On the source side, the children's initial quantities are first rebuilt from
                    // the material table. changeQuantityChildCombo then scales against that base.
                    if (isSource) {
                        updateInitQuantityChildComboIfNeed(detail);
                    }
                    changeQuantityChildCombo(detail);
                }
            } else if (detail.isHaveAddition()) {
                // Scans the whole flat list for addition rows whose parent is this detail and
                // scales them by the parent's ratio. Example: parent initial 3, now 1, addition
                // initial 3 gives 1.
                for (OrderDetail child : detailList) {
                    if (child.isChild(detail) && child.isInventoryItemAddition()) {
                        double changeQuantityChild = detail.getQuantity() * child.getQuantityInitial() / (detail.getQuantityInitial());
                        child.setQuantity(changeQuantityChild);
                    }
                }

            }
        }
    }

    /**
     * Tính toán lại số lượng của các chất liệu
     */
    private void changeQuantityInventoryItemSpecial(PaymentParticularWrapper sourceWrapper, PaymentParticularWrapper splitWrapper) {
        // Source is processed before split. An UnsupportedEncodingException from the material
        // lookup is logged here instead of reaching the caller.
        try {
            changeQuantityInventoryItem(true, sourceWrapper);
            changeQuantityInventoryItem(false, splitWrapper);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Chuyển đổi Danh sách món ăn ở dạng cây thành danh sách món ăn phẳng
     */
    public static void convertOrderDetailTreeListToFlatList(PaymentParticularWrapper wrapper) {
        if (wrapper == null)
            return;

        // Builds a new list in which each root combo or dish-by-material row is followed at once
        // by its children. Example: [A with children a1 and a2, B] becomes [A, a1, a2, B].
        List<OrderDetail> detailFlatList = new ArrayList<>();
        for (int i = 0; i < wrapper.getOrderDetailList().size(); i++) {
            OrderDetail orderDetail = wrapper.getOrderDetailList().get(i);
            detailFlatList.add(orderDetail);
            if (TextUtils.isEmpty(orderDetail.getParentID()) && (orderDetail.getInventoryItemType() == InventoryItemType.COMBO.getValue() || orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue())) {
                List<OrderDetail> childOrderList = orderDetail.getChildOrderDetailList();
                if (childOrderList != null && !childOrderList.isEmpty()) {
                    detailFlatList.addAll(childOrderList);
                }
            }
        }
        // An empty result happens only when the input list was empty, and the wrapper's list is
        // then left as it was.
        if (!detailFlatList.isEmpty()) {
            wrapper.setOrderDetailList(detailFlatList);
        }

    }


    /**
     * Khởi tạo ra đối tượng : {@link PaymentParticularWrapper}
     */
    private PaymentParticularWrapper createPaymentParticularWrapper(boolean isSource, boolean setDefaultNewOrder) throws UnsupportedEncodingException {

        // The copy is built from mOrderSource. isSource chooses whether it stands for the source
        // order or a new split order.
        Order order = SplitBusinessCommon.createOrderToSplit(mOrderSource, isSource);

        // Copies the dining-list option from the loaded database options onto the new order.
        order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
        ArrayList<OrderDetail> detailCancelList = new ArrayList<>();
        // detailCancelList is an output parameter filled here and later attached to the wrapper.
        // After this call the flat rows are grouped under their parents' child lists, a tree that
        // convertOrderDetailTreeListToFlatList later undoes.
        List<OrderDetail> orderDetailList = SplitBusinessCommon.createOrderDetailToSplit(mOrderSource, order, detailCancelList, isSource, setDefaultNewOrder);
        // Convert List một chiều sang dạng Tree
        SplitBusinessCommon.groupChildDetailToParent(orderDetailList);


        // Bàn ăn
        List<DinningTableReference> dinningTableReferenceList = SplitBusinessCommon.createDinningTableRefToSplit(mOrderSource, order, isSource);

        // The area comes from the first table reference. Only split orders also get their dining
        // list and printed table info set.
        if (dinningTableReferenceList != null && !dinningTableReferenceList.isEmpty()) {
            order.setAreaID(dinningTableReferenceList.get(0).getAreaID());
            order.setAreaName(dinningTableReferenceList.get(0).getAreaName());
            if (!isSource) {
                // Set danh sách bàn ăn
                MobileOrderHelper.setOrderDinningList(order, dinningTableReferenceList);

                // Cập nhật lại table info
                ImagePrintUtils.setOrderTableInfo(dinningTableReferenceList, order);
            }
        }
        // The wrapper gets a fresh UUID. isOrderPaidFinally and
        // onReturnQuantityForOrderDetailSource use it to tell wrappers apart.
        PaymentParticularWrapper wrapper = new PaymentParticularWrapper(CommonUtils.generateUuid(), order, orderDetailList, dinningTableReferenceList);
        wrapper.setOrderDetailCancelList(detailCancelList);
        return wrapper;
    }

    /**
     * Lấy ra số tự tăng
     */
    private String getOrderNo() {
        // Increments before formatting. Example: prefix "#", counter 12, suffix "" gives "#13".
        // trim removes whitespace at the outer ends of prefix and suffix.
        mAutoIDCurrent += 1;
        return String.format("%s%s%s", mPrefixAutoID, (int) mAutoIDCurrent, mSuffixAutoID).trim();
    }

    /**
     * Tăng ngày đơn hàng thêm (numberSecond + 1) giây
     */
    private void increaseOrderDateWithNumberSecond(int numberSecond, Order order) {
        // A null order date is left unchanged. Example: numberSecond 1 moves the date forward by 2
        // seconds.
        if (order.getOrderDate() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(order.getOrderDate());
            calendar.add(Calendar.SECOND, numberSecond + 1);
            order.setOrderDate(calendar.getTime());
        }
    }

    /**
     * Loads the counter, prefix and suffix from SplitBusinessCommon. When nothing is stored, the
     * fields keep their current values. Calling it again resets the counter to the stored base,
     * and generateAutoID relies on this to renumber.
     */
    private void initAutoID() throws UnsupportedEncodingException {
        AutoIDBase autoIDBase = SplitBusinessCommon.getAutoIDOfOrderNo();
        if (autoIDBase != null) {
            mAutoIDCurrent = autoIDBase.getValue();
            mPrefixAutoID = autoIDBase.getPrefix() == null ? "#" : autoIDBase.getPrefix();
            mSuffixAutoID = autoIDBase.getSuffix() == null ? "" : autoIDBase.getSuffix();
        }
    }


    /**
     * Khởi tạo Dữ liệu ban đầu của object
     */
    private void initOrderSource() throws UnsupportedEncodingException {
        // The source wrapper is built with isSource true and without default new-order values.
        mSplitOrderSource = createPaymentParticularWrapper(true, false);
        // StringUtils.split returns null for a null order number and drops empty tokens. Only an
        // exact two-part split sets autoIDValue. Example: "#15.2" gives 2.0. A non-numeric second
        // part makes parseDouble throw NumberFormatException.
        String[] autoIDArray = StringUtils.split(mSplitOrderSource.getOrder().getOrderNo(), ".");
        if (autoIDArray != null && autoIDArray.length == 2) {
            mSplitOrderSource.setAutoIDValue(Double.parseDouble(autoIDArray[1]));
        }

        mSplitOrderSource.setRootOrder(true);
    }

    /**
     * Tính toán tổng tiền đơn hàng
     */
    private void calculateTotalAmountOrder(PaymentParticularWrapper wrapper) {
        // The total is the rounded sum over the current detail list. updateOrder flattens the list
        // first, so child rows are seen as separate entries.
        if (wrapper.getOrder() != null) {
            wrapper.getOrder().setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(wrapper.getOrderDetailList())));
        }

    }

    /**
     * Loại bỏ những món không có số lượng
     */
    public static void removeOrderDetailZeroQuantity(PaymentParticularWrapper wrapper) {
        // Uses the iterator's remove so rows can be dropped during the loop, which assumes the
        // list is modifiable. A zero-quantity row stays when SplitBusinessCommon reports its
        // parent with a positive quantity.
        List<OrderDetail> orderDetailList = wrapper.getOrderDetailList();
        if (orderDetailList != null && !orderDetailList.isEmpty()) {

            for (Iterator<OrderDetail> it = orderDetailList.iterator(); it.hasNext(); ) {
                OrderDetail detail = it.next();
                if (detail.getQuantity() == 0) {
                    if (!SplitBusinessCommon.isParentQuantityThanZero(orderDetailList, detail)) {
                        it.remove();
                    }
                }
            }

        }

    }


    /**
     * Cập nhật thông tin bàn trong tách đơn
     */

    private void updateDinningReferenceSplitOrder(PaymentParticularWrapper wrapper) {
        List<DinningTableReference> dinningTableReferenceList = wrapper.getDinningTableReferenceList();

        if (dinningTableReferenceList != null && !dinningTableReferenceList.isEmpty()) {
            for (DinningTableReference ref : dinningTableReferenceList) {
                // The reference ID points to the wrapper's order when there is one and is
                // otherwise kept. Every reference is marked ADD so it is stored as a new row.
                ref.setRefID(wrapper.getOrder() != null ? wrapper.getOrder().getOrderID() : ref.getRefID());
                ref.setEEditMode(EditMode.ADD);
            }
        }

    }


    /**
     * Cập nhật lại số lượng ở Static và object
     */
    private void updateFinalQuantityAfterChange(PaymentParticularWrapper sourceWrapper, PaymentParticularWrapper splitWrapper) {
        List<OrderDetail> sourceListFlat = sourceWrapper.getOrderDetailList();
        List<OrderDetail> splitListFlat = splitWrapper.getOrderDetailList();
        // Each split row is matched to a row in the source flat list. Split rows with no match are
        // skipped.
        for (OrderDetail splitDetail : splitListFlat) {

            OrderDetail isExistSplit = SplitBusinessCommon.findOrderDetailInSourceList(sourceListFlat, splitDetail);
            if (isExistSplit != null) {
                SplitBusinessCommon.changeQuantityChild(splitDetail, isExistSplit);
            }
        }
    }

    private void updateInitQuantityChildComboIfNeed(OrderDetail orderDetail) throws UnsupportedEncodingException {
        // Reads the recipe for this combo item. Each child whose item ID matches a material's
        // child item ID gets material quantity times parent initial quantity. The child's
        // inventory item ID is used when its item ID is null. Example: 2 per combo, combo initial
        // 3 gives 6, set as both current and initial quantity.
        List<InventoryItemMaterial> inventoryItemMaterialList = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(orderDetail.getInventoryItemID());
        if (inventoryItemMaterialList != null && !inventoryItemMaterialList.isEmpty()) {
            List<OrderDetail> childOrderDetailList = orderDetail.getChildOrderDetailList();
            if (childOrderDetailList != null && !childOrderDetailList.isEmpty()) {
                for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterialList) {
                    for (OrderDetail child : childOrderDetailList) {

                        if (TextUtils.equals((child.getItemID() == null ? child.getInventoryItemID() : child.getItemID()), inventoryItemMaterial.getChildItemID())) {
                            double qtyNeed = inventoryItemMaterial.getQuantity() * orderDetail.getQuantityInitial();
                            child.setQuantity(qtyNeed);
                            child.setQuantityInitial(qtyNeed);
                        }
                    }
                }
            }
        }

    }

    /**
     * Gives every row of a split order a new ID under orderID and marks it ADD, relinking
     * children, additions and promotions to their parent's new ID.
     */
    private void updateOrderDetailSplitOrder(String orderID, List<OrderDetail> orderDetailList) {

        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {

                boolean isCombo = false;
                // Nếu có danh sách combo con thì set cha

                List<OrderDetail> childOrderDetailList = orderDetail.getChildOrderDetailList();
                // The parent's new ID is drawn before its children are processed so each child can
                // point to it.
                String newOrderDetailID = CommonUtils.generateUuid();
                if (childOrderDetailList != null && !childOrderDetailList.isEmpty()) {

                    for (OrderDetail child : childOrderDetailList) {
                        if (!TextUtils.isEmpty(child.getParentID())) {
                            // Only children whose parent ID equals the row's old ID are relinked,
                            // and a match marks the row as a combo.
                            if (TextUtils.equals(orderDetail.getOrderDetailID(), child.getParentID())) {
                                child.setOrderID(orderID);
                                orderDetail.setOrderID(orderID);
                                child.setOrderDetailID(CommonUtils.generateUuid());
                                child.setParentID(newOrderDetailID);
                                child.setEEditMode(EditMode.ADD);
                                isCombo = true;
                            }
                        }

                    }

                    // The row's own ID is replaced after the loop because the loop compares
                    // children against the old ID.
                    orderDetail.setOrderDetailID(newOrderDetailID);
                }

                // Rows without relinked children look for additions and promotions in the same
                // flat list whose parent ID equals the row's current ID.
                if (!isCombo) {
                    // Set Addition
                    if (!orderDetailList.isEmpty()) {
                        for (OrderDetail addition : orderDetailList) {
                            String additionDetailID = CommonUtils.generateUuid();
                            if (TextUtils.equals(addition.getParentID(), orderDetail.getOrderDetailID())) {
                                // Nếu là addition
                                if (!TextUtils.isEmpty(addition.getInventoryItemAdditionID())) {
                                    addition.setOrderID(orderID);
                                    addition.setParentID(newOrderDetailID);
                                    addition.setOrderDetailID(additionDetailID);
                                    addition.setEEditMode(EditMode.ADD);
                                    // Additions get their amount recomputed as unit price times
                                    // quantity. The promotion branch below keeps its amount.
                                    addition.setAmount(PreciseNumber.multiply(addition.getUnitPrice(), addition.getQuantity()).getValue());
                                    // Là Khuyến mai
                                } else if (!TextUtils.isEmpty(addition.getPromotionID()) || !TextUtils.isEmpty(addition.getPromotionName())) {
                                    addition.setOrderID(orderID);
                                    addition.setParentID(newOrderDetailID);
                                    addition.setOrderDetailID(additionDetailID);
                                    addition.setEEditMode(EditMode.ADD);
                                }
                            }
                        }
                        orderDetail.setOrderID(orderID);
                        orderDetail.setOrderDetailID(newOrderDetailID);
                    }

                }
                // Every row's amount is recomputed with PreciseNumber. Example: 25000 * 1.5 =
                // 37500.
                orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity()).getValue());
                orderDetail.setEEditMode(EditMode.ADD);

            }
        }

    }

    /**
     * Cập nhật số lượng sau khi chuyển đổi
     */

    private void updateQuantityForDetail(PaymentParticularWrapper sourceWrapper, PaymentParticularWrapper splitWrapper) {
        // Scaling by item kind runs first, so updateFinalQuantityAfterChange works on the scaled
        // quantities.
        changeQuantityInventoryItemSpecial(sourceWrapper, splitWrapper);
        // Cập nhật số lượng mới
        updateFinalQuantityAfterChange(sourceWrapper, splitWrapper);
    }


    /**
     * Cập nhật danh sách ở Object List
     */

    private void updateSplitOrderListBeforeSave(PaymentParticularWrapper splitOrderWrapper) {
        // One new order ID is generated and passed to all detail rows, and the order gets the same
        // ID, keeping them linked.
        Order order = splitOrderWrapper.getOrder();

        // Cập nhật danh sách chi tiết đơn hàng
        String orderID = CommonUtils.generateUuid();
        updateOrderDetailSplitOrder(orderID, splitOrderWrapper.getOrderDetailList());

        order.setOrderID(orderID);
        order.setEEditMode(EditMode.ADD);
        // Moves the split order's date forward by 2 seconds.
        increaseOrderDateWithNumberSecond(1, order);

        updateDinningReferenceSplitOrder(splitOrderWrapper);
    }

    /**
     * Cập nhật lại Order Detail của đơn tách gốc để lưu xuống DB
     */

    private void updateSplitOrderSourceBeforeSave(PaymentParticularWrapper sourceWrapper) {
        // Nothing happens for a null wrapper or a null detail list.
        if (sourceWrapper == null || sourceWrapper.getOrderDetailList() == null) {
            return;
        }

        Order order = sourceWrapper.getOrder();
        if (order != null) {
            List<OrderDetail> listFlat = sourceWrapper.getOrderDetailList();
            if (listFlat != null && !listFlat.isEmpty()) {
                for (OrderDetail detail : listFlat) {
                    // A zero-quantity row is marked DELETE along with every row in the flat list
                    // whose parent ID points to it. continue skips the amount update.
                    if (detail.getQuantity() == 0) {
                        detail.setEEditMode(EditMode.DELETE);
                        for (OrderDetail child : listFlat) {
                            if (!TextUtils.isEmpty(child.getParentID())) {
                                // Là addition
                                if (TextUtils.equals(detail.getOrderDetailID(), child.getParentID())) {
                                    child.setEEditMode(EditMode.DELETE);
                                }
                            }
                        }
                        continue;
                    }
                    // Quantities are compared exactly as doubles. Changed rows and their children
                    // get recomputed amounts and EDIT, and unchanged rows keep their edit mode.
                    if (detail.getQuantity() != detail.getQuantityInitial()) {
                        detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), detail.getQuantity()).getValue());
                        if (detail.getChildOrderDetailList() != null && !detail.getChildOrderDetailList().isEmpty()) {

                            for (OrderDetail child : detail.getChildOrderDetailList()) {

                                child.setAmount(PreciseNumber.multiply(child.getUnitPrice(), child.getQuantity()).getValue());
                                child.setEEditMode(EditMode.EDIT);
                            }
                        }
                        detail.setEEditMode(EditMode.EDIT);
                    }
                }
            }
            // The order is marked EDIT whenever it exists, even if no detail changed.
            order.setEEditMode(EditMode.EDIT);
        }

    }

    @Override
    public List<PaymentParticularWrapper> getPaymentParticularWrapperList() {
        // Returns the field itself, so the caller shares the presenter's list.
        return mSplitOrderWrapperList;
    }


    @Override
    public PaymentParticularWrapper getPaymentParticularWrapperSource() {
        return mSplitOrderSource;
    }


    @Override
    public void addNewSplitOrder() throws UnsupportedEncodingException {
        if (mSplitOrderWrapperList != null) {
            // With the placeholder last, the new wrapper is inserted just before it. Example: size
            // 2 inserts at index 1. An empty list gives index -1, and List.add throws
            // IndexOutOfBoundsException.
            int index = mSplitOrderWrapperList.size() - 1;
            PaymentParticularWrapper wrapper = createPaymentParticularWrapper(false, true);
            wrapper.setStatus(PaymentParticularStatusType.ORDER_EDITING);
            String orderNo = getOrderNo();
            wrapper.getOrder().setOrderNo(orderNo);
            // Records the counter value that produced this wrapper's order number.
            wrapper.setAutoIDValue(mAutoIDCurrent);
            mSplitOrderWrapperList.add(index, wrapper);
            // The view is told which wrapper was added by its ID.
            getMvpView().onAddNewSplitOrderSuccess(wrapper.getId());
        }

    }

    @Override
    public void checkEnableCalculateButtonSource(PaymentParticularWrapper sourceWrapper, List<PaymentParticularWrapper> listWrapper) {
        // Three cases: with no split wrappers, any positive source quantity enables the button.
        // With exactly one wrapper, it is enabled only if that wrapper is the placeholder.
        // Otherwise any ORDER_EDITING wrapper with a positive quantity enables it.
        boolean isEnableCalculate = false;

        // Nếu không có thanh toán riêng hoặc có 1 thanh toán riêng mặc định
        if (listWrapper == null || listWrapper.isEmpty()) {
            for (OrderDetail orderDetail : sourceWrapper.getOrderDetailList()) {
                if (orderDetail.getQuantity() > 0) {
                    isEnableCalculate = true;
                    break;
                }
            }

        } else {
            if (listWrapper.size() == 1) {
                PaymentParticularWrapper wrapper = listWrapper.get(0);
                if (wrapper.getStatus() == PaymentParticularStatusType.SHOW_ORDER_NEW) {
                    isEnableCalculate = true;
                }
            } else {
                for (PaymentParticularWrapper wrapper : listWrapper) {
                    if (wrapper.getStatus() == PaymentParticularStatusType.ORDER_EDITING) {
                        for (OrderDetail orderDetail : wrapper.getOrderDetailList()) {
                            if (orderDetail.getQuantity() > 0) {
                                isEnableCalculate = true;
                                // break leaves only the detail loop. The outer loop goes on, but
                                // the flag stays true.
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The button state is sent only while a view is attached.
        if (getMvpView() != null) {
            getMvpView().onSetupCalculateButtonPaymentOrderSource(isEnableCalculate);
        }
    }

    @Override
    public void generateAutoID(PaymentParticularWrapper sourceWrapper, List<PaymentParticularWrapper> listWrapper) throws UnsupportedEncodingException {
        // A null list leaves the counter alone. Otherwise the counter is reset to the stored base
        // and non-placeholder wrappers get consecutive numbers in list order. Example: base 20
        // gives 21, 22.
        if (listWrapper != null) {
            initAutoID();
            for (PaymentParticularWrapper wrapper : listWrapper) {
                if (wrapper.getStatus() != PaymentParticularStatusType.SHOW_ORDER_NEW) {
                    Order order = wrapper.getOrder();
                    if (order != null) {
                        String orderNo = getOrderNo();
                        order.setOrderNo(orderNo);
                    }
                }
            }
        }
    }


    /**
     * Khởi tạo mới đơn hàng tách mặc định
     */
    @Override
    public void initDefaultNewOrderSplit() throws UnsupportedEncodingException {

        // The list is created only if onStartInit received null.
        if (mSplitOrderWrapperList == null) {
            mSplitOrderWrapperList = new ArrayList<>();
        }

        // Both wrappers come from the no-argument overload, which builds split-side wrappers with
        // default new-order values.
        PaymentParticularWrapper newWrapper = createPaymentParticularWrapper();
        PaymentParticularWrapper splitWrapper = createPaymentParticularWrapper();
        // Only the editing wrapper takes a number. The placeholder keeps whatever order number
        // createOrderToSplit gave it.
        String orderNo = getOrderNo();
        splitWrapper.getOrder().setOrderNo(orderNo);
        splitWrapper.setAutoIDValue(mAutoIDCurrent);
        splitWrapper.setStatus(PaymentParticularStatusType.ORDER_EDITING);
        newWrapper.setStatus(PaymentParticularStatusType.SHOW_ORDER_NEW);

        // Adding the editing wrapper first keeps the placeholder last, as addNewSplitOrder
        // expects.
        mSplitOrderWrapperList.add(splitWrapper);
        mSplitOrderWrapperList.add(newWrapper);
    }

    @Override
    public boolean isExistDetailChangeQuantity(List<PaymentParticularWrapper> wrapperList) {
        boolean isChangeQuantity = false;
        if (wrapperList != null && !wrapperList.isEmpty()) {
            for (PaymentParticularWrapper wrapper : wrapperList) {
                List<OrderDetail> listDetail = wrapper.getOrderDetailList();
                if (listDetail != null && !listDetail.isEmpty()) {
                    for (OrderDetail orderDetail : listDetail) {
                        // True once any row in any wrapper has a quantity different from its
                        // quantityAfterDone. Exact double comparison is used.
                        if (orderDetail.getQuantityAfterDone() != orderDetail.getQuantity()) {
                            isChangeQuantity = true;
                            break;
                        }
                    }
                }
            }
        }
        return isChangeQuantity;
    }

    @Override
    public boolean isOrderDetailSourceHasZeroQuantity(PaymentParticularWrapper wrapper) {
        // A null wrapper or an empty detail list also returns true. Only a positive quantity
        // returns false.
        if (wrapper != null) {
            for (OrderDetail orderDetail : wrapper.getOrderDetailList()) {
                if (orderDetail.getQuantity() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isOrderPaidFinally(PaymentParticularWrapper splitWrapper, List<PaymentParticularWrapper> listWrapper) {

        // The root order always counts as the final payment.
        if (splitWrapper.isRootOrder()) {
            return true;
        }

        // Otherwise this is true only for the default layout from initDefaultNewOrderSplit: two
        // entries, with this wrapper first and in ORDER_EDITING.
        if (listWrapper.size() == 2) {
            PaymentParticularWrapper editingWrapper = listWrapper.get(0);
            if (TextUtils.equals(editingWrapper.getId(), splitWrapper.getId()) && editingWrapper.getStatus() == PaymentParticularStatusType.ORDER_EDITING) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isPaymentParticularHasChanged(List<PaymentParticularWrapper> listParticular) {
        boolean isHasChanged = false;

        if (listParticular != null) {
            for (PaymentParticularWrapper wrapper : listParticular) {
                // Only ORDER_EDITING wrappers are checked, and one positive row in any of them is
                // enough.
                if (wrapper.getStatus() == PaymentParticularStatusType.ORDER_EDITING) {
                    for (OrderDetail orderDetail : wrapper.getOrderDetailList()) {
                        if (orderDetail.getQuantity() > 0) {
                            isHasChanged = true;
                            break;
                        }
                    }
                }
            }
        }

        return isHasChanged;
    }

    @Override
    public boolean isValidateBeforeCalculate(PaymentParticularWrapper sourceWrapper, PaymentParticularWrapper splitWrapper, List<PaymentParticularWrapper> listWrapper) {
        // Fails with ORDER_DETAIL_SOURCE_ZERO_QUANTITY when no source row has a positive quantity.
        boolean isOrderDetailZeroQtySource = isOrderDetailSourceHasZeroQuantity(sourceWrapper);
        boolean isOrderFinish = isOrderPaidFinally(splitWrapper, listWrapper);
        if (isOrderFinish) {
            if (isOrderDetailZeroQtySource) {
                getMvpView().onValidatePaymentOrderMessage(PaymentOrderMessageType.ORDER_DETAIL_SOURCE_ZERO_QUANTITY);
                return false;
            }
        } else {
            if (isOrderDetailZeroQtySource) {
                getMvpView().onValidatePaymentOrderMessage(PaymentOrderMessageType.ORDER_DETAIL_SOURCE_ZERO_QUANTITY);
                return false;
            }
        }


        // Reaching here clears any earlier message with NONE before returning true.
        getMvpView().onValidatePaymentOrderMessage(PaymentOrderMessageType.NONE);
        return true;
    }

    @Override
    public void onReturnQuantityForOrderDetailSource(PaymentParticularWrapper sourceWrapper, PaymentParticularWrapper deletedWrapper, List<PaymentParticularWrapper> listWrapper) {
        // Nothing happens for a null source or an empty or null list.
        if (sourceWrapper == null || listWrapper == null || listWrapper.isEmpty()) {
            return;
        }


        List<OrderDetail> listOrderDetailSource = sourceWrapper.getOrderDetailList();

        if (listOrderDetailSource == null || listOrderDetailSource.isEmpty()) {
            return;
        }

        // The wrappers come from the field mSplitOrderWrapperList, not from listWrapper. The
        // placeholder and the wrapper whose ID matches deletedWrapper are left out.
        List<PaymentParticularWrapper> newList = new ArrayList<>();
        String deleteWrapperId = deletedWrapper.getId();

        for (PaymentParticularWrapper paymentParticularWrapper : mSplitOrderWrapperList) {
            if (paymentParticularWrapper.getStatus() != PaymentParticularStatusType.SHOW_ORDER_NEW && !TextUtils.equals(deleteWrapperId, paymentParticularWrapper.getId())) {
                newList.add(paymentParticularWrapper);
            }
        }

        for (PaymentParticularWrapper wrapper : newList) {
            List<OrderDetail> listOrderDetail = wrapper.getOrderDetailList();
            if (listOrderDetail != null && !listOrderDetail.isEmpty()) {
                for (OrderDetail orderDetail : listOrderDetail) {
                    // Quantity, served, cooking and cooked counts are all added to the matching
                    // source row. Example: source 1 plus a split row of 2 gives 3.
                    double currentQuantity = orderDetail.getQuantity();
                    double servedQuantity = orderDetail.getServedQuantity();
                    double cookingQuantity = orderDetail.getCookingQuantity();
                    double cookedQuantity = orderDetail.getCookedQuantity();
                    for (OrderDetail temp : listOrderDetailSource) {
                        if (TextUtils.equals(temp.getOrderDetailID(), orderDetail.getOrderDetailID())) {
                            temp.setQuantity(temp.getQuantity() + currentQuantity);
                            temp.setServedQuantity(temp.getServedQuantity() + servedQuantity);
                            temp.setCookingQuantity(temp.getCookingQuantity() + cookingQuantity);
                            temp.setCookedQuantity(temp.getCookedQuantity() + cookedQuantity);

                        }
                    }
                }
            }
        }

    }

    @Override
    public void onStartInit(Order order, List<PaymentParticularWrapper> paymentParticularWrapperList) throws UnsupportedEncodingException {
        // Order matters: the order and list are stored, the counter is loaded, the source wrapper
        // is built from mOrderSource, and only then is the view bound.
        mOrderSource = order;
        mSplitOrderWrapperList = paymentParticularWrapperList;
        initAutoID();
        initOrderSource();
        getMvpView().bindOrderSourceView(mSplitOrderSource);
    }

    @Override
    public void onUpdateOrderDetailSource(PaymentParticularWrapper sourceWrapper, PaymentParticularWrapper currentWrapper) {
        if (sourceWrapper == null || currentWrapper == null) {
            return;
        }

        // Each row's four counts are added to the source row with the same order detail ID.
        // Example: served 1 on the source plus served 1 here gives 2.
        List<OrderDetail> listOrderDetail = currentWrapper.getOrderDetailList();
        List<OrderDetail> listOrderDetailSource = sourceWrapper.getOrderDetailList();

        if (listOrderDetail != null) {
            for (OrderDetail orderDetail : listOrderDetail) {
                double currentQuantity = orderDetail.getQuantity();
                double servedQuantity = orderDetail.getServedQuantity();
                double cookingQuantity = orderDetail.getCookingQuantity();
                double cookedQuantity = orderDetail.getCookedQuantity();
                for (OrderDetail temp : listOrderDetailSource) {
                    if (TextUtils.equals(temp.getOrderDetailID(), orderDetail.getOrderDetailID())) {
                        temp.setQuantity(temp.getQuantity() + currentQuantity);
                        temp.setServedQuantity(temp.getServedQuantity() + servedQuantity);
                        temp.setCookingQuantity(temp.getCookingQuantity() + cookingQuantity);
                        temp.setCookedQuantity(temp.getCookedQuantity() + cookedQuantity);

                    }
                }
            }
        }

        // The view is notified only while one is attached.
        if (getMvpView() != null) {
            getMvpView().notifyOrderSourceChanged();
        }


    }

    @Override
    public void saveData(PaymentParticularWrapper mPaymentParticularWrapperSource, List<PaymentParticularWrapper> mPaymentParticularWrapperList) {
        // A null or empty list reports failure and returns at once.
        if (mPaymentParticularWrapperList == null || mPaymentParticularWrapperList.isEmpty()) {
            getMvpView().onSaveDataFail();
            return;
        }

        // Inserts the source at index 0 of the caller's own list.
        mPaymentParticularWrapperList.add(0, mPaymentParticularWrapperSource);
        getMvpView().onSaveDataFail();
    }


    /**
     * Cập nhật lại Order Detail
     */
    public void updateOrder(PaymentParticularWrapper wrapper) {
        // Flattening comes before the total so child rows are summed as separate entries. Kitchen
        // rounds are renumbered only for the root wrapper and only when send-kitchen time is
        // enabled.
        convertOrderDetailTreeListToFlatList(wrapper);
        // Cập nhật tổng tiền thanh toán
        calculateTotalAmountOrder(wrapper);
        if (PermissionManager.getInstance().isSendKitchenTimeSet() && wrapper.isRootOrder()) {
            KitchenRoundUtils.renumberDetails(wrapper.getOrderDetailList());
        }
    }

    /**
     * Cập nhật lại các giá trị trước khi lưu xuống db
     */
    @Override
    public void updateValueBeforeSaveData(PaymentParticularWrapper sourceWrapper, PaymentParticularWrapper splitWrapper) {
        // Loại bỏ những món đã bị switch số lượng bằng 0
        PaymentParticularCommonBusiness.removeOrderDetailZeroQuantity(splitWrapper);
        // Zero-quantity split rows are removed, and missing values filled in, before either
        // wrapper is flattened and totaled.
        PaymentParticularCommonBusiness.updateMissingValueBeforePayment(sourceWrapper, splitWrapper);

        //Data Order
        updateOrder(sourceWrapper);
        // The source's people count is read before any count below changes. It is 0 when there is
        // no source order.
        int customerNumberSource = sourceWrapper.getOrder() != null ? sourceWrapper.getOrder().getNumberOfPeople() : 0;
        updateOrder(splitWrapper);

        // Dinning Table
        List<DinningTableReference> dinningTableReferences = splitWrapper.getDinningTableReferenceList();
        if (dinningTableReferences != null) {
            for (DinningTableReference ref : dinningTableReferences) {
                // Every reference is pointed at the split order's ID. The split order is assumed
                // non-null here.
                ref.setRefID(splitWrapper.getOrder().getOrderID());
            }
            // Set danh sách bàn ăn
            MobileOrderHelper.setOrderDinningList(splitWrapper.getOrder(), dinningTableReferences);

            // Cập nhật lại table info
            ImagePrintUtils.setOrderTableInfo(dinningTableReferences, splitWrapper.getOrder());
        }

        // Cập nhật số lượng khách ngồi trong order má và order tách
        if (PermissionManager.getInstance().isTrackCustomerNumber() && customerNumberSource == 0) {
            // When people are tracked and the source count is 0, the root case gives both orders
            // the sum of the source's item quantities, and otherwise the split order gets the sum
            // of its own. Example: source quantities 2 and 3 give 5.
            if (splitWrapper.isRootOrder()) {
                int total = AddOrderBusiness.sumOrderQuantity(sourceWrapper.getOrderDetailList());
                splitWrapper.getOrder().setNumberOfPeople(total);
                sourceWrapper.getOrder().setNumberOfPeople(total);
            } else {
                int total = AddOrderBusiness.sumOrderQuantity(splitWrapper.getOrderDetailList());
                splitWrapper.getOrder().setNumberOfPeople(total);
            }

        } else {
            // This branch also covers tracking with a non-zero source count. Example: source 4
            // gives split 1 and source 3. A source count of 0 or 1 gives split 0 and keeps the
            // source count.
            if (customerNumberSource > 1) {
                splitWrapper.getOrder().setNumberOfPeople(1);
                if (sourceWrapper.getOrder() != null) {
                    sourceWrapper.getOrder().setNumberOfPeople(customerNumberSource - 1);
                }
            } else {
                splitWrapper.getOrder().setNumberOfPeople(0);
                if (sourceWrapper.getOrder() != null) {
                    sourceWrapper.getOrder().setNumberOfPeople(customerNumberSource);
                }
            }
        }
    }

    private PaymentParticularWrapper createPaymentParticularWrapper() throws UnsupportedEncodingException {
        // The no-argument form builds a split-side wrapper with default new-order values.
        return createPaymentParticularWrapper(false, true);
    }


}
