/*
 * Drives the mobile screen that splits one restaurant order into several orders. onInitStart must
 * run first: it stores the source order, reads the order-number counter, builds the root wrapper
 * and one new split tab, and hands them to the view. addNewSplitOrder, removeSplitOrder and
 * generateAutoID then edit the shared tab list and renumber it from that counter. Before saving,
 * isValidateBeforeSaveData checks the tabs and prepareBeforeSaveData rewrites quantities, IDs,
 * statuses, table links and people counts in place. saveData then writes the chosen wrappers,
 * either through the remote service followed by a local transaction or straight to the local
 * store.
 */
package vn.com.cyretro.qlnh.module.splitorder.mobile.presenter.impl;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.SplitMergeChangeLogger;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnh.module.splitorder.listener.ILoadOrderDataLatestResult;
import vn.com.cyretro.qlnh.module.splitorder.listener.ISavingSplitOrderResult;
import vn.com.cyretro.qlnh.module.splitorder.mobile.model.ISplitOrderMobileModel;
import vn.com.cyretro.qlnh.module.splitorder.mobile.presenter.SplitOrderControlMobilePresenter;
import vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity;
import vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderMobileFragment;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderTab;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareSplitOrder;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.WeighItem;

/**
 * Holds the per-screen state that the methods below read and change. Wrappers and order details
 * are changed in place, so the tab list given to the view shares the same objects.
 */
public class SplitOrderControlMobilePresenterImpl extends BasePresenter<SplitOrderControlMobileActivity> implements SplitOrderControlMobilePresenter {

    /**
     * Prefix and suffix placed around the counter value by getOrderNo. Both stay empty if
     * initAutoID finds no stored counter.
     */
    private String mPrefixAutoID = "";
    private String mSuffixAutoID = "";
    /**
     * Last order number issued. getOrderNo increments it before use, and saveData writes it back
     * to the local auto-number table only after a successful save, so numbers issued on this
     * screen are not persisted until then.
     */
    private double mAutoIDCurrent = 0;
    /**
     * Root wrapper built once from the source order in initOrderSource. The source checks in
     * isValidateBeforeSaveData use this field, not their wrapper argument.
     */
    private SplitOrderWrapper mSplitOrderSource;
    /**
     * Order passed to onInitStart. createSplitOrderWrapper copies every wrapper, root or split,
     * from it, so it must be set before any wrapper is built.
     */
    private Order mOrderSource;
    /**
     * Tabs shown by the view. Index 0 is the root tab, which removeSplitOrder never removes.
     */
    private List<SplitOrderTab> mSplitOrderTabList;
    /**
     * Passed to every new SplitOrderMobileFragment created here.
     */
    private boolean hasSAInvoice;
    /**
     * Injected model used for the remote save and for reloading the latest order data.
     */
    private ISplitOrderMobileModel splitOrderMobileModel;

    public SplitOrderControlMobilePresenterImpl(ISplitOrderMobileModel splitOrderMobileModel) {
        this.splitOrderMobileModel = splitOrderMobileModel;
    }

    /**
     * Thuc hien tinh lai tong tien cho order neu co su thay doi so luong
     *
     * @param splitWrapper
     */
    private void calculateTotalAmountOrder(SplitOrderWrapper splitWrapper) {
        // A wrapper without an order is left unchanged. Otherwise the total is recomputed from the
        // detail list and rounded, so it has to run after quantities are final and the list is
        // flat, which is how prepareBeforeSaveData calls it.
        if (splitWrapper.getOrder() != null) {
            splitWrapper.getOrder().setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(splitWrapper.getOrderDetailList())));
        }
    }

    /**
     * Thuc hien cap nhat so luong cac mon con theo ty le so luong cua mon cha
     *
     * @param itemDetail
     */
    private void changeQuantityChildCombo(OrderDetail itemDetail) {
        // Children keep the parent's proportion: each child's quantity becomes its initial
        // quantity times the parent's current-to-initial quantity ratio. A missing or empty child
        // list is a no-op.
        List<OrderDetail> childOrderDetailList = itemDetail.getChildOrderDetailList();
        if (childOrderDetailList != null && !childOrderDetailList.isEmpty()) {
            for (OrderDetail orderDetailChild : childOrderDetailList) {
                // The multiplication happens before the division. For example, a child with
                // initial 2 whose parent is now 1 of an initial 4 gives 2 × 1 / 4 = 0.5.
                orderDetailChild.setQuantity(orderDetailChild.getQuantityInitial() * itemDetail.getQuantity() / itemDetail.getQuantityInitial());
            }
        }
    }

    /**
     * Cap nhat so luong mon con cua combo, mon kem che bien va mon them
     *
     * @param isUpdateOrderSource
     * @param splitWrapper
     */
    private void changeQuantityInventoryItem(boolean isUpdateOrderSource, SplitOrderWrapper splitWrapper) throws UnsupportedEncodingException {
        // A null wrapper is ignored. isUpdateOrderSource is true when the root is passed and false
        // for a split order, and it selects which of the per-type rules below apply.
        if (splitWrapper != null) {
            List<OrderDetail> orderDetailListSplit = splitWrapper.getOrderDetailList();
            for (OrderDetail itemDetail : orderDetailListSplit) {
                // Dish-by-material rows are touched only for split orders, where each child is
                // reset to its initial quantity. The root's children keep their current
                // quantities.
                if (itemDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    if (!isUpdateOrderSource) {
                        List<OrderDetail> childOrderDetailList = itemDetail.getChildOrderDetailList();
                        if (childOrderDetailList != null && !childOrderDetailList.isEmpty()) {
                            for (OrderDetail item : childOrderDetailList) {
                                item.setQuantity(item.getQuantityInitial());
                            }
                        }
                    }
                } else if (itemDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    // A combo is looked up in the local item table to tell a custom combo from a
                    // fixed one. In both cases only top-level rows (empty parent ID) are rescaled,
                    // so nested combo children change only through their parent.
                    InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(itemDetail.getItemID());
                    if (inventoryItem != null && inventoryItem.isCustomCombo()) {
                        if (TextUtils.isEmpty(itemDetail.getParentID())) {
                            changeQuantityChildCombo(itemDetail);
                        }
                    } else {
                        if (TextUtils.isEmpty(itemDetail.getParentID())) {
                            // For a fixed combo on the root, the children's initial quantities are
                            // first rebuilt from the stored recipe, so the rescale on the next
                            // line starts from recipe amounts.
                            if (isUpdateOrderSource) {
                                updateInitQuantityChildComboIfNeed(itemDetail);
                            }
                            changeQuantityChildCombo(itemDetail);
                        }
                    }
                } else {
                    // Any other row with additions: the whole flat list is scanned for addition
                    // rows that are children of this row. Each one is scaled by the parent's
                    // current-to-initial ratio, the same rule as changeQuantityChildCombo.
                    if (itemDetail.isHaveAddition()) {
                        for (OrderDetail detailAddition : orderDetailListSplit) {
                            if (detailAddition.isChild(itemDetail) && detailAddition.isInventoryItemAddition()) {
                                detailAddition.setQuantity(detailAddition.getQuantityInitial() * itemDetail.getQuantity() / itemDetail.getQuantityInitial());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cập nhật lại số lượng giữa order ban đầu (order gốc) và order sau tách
     *
     */
    private void changeQuantityInventoryItemSpecial(SplitOrderWrapper wrapperSource, List<SplitOrderTab> splitOrderWrapperList) {
        // The root is updated first, then every non-root tab marked EDITED_ORDER; tabs in
        // EDITING_ORDER or SHOW_ORDER_NEW are skipped. Any exception is logged and swallowed, so
        // the later save-preparation steps still run on whatever was updated before the exception.
        try {
            changeQuantityInventoryItem(true, wrapperSource);
            if (splitOrderWrapperList != null && !splitOrderWrapperList.isEmpty()) {
                for (SplitOrderTab item : splitOrderWrapperList) {
                    SplitOrderWrapper itemSplit = item.getSplitOrderWrapper();
                    if (itemSplit.getStatus() != null && !itemSplit.isRootOrder() && itemSplit.getStatus() == SplitOrderStatusType.EDITED_ORDER) {//nếu order mới (chứa mặc định order tách đầu tiên)
                        changeQuantityInventoryItem(false, itemSplit);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Create split order wrapper
     *
     * @return
     */
    private SplitOrderWrapper createSplitOrderWrapper() throws UnsupportedEncodingException {
        // Wrapper for a new split order: not the source copy, with isKeepDetailStatus true.
        return createSplitOrderWrapper(false, true);
    }

    private String getOrderNo() {
        // The counter is increased before formatting, so the first number issued is one past the
        // stored value. For example, prefix "#", stored 12 and an empty suffix give "#13". The int
        // cast drops any fraction, and trim strips spaces carried in by the prefix or suffix.
        mAutoIDCurrent++;
        return String.format("%s%s%s", mPrefixAutoID, (int) mAutoIDCurrent, mSuffixAutoID).trim();
    }

    /**
     * Cập nhật thời gian order hiện tại
     *
     * @param index
     */
    private void increaseOrderDateWithNumberSecond(int index, Order order) {
        // Adds index + 1 seconds. updateSplitOrderListBeforeSave passes 1, 2, 3 and so on, so
        // successive split orders get the source time +2 s, +3 s, +4 s and sort after the source
        // and after each other. A null order date stays null.
        if (order.getOrderDate() != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(order.getOrderDate());
            cal.add(Calendar.SECOND, index + 1);
            order.setOrderDate(cal.getTime());
        }
    }

    /**
     * Reloads the counter from storage on every call, so generateAutoID restarts numbering from
     * the persisted value, not from numbers issued earlier on this screen. A null prefix becomes
     * "#" and a null suffix becomes empty. If no counter record exists, the previous field values
     * stay.
     */
    private void initAutoID() throws UnsupportedEncodingException {
        AutoIDBase autoIDBase = SplitBusinessCommon.getAutoIDOfOrderNo();
        if (autoIDBase != null) {
            mAutoIDCurrent = autoIDBase.getValue();
            mPrefixAutoID = autoIDBase.getPrefix() == null ? "#" : autoIDBase.getPrefix();
            mSuffixAutoID = autoIDBase.getSuffix() == null ? "" : autoIDBase.getSuffix();
        }
    }

    private void initOrderSource() throws UnsupportedEncodingException {
        // Source copy (isSourceOrder true, isKeepDetailStatus false), marked as root. Its
        // request-payment flag is reset from the copied order's status, replacing the value
        // createSplitOrderWrapper took from the original order.
        mSplitOrderSource = createSplitOrderWrapper(true, false);
        mSplitOrderSource.setRequestPayment(mSplitOrderSource.getOrder().getEOrderStatus() == OrderStatus.REQUEST_PAYMENT);
        mSplitOrderSource.setRootOrder(true);
    }

    private void initOrderTabList(List<SplitOrderTab> splitOrderTabList) throws UnsupportedEncodingException {
        // A list supplied by the caller is appended to, not replaced. The root tab goes in first,
        // which the index handling in removeSplitOrder depends on: its loop stops at index 1 and
        // it subtracts a position offset.
        mSplitOrderTabList = splitOrderTabList != null ? splitOrderTabList : new ArrayList<>();
        String titleOrder = String.format(MyApplication.getAppContext().getString(R.string.split_order_title_order), mSplitOrderSource.getOrder().getOrderNo());
        mSplitOrderTabList.add(new SplitOrderTab(titleOrder, SplitOrderMobileFragment.newInstance(hasSAInvoice), mSplitOrderSource));

        //Add order split
        SplitOrderWrapper wrapper = createSplitOrderWrapper();
        wrapper.setRootOrder(false);
        String newOrderNo = getOrderNo();
        wrapper.getOrder().setOrderNo(newOrderNo);
        wrapper.setStatus(SplitOrderStatusType.EDITING_ORDER);
        mSplitOrderTabList.add(new SplitOrderTab(newOrderNo, SplitOrderMobileFragment.newInstance(hasSAInvoice), wrapper));
    }

    /**
     * Thuc hien reset lai danh sach table cua order moi
     *
     * @param itemWrapper
     */
    private void updateDinningReferenceSplitOrder(SplitOrderWrapper itemWrapper) {
        // Each table link is pointed at the wrapper's current order ID (kept as is when the order
        // is null) and marked ADD, so it is stored as a new row for the new order.
        List<DinningTableReference> dinningTableReferences = itemWrapper.getDinningTableReferenceList();
        if (dinningTableReferences != null && !dinningTableReferences.isEmpty()) {
            for (DinningTableReference item : dinningTableReferences) {
                item.setRefID(itemWrapper.getOrder() != null ? itemWrapper.getOrder().getOrderID() : item.getRefID());
                item.setEEditMode(EditMode.ADD);
            }
        }
    }

    /**
     * <p/>
     * Thuc hien update lai edit mode cua tat ca cac item con cua combo va mon kem che bien khi xoa mon
     *
     * @param orderSource
     * @param splitOrderWrappers
     */
    private void updateEditModeChildOfComboOrderDishMaterial(SplitOrderWrapper orderSource, List<SplitOrderWrapper> splitOrderWrappers) {
        // Only the root wrapper with no status whose ID equals orderSource's ID is touched. For
        // each combo or dish-by-material row marked DELETE, every row in that same list that
        // isChild of it gets DELETE in both the enum and the raw integer edit mode. Children are
        // found by scanning that list, so only rows present in it are reached.
        for (SplitOrderWrapper itemWrapper : splitOrderWrappers) {
            if (itemWrapper.isRootOrder() && itemWrapper.getStatus() == null) {
                //thuc hien update lai cac item con cua combo/mon kem che bien neu co su khac nhau ve edit mode
                if (TextUtils.equals(orderSource.getId(), itemWrapper.getId())) {
                    List<OrderDetail> orderDetailList = itemWrapper.getOrderDetailList();
                    if (orderDetailList != null && !orderDetailList.isEmpty()) {
                        for (int i = 0; i < orderDetailList.size(); i++) {
                            OrderDetail orderDetailParent = orderDetailList.get(i);
                            if (
                                    (orderDetailParent.getEInventoryItemType() == InventoryItemType.COMBO || orderDetailParent.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                                            && orderDetailParent.getEEditMode() == EditMode.DELETE) {
                                for (OrderDetail itemOrderDetail : orderDetailList) {
                                    if (itemOrderDetail.isChild(orderDetailParent)) {
                                        itemOrderDetail.setEEditMode(orderDetailParent.getEEditMode());
                                        itemOrderDetail.setEditMode(orderDetailParent.getEEditMode().getValue());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pairs every detail of each non-root tab that has a status with its source detail through
     * SplitBusinessCommon.findOrderDetailInSourceList, and lets changeQuantityChild reconcile the
     * child quantities. Details with no source match are skipped. Unlike the rescale step,
     * SHOW_ORDER_NEW tabs are included here.
     */
    private void updateFinalQuantityAfterChange(SplitOrderWrapper orderSource, List<SplitOrderTab> splitOrderWrappers) {
        List<OrderDetail> orderDetailSourceList = orderSource.getOrderDetailList();
        for (SplitOrderTab item : splitOrderWrappers) {
            SplitOrderWrapper itemSplit = item.getSplitOrderWrapper();
            if (itemSplit.getStatus() != null && !itemSplit.isRootOrder()) {
                List<OrderDetail> orderDetailSplitList = itemSplit.getOrderDetailList();
                for (OrderDetail item1 : orderDetailSplitList) {
                    OrderDetail itemOrderDetailSource = SplitBusinessCommon.findOrderDetailInSourceList(orderDetailSourceList, item1);
                    if (itemOrderDetailSource != null) {
                        SplitBusinessCommon.changeQuantityChild(item1, itemOrderDetailSource);
                    }
                }
            }
        }
    }

    /**
     * Thuc hien update lai so luong ban dau cua item con trong combo/ mon kem che bien
     *
     * @param orderDetail
     */
    private void updateInitQuantityChildComboIfNeed(OrderDetail orderDetail) throws UnsupportedEncodingException {
        // Rebuilds a fixed combo's child quantities from its recipe rows. A child matches a recipe
        // row by ItemID, or by InventoryItemID when ItemID is null. Children with no recipe match,
        // and combos with no recipe rows, keep their values.
        List<InventoryItemMaterial> inventoryItemMaterialList = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(orderDetail.getInventoryItemID());
        if (inventoryItemMaterialList != null && !inventoryItemMaterialList.isEmpty()) {
            List<OrderDetail> childDetailList = orderDetail.getChildOrderDetailList();
            if (childDetailList != null && !childDetailList.isEmpty()) {
                for (InventoryItemMaterial itemDefault : inventoryItemMaterialList) {
                    for (OrderDetail itemChild : childDetailList) {
                        if (TextUtils.equals(itemChild.getItemID() == null ? itemChild.getInventoryItemID() : itemChild.getItemID(), itemDefault.getChildItemID())) {
                            // Both quantity and initial quantity become recipe quantity × parent
                            // initial quantity, for example 2 per combo × 3 combos = 6.
                            itemChild.setQuantity(itemDefault.getQuantity() * orderDetail.getQuantityInitial());
                            itemChild.setQuantityInitial(itemDefault.getQuantity() * orderDetail.getQuantityInitial());
                        }
                    }
                }
            }
        }
    }

    /**
     * Cập nhật danh sach cân
     *
     * @param splitOrderWrapper
     */
    private void updateListWeighItem(SplitOrderWrapper splitOrderWrapper) {
        try {
            // Only saved split orders (non-root, EDITED_ORDER) get a weigh list.
            // prepareBeforeSaveData calls this after updateSplitOrderListBeforeSave, so the order
            // and detail IDs copied below are the new ones.
            if (!splitOrderWrapper.isRootOrder() && splitOrderWrapper.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                Order order = splitOrderWrapper.getOrder();
                List<OrderDetail> orderDetails = splitOrderWrapper.getOrderDetailList();

                if (order != null && orderDetails != null && orderDetails.size() > 0) {

                    List<WeighItem> weighItemList = new ArrayList<>();
                    for (OrderDetail orderDetail : orderDetails) {
                        // A row qualifies only with a positive quantity, the weighing flag and a
                        // non-blank weigh ID. Its stored weigh record is repointed to the new
                        // order, detail, order number and table name and marked EDIT.
                        if (orderDetail.getQuantity() > 0 && orderDetail.isRequireWeighingItem() && !CommonUtils.isNullOrBlank(orderDetail.getWeighItemID())) {
                            WeighItem updateWeight = SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(orderDetail.getWeighItemID());
                            if (updateWeight != null) {
                                updateWeight.setOrderID(order.getOrderID());
                                updateWeight.setOrderDetailID(orderDetail.getOrderDetailID());
                                updateWeight.setOrderNo(order.getOrderNo());
                                updateWeight.setTableName(order.getTableName());
                                updateWeight.setEEditMode(EditMode.EDIT);
                                weighItemList.add(updateWeight);
                            }
                        }
                    }
                    // Replaces any earlier list; an order with no qualifying rows gets an empty
                    // list. If an exception is thrown first, it is logged and the previous list
                    // stays.
                    splitOrderWrapper.setWeighItemList(weighItemList);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cap nhat order detail cho order tach moi
     *
     * @param orderId
     * @param orderDetails
     */
    private void updateOrderDetailSplitOrder(String orderId, List<OrderDetail> orderDetails) {
        // Gives a split order's details fresh IDs so they are stored as new rows and not over the
        // source rows. Every row ends with the new order ID, amount = unit price × quantity
        // rounded, and ADD mode.
        if (orderDetails != null && !orderDetails.isEmpty()) {
            for (OrderDetail orderDetail : orderDetails) {
                boolean isIgnore = false;
                List<OrderDetail> childOrderDetails = orderDetail.getChildOrderDetailList();
                // The new parent ID is generated before the children are visited so each child can
                // point at it. The row's own ID is switched only afterwards, because the child
                // match below compares against the old ID.
                String newOrderDetailParentID = CommonUtils.generateUuid();
                if (childOrderDetails != null && !childOrderDetails.isEmpty()) {
                    for (OrderDetail childItem : childOrderDetails) {
                        // Nested children are matched by parent ID. Any match sets isIgnore, which
                        // skips the flat-list scan below.
                        if (!TextUtils.isEmpty(childItem.getParentID()) && TextUtils.equals(orderDetail.getOrderDetailID(), childItem.getParentID())) {
                            childItem.setOrderID(orderId);
                            orderDetail.setOrderID(orderId);
                            childItem.setOrderDetailID(CommonUtils.generateUuid());
                            childItem.setParentID(newOrderDetailParentID);
                            childItem.setEEditMode(EditMode.ADD);
                            isIgnore = true;
                        }
                    }
                    orderDetail.setOrderDetailID(newOrderDetailParentID);
                }
                // Without matched nested children, flat-list rows whose parent ID equals this
                // row's ID are re-linked. Addition rows also get their amount recomputed,
                // promotion rows (by promotion ID or name) keep theirs, and other child rows are
                // left alone.
                if (!isIgnore && !orderDetails.isEmpty()) {
                    for (OrderDetail item : orderDetails) {
                        String newOrderDetailChildID = CommonUtils.generateUuid();

                        if (TextUtils.equals(item.getParentID(), orderDetail.getOrderDetailID())) {
                            if (!TextUtils.isEmpty(item.getInventoryItemAdditionID())) {
                                item.setOrderID(orderId);
                                item.setParentID(newOrderDetailParentID);
                                item.setOrderDetailID(newOrderDetailChildID);
                                item.setEEditMode(EditMode.ADD);
                                item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).round());
                            } else if (!TextUtils.isEmpty(item.getPromotionID()) || !TextUtils.isEmpty(item.getPromotionName())) {
                                item.setOrderID(orderId);
                                item.setParentID(newOrderDetailParentID);
                                item.setOrderDetailID(newOrderDetailChildID);
                                item.setEEditMode(EditMode.ADD);
                            }
                        }
                    }
                    orderDetail.setOrderID(orderId);
                    orderDetail.setOrderDetailID(newOrderDetailParentID);
                }
                orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity()).round());
                orderDetail.setEEditMode(EditMode.ADD);
            }
        }
    }

    /**
     * Thuc hien cap nhat so luong cua ban ghi order detail
     *
     * @param orderSource        order source
     * @param splitWrapperTabList list split order wrapper
     */
    private void updateQuantityForDetail(SplitOrderWrapper orderSource, List<SplitOrderTab> splitWrapperTabList) {
        // Order matters: children are first rescaled within each wrapper, then split details are
        // reconciled against the source details.
        changeQuantityInventoryItemSpecial(orderSource, splitWrapperTabList);
        updateFinalQuantityAfterChange(orderSource, splitWrapperTabList);
    }

    private void updateSplitOrderListBeforeSave(SplitOrderWrapper orderSplitSource, List<SplitOrderTab> orderSplitWrapperTabList, boolean forceUpdateRequestPayment) throws UnsupportedEncodingException {
        // When the source order has an invoice with at least one MEMBERSHIP payment line, the
        // source is flagged to reset child customer info, and every split order prepared below
        // loses its customer ID, name and phone.
        boolean disableCustomerInfoSplit = false;
        if (orderSplitSource != null) {
            Order orderSrc = orderSplitSource.getOrder();
            if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderSrc.getOrderID())) {
                SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderSrc.getOrderID());
                if (saInvoice != null) {
                    List<SAInvoicePayment> saInvoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
                    if (saInvoicePaymentList != null && !saInvoicePaymentList.isEmpty()) {
                        for (SAInvoicePayment item : saInvoicePaymentList) {
                            if (item.getEPaymentType() == PaymentType.MEMBERSHIP) {
                                //reset lai customer info
                                orderSrc.setResetCustomerInfoChildOrderWhenSplit(true);
                                disableCustomerInfoSplit = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Counts the split orders actually prepared and feeds the staggered order times. It starts
        // at 1, so the first prepared order gets +2 seconds.
        int payAfterNumber = 1;
        for (SplitOrderTab item : orderSplitWrapperTabList) {
            SplitOrderWrapper itemSplitWrapper = item.getSplitOrderWrapper();
            // Root, status-less and SHOW_ORDER_NEW tabs keep their IDs and data; every other tab
            // is turned into a new order.
            if (itemSplitWrapper.isRootOrder() || itemSplitWrapper.getStatus() == null) {
                continue;
            }
            if (itemSplitWrapper.getStatus() == SplitOrderStatusType.SHOW_ORDER_NEW) { //không tính order mới
                continue;
            }
            Order itemOrderSource = itemSplitWrapper.getOrder();
            // A fresh order ID is applied to the details before the order itself, so details,
            // table links and order all end up sharing it.
            String orderID = CommonUtils.generateUuid();
            updateOrderDetailSplitOrder(orderID, itemSplitWrapper.getOrderDetailList());
            itemOrderSource.setOrderID(orderID);
            if (disableCustomerInfoSplit) {
                itemOrderSource.setCustomerID(null);
                itemOrderSource.setCustomerName(null);
                itemOrderSource.setCustomerTel(null);
            }
            List<DinningTableReference> dinningTableReferenceList = itemSplitWrapper.getDinningTableReferenceList();
            if (!itemSplitWrapper.isRootOrder() && dinningTableReferenceList != null) {
                for (DinningTableReference item1 : dinningTableReferenceList) {
                    item1.setRefID(orderID);
                }
                // After the links are repointed, the order's table list and its print-time table
                // info are derived from them.
                MobileOrderHelper.setOrderDinningList(itemOrderSource, dinningTableReferenceList);
                ImagePrintUtils.setOrderTableInfo(dinningTableReferenceList, itemOrderSource);
            }
            // forceUpdateRequestPayment puts every split into REQUEST_PAYMENT. Otherwise each
            // split follows its own flag, with SERVING when the flag is off.
            if (forceUpdateRequestPayment) {
                itemOrderSource.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            } else {
                itemOrderSource.setEOrderStatus(itemSplitWrapper.isRequestPayment() ? OrderStatus.REQUEST_PAYMENT : OrderStatus.SERVING);
            }
            itemOrderSource.setEEditMode(EditMode.ADD);
            increaseOrderDateWithNumberSecond(payAfterNumber, itemOrderSource);
            payAfterNumber++;
            // Sets the same order ID on the table links again and marks them ADD.
            updateDinningReferenceSplitOrder(itemSplitWrapper);
        }
    }

    private void updateSplitOrderSourceBeforeSave(SplitOrderWrapper orderSplitSource, boolean forceUpdateRequestPayment) {
        // Prepares the root: the order status comes from the wrapper's request-payment flag, rows
        // that dropped to zero are deleted, rows whose quantity changed are edited, and the order
        // itself is marked EDIT.
        if (orderSplitSource != null && orderSplitSource.getOrderDetailList() != null) {
            Order orderSource = orderSplitSource.getOrder();
            if (orderSource != null) {
                orderSource.setEOrderStatus(orderSplitSource.isRequestPayment() ? OrderStatus.REQUEST_PAYMENT : OrderStatus.SERVING);
                List<OrderDetail> orderDetailListSource = orderSplitSource.getOrderDetailList();
                if (orderDetailListSource != null && !orderDetailListSource.isEmpty()) {
                    for (OrderDetail itemDetailSource : orderDetailListSource) {
                        // A fully moved row (quantity 0) is marked DELETE with its free-item data
                        // cleared. Every row in the list whose parent ID is its ID is deleted too,
                        // and the amount step is skipped for it.
                        if (itemDetailSource.getQuantity() == 0) {
                            itemDetailSource.setEEditMode(EditMode.DELETE);
                            itemDetailSource.setFreeItemFromOrder(false);
                            itemDetailSource.setQuantityFreeItem(0);
                            itemDetailSource.setFreeItemReason(null);
                            for (OrderDetail item : orderDetailListSource) {
                                if (!TextUtils.isEmpty(item.getParentID()) && TextUtils.equals(itemDetailSource.getOrderDetailID(), item.getParentID())) {
                                    item.setEEditMode(EditMode.DELETE);
                                }
                            }
                            continue;
                        }
                        // Exact double comparison: any change recomputes the amount as unit price
                        // × quantity rounded, recomputes the nested child amounts, and marks those
                        // children and the row EDIT. Rows with an unchanged quantity keep their
                        // edit mode.
                        if (itemDetailSource.getQuantity() != itemDetailSource.getQuantityInitial()) {
                            itemDetailSource.setAmount(PreciseNumber.multiply(itemDetailSource.getUnitPrice(), itemDetailSource.getQuantity()).round());
                            if (itemDetailSource.getChildOrderDetailList() != null && !itemDetailSource.getChildOrderDetailList().isEmpty()) {
                                for (OrderDetail item : itemDetailSource.getChildOrderDetailList()) {
                                    item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).round());
                                    item.setEEditMode(EditMode.EDIT);
                                }
                            }
                            itemDetailSource.setEEditMode(EditMode.EDIT);
                        }
                    }
                }
                orderSource.setEEditMode(EditMode.EDIT);
            }
        }
    }

    @Override
    public void addNewSplitOrder() throws UnsupportedEncodingException {
        // Does nothing before onInitStart has built the tab list. The new tab is appended after
        // the existing ones with the next counter number as its title. The view gets the wrapper
        // ID so it can locate the tab.
        if (mSplitOrderTabList != null) {
            SplitOrderWrapper wrapper = createSplitOrderWrapper(false, true);
            // Request-payment state follows the copied order's status.
            wrapper.setRequestPayment(wrapper.getOrder().getEOrderStatus() == OrderStatus.REQUEST_PAYMENT);
            wrapper.setRootOrder(false);
            wrapper.setStatus(SplitOrderStatusType.EDITING_ORDER);
            String newOrderNo = getOrderNo();
            wrapper.getOrder().setOrderNo(newOrderNo);
            mSplitOrderTabList.add(new SplitOrderTab(newOrderNo, SplitOrderMobileFragment.newInstance(hasSAInvoice), wrapper));
            getMvpView().onAddNewSplitOrderSuccess(wrapper.getId());
        }
    }

    @Override
    public void generateAutoID(List<SplitOrderTab> splitOrderTabList) throws UnsupportedEncodingException {
        // Renumbers from the stored counter each time: each tab with a status other than
        // SHOW_ORDER_NEW gets the next number and a formatted title, in list order, so numbers
        // stay contiguous after a removal. For example, stored 12 and split tabs A, B give #13 and
        // #14; remove A and B becomes #13. This class never gives the root wrapper a status, so
        // the root is not renumbered.
        if (splitOrderTabList != null) {
            initAutoID();
            int positionTab = 0;
            for (SplitOrderTab item : splitOrderTabList) {
                SplitOrderMobileFragment itemFragment = item.getFragment();
                SplitOrderWrapper wrapper = item.getSplitOrderWrapper();
                if (wrapper.getStatus() != null && wrapper.getStatus() != SplitOrderStatusType.SHOW_ORDER_NEW) {
                    Order order = wrapper.getOrder();
                    if (order != null) {
                        String newOrderNo = getOrderNo();
                        String titleOrder = String.format(MyApplication.getAppContext().getString(R.string.split_order_title_order), newOrderNo);
                        item.setTitleTab(titleOrder);
                        order.setOrderNo(newOrderNo);
                    }
                }
                // Every fragment, renumbered or not, gets its tab index, starting at 0.
                itemFragment.setCurrentTabPosition(positionTab);
                positionTab++;
            }
        }
    }

    @Override
    public boolean isExistDetailChangeQuantity(List<SplitOrderTab> splitOrderWrappers) {
        // Returns true at the first detail, in any non-root tab with a status, whose quantity
        // after done differs from its quantity by exact double comparison. Null or empty input, or
        // no such detail, gives false.
        if (splitOrderWrappers != null && !splitOrderWrappers.isEmpty()) {
            for (SplitOrderTab itemTab : splitOrderWrappers) {
                SplitOrderWrapper itemSplit = itemTab.getSplitOrderWrapper();
                if (itemSplit.isRootOrder() || itemSplit.getStatus() == null) {
                    continue;
                }
                List<OrderDetail> orderDetailList = itemSplit.getOrderDetailList();
                if (orderDetailList != null && !orderDetailList.isEmpty()) {
                    for (OrderDetail item1 : orderDetailList) {
                        if (item1.getQuantityAfterDone() != item1.getQuantity()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isExistOrderHasQuantityThenZero(List<SplitOrderTab> splitOrderWrappers) {
        // Checks status only: returns true as soon as any non-root tab is EDITED_ORDER, whatever
        // its quantities. Null or empty input gives false.
        if (splitOrderWrappers != null && !splitOrderWrappers.isEmpty()) {
            for (SplitOrderTab tab : splitOrderWrappers) {
                SplitOrderWrapper wrapper = tab.getSplitOrderWrapper();
                if (wrapper.isRootOrder() || wrapper.getStatus() != SplitOrderStatusType.EDITED_ORDER) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isValidateBeforeSaveData(SplitOrderWrapper orderSplitSource, List<SplitOrderTab> splitOrderWrapperTabList) {
        // LinkedHashMap keeps insertion order, so warning names reach the view in tab order, keyed
        // by wrapper ID.
        LinkedHashMap<String, String> splitOrderNameWarningMap = new LinkedHashMap<>();
        boolean existSplitOrder = false;

        //Validate dữ liệu order gốc tạm thời còn lại
        if (!SplitBusinessCommon.isValidateQuantityOrderSource(mSplitOrderSource)) {
            // Checks run in a fixed order: the source check, the source weigh check, then the
            // per-tab checks. The first failure sends one message and returns false.
            getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN, null);
            return false;
        }

        // Weigh checks run only when the weighing-staff permission is available. A non-blank
        // string from isValidateWeighItemSplitNotAll is forwarded with the message.
        if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
            //Validate dữ liệu cân
            String weighItemSplitNotAllSource = SplitBusinessCommon.isValidateWeighItemSplitNotAll(mSplitOrderSource);
            if (!CommonUtils.isNullOrBlank(weighItemSplitNotAllSource)) {
                getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, weighItemSplitNotAllSource);
                return false;
            }
        }

        for (SplitOrderTab item : splitOrderWrapperTabList) {
            SplitOrderWrapper itemSplitOrder = item.getSplitOrderWrapper();
            if (itemSplitOrder.isRootOrder()) {
                continue;
            } else if (itemSplitOrder.getStatus() == SplitOrderStatusType.EDITING_ORDER) {//order tách mới thêm
                boolean validateQuantityDetailOrderSplit = false;
                if (!itemSplitOrder.getOrderDetailList().isEmpty()) {
                    for (OrderDetail splitItem : itemSplitOrder.getOrderDetailList()) {
                        if (splitItem.getQuantity() > 0) {
                            validateQuantityDetailOrderSplit = true;
                            break;
                        }
                    }
                }
                if (!validateQuantityDetailOrderSplit && !CommonUtils.isNullOrBlank(itemSplitOrder.getOrder().getOrderNo())) {
                    splitOrderNameWarningMap.put(itemSplitOrder.getId(), itemSplitOrder.getOrder().getOrderNo());
                }
            }

            //Validate dữ liệu cân
            if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
                // A weigh problem in a split tab stops validation immediately, before the
                // empty-tab warning can be shown.
                if (!itemSplitOrder.isRootOrder() && itemSplitOrder.getStatus() != SplitOrderStatusType.SHOW_ORDER_NEW) {
                    String weighItemSplitNotAll = SplitBusinessCommon.isValidateWeighItemSplitNotAll(itemSplitOrder);
                    if (!CommonUtils.isNullOrBlank(weighItemSplitNotAll)) {
                        getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, weighItemSplitNotAll);
                        return false;
                    }
                }
            }
            // Any non-root tab, whatever its status, counts as an existing split.
            if (!itemSplitOrder.isRootOrder()) {
                existSplitOrder = true;
            }
        }
        //Cảnh báo người dùng lưu không có những order đang chia
        if (!existSplitOrder) {
            // With only the root present, NOT_EXIST_ORDER_SPLIT is reported in place of any
            // empty-tab warning.
            getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.NOT_EXIST_ORDER_SPLIT, null);
            return false;
        }
        //Cảnh báo người dùng muốn lưu những order chưa có món?
        if (!splitOrderNameWarningMap.isEmpty()) {
            // Reported only after every tab passed the weigh checks. True is returned only when no
            // message was sent.
            getMvpView().onValidateDataMessage(splitOrderNameWarningMap, SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE, null);
            return false;
        }
        return true;
    }

    @Override
    public void onInitStart(Order order, List<SplitOrderTab> splitOrderTabList, boolean hasSAInvoice) throws UnsupportedEncodingException {
        // Fields are set before the init steps because createSplitOrderWrapper reads mOrderSource
        // and the tab builder reads hasSAInvoice. The counter is loaded before the tab list so the
        // first split tab gets the next number.
        this.mOrderSource = order;
        this.hasSAInvoice = hasSAInvoice;
        initAutoID();
        initOrderSource();
        initOrderTabList(splitOrderTabList);
        getMvpView().bindSplitOrderTabOnView(mSplitOrderSource, mSplitOrderTabList);
    }

    @Override
    public void onUpdateOrderDetailSource(SplitOrderWrapper splitWrapper, SplitOrderWrapper wrapperEdit) {
        // Folds an edited wrapper's quantities back into the source wrapper. For each edited
        // detail, every source detail with the same detail ID has its quantity, served, cooking
        // and cooked quantities increased by the edited values; for example, 1 in the source plus
        // 2 edited gives 3. The return quantity is copied only when positive. If either wrapper is
        // null, nothing happens. A null edited list skips the merge, but the view is still
        // refreshed if attached.
        if (splitWrapper != null && wrapperEdit != null) {

            List<OrderDetail> orderDetailListEdit = wrapperEdit.getOrderDetailList();
            List<OrderDetail> orderDetailListSource = splitWrapper.getOrderDetailList();
            if (orderDetailListEdit != null) {

                for (OrderDetail itemEdit : orderDetailListEdit) {
                    //OrderDetail Edit
                    double itemEditQuantity = itemEdit.getQuantity();
                    double itemEditQuantityServe = itemEdit.getServedQuantity();
                    double itemEditQuantityCooked = itemEdit.getCookingQuantity();
                    double itemEditQuantityCookedDone = itemEdit.getCookedQuantity();

                    for (OrderDetail splitItem : orderDetailListSource) {
                        if (TextUtils.equals(splitItem.getOrderDetailID(), itemEdit.getOrderDetailID())) {
                            double returnQuantity = itemEdit.getReturnQuantity();
                            if (returnQuantity > 0) {
                                splitItem.setReturnQuantity(returnQuantity);
                            }
                            splitItem.setQuantity(splitItem.getQuantity() + itemEditQuantity);
                            splitItem.setServedQuantity(splitItem.getServedQuantity() + itemEditQuantityServe);
                            splitItem.setCookingQuantity(splitItem.getCookingQuantity() + itemEditQuantityCooked);
                            splitItem.setCookedQuantity(splitItem.getCookedQuantity() + itemEditQuantityCookedDone);
                        }
                    }
                }
            }
            if (getMvpView() != null) {
                getMvpView().notifyAllDataSetChange();
            }
        }
    }

    @Override
    public void prepareBeforeSaveData(SplitOrderWrapper orderSource, List<SplitOrderTab> splitOrderWrapperTabList, boolean forceUpdateRequestPayment) throws UnsupportedEncodingException {
        // Step order matters: tabs still in EDITING_ORDER are moved to EDITED_ORDER first, with
        // SplitBusinessCommon.addOrderDetailUnSelectToList applied, because the rescale,
        // weigh-list and total steps below act only on EDITED_ORDER tabs. The root test here uses
        // the tab's own isRootOrder.
        for (SplitOrderTab item : splitOrderWrapperTabList) {
            SplitOrderWrapper itemSplitOrder = item.getSplitOrderWrapper();
            if (item.isRootOrder() || itemSplitOrder.getStatus() == null) {
                continue;
            }
            if (itemSplitOrder.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                itemSplitOrder.setStatus(SplitOrderStatusType.EDITED_ORDER);
                SplitBusinessCommon.addOrderDetailUnSelectToList(itemSplitOrder);
            }
        }
        //Cập nhật số lượng của các order detail
        updateQuantityForDetail(orderSource, splitOrderWrapperTabList);
        //Cập nhật các giá trị trước khi lưu order
        updateSplitOrderSourceBeforeSave(orderSource, forceUpdateRequestPayment);
        //update lại danh sách split order list trước khi lưu
        updateSplitOrderListBeforeSave(orderSource, splitOrderWrapperTabList, forceUpdateRequestPayment);
        //Update số người phục vụ cho order / order tách
        int paymentNumber = orderSource.getOrder().getNumberOfPeople();
        //Cập nhật tổng tiền của order
        for (SplitOrderTab item : splitOrderWrapperTabList) {
            // Root with no status: flattened and re-totalled. Saved split orders: flattened, weigh
            // list rebuilt, re-totalled, then passed to SplitMergeChangeLogger.applySplitOrder
            // with the source order. Other tabs are left as they are.
            SplitOrderWrapper itemSplitOrder = item.getSplitOrderWrapper();
            //order mặc định root
            if (itemSplitOrder.getStatus() == null && itemSplitOrder.isRootOrder()) {
                // Flattening comes before the total, which sums the detail list.
                SplitBusinessCommon.convertOrderDetailTreeListToFlatList(itemSplitOrder);//Chuyen doi danh sach order detail phan cap sang dang phang
                calculateTotalAmountOrder(itemSplitOrder);//Tinh tong tien khi so luong order detail thay doi
            } else if (itemSplitOrder.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                SplitBusinessCommon.convertOrderDetailTreeListToFlatList(itemSplitOrder);//Chuyen doi danh sach order detail phan cap sang dang phang
                updateListWeighItem(itemSplitOrder);//update lại danh sách cân
                calculateTotalAmountOrder(itemSplitOrder);//Tinh tong tien khi so luong order detail thay doi
                //Apply edit after split
                SplitMergeChangeLogger.applySplitOrder(orderSource.getOrder(), itemSplitOrder);

                //Bỏ số lượng người phục vụ cho order tách
                if (paymentNumber > 1) {
                    // Each saved split takes one person from the source while the source still has
                    // more than one. For example, source 3 with two splits gives 1 and 1 and
                    // leaves 1; with source 1, every split gets 0.
                    itemSplitOrder.getOrder().setNumberOfPeople(1);
                    paymentNumber--;
                } else {
                    itemSplitOrder.getOrder().setNumberOfPeople(0);
                }

            }
        }
        // The source keeps what was not handed out; this step never lowers it below 1 if it
        // started at 1 or more.
        orderSource.getOrder().setNumberOfPeople(paymentNumber);
    }

    @Override
    public void removeSplitOrder(SplitOrderTab item, int position) throws UnsupportedEncodingException {
        SplitOrderWrapper wrapper = item.getSplitOrderWrapper();
        if (mSplitOrderTabList != null) {
            // The position is shifted by one to drop the root tab, and it is only passed back to
            // the view. The search runs from the end and stops at index 1, so only the last tab
            // with the wrapper's ID is removed and the root never is. An unmatched ID removes
            // nothing, but the tabs are still renumbered and the view is still notified.
            position = position - 1;//bỏ đi offset của order mặc định
            //Tìm từ cuối danh sách và xóa tab có cùng id
            for (int i = mSplitOrderTabList.size() - 1; i > 0; i--) {
                String wrapperID = mSplitOrderTabList.get(i).getSplitOrderWrapper().getId();
                if (TextUtils.equals(wrapperID, wrapper.getId())) {
                    mSplitOrderTabList.remove(i);
                    break;
                }
            }
            // Remaining tabs are renumbered from the stored counter, so numbers stay contiguous.
            generateAutoID(mSplitOrderTabList);
            getMvpView().onRemoveNewSplitOrderSuccess(wrapper, position);
        }
    }

    @Override
    public void saveData(SplitOrderWrapper orderSplitSource, List<SplitOrderTab> splitOrderWrapperTabList) {
        // Saves the root and every EDITED_ORDER tab. Tabs in EDITING_ORDER or SHOW_ORDER_NEW are
        // left out, so prepareBeforeSaveData has to run first. An empty selection reports failure.
        List<SplitOrderWrapper> splitOrderSaveList = new ArrayList<>();
        for (SplitOrderTab item : splitOrderWrapperTabList) {
            SplitOrderWrapper itemSplitOrder = item.getSplitOrderWrapper();
            if (itemSplitOrder != null) {
                if (itemSplitOrder.getStatus() == null || itemSplitOrder.isRootOrder() || itemSplitOrder.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                    splitOrderSaveList.add(itemSplitOrder);
                }
            }
        }
        if (!splitOrderSaveList.isEmpty()) {
            //Cập nhật edit mode của những itemo con khi xóa combo
            updateEditModeChildOfComboOrderDishMaterial(orderSplitSource, splitOrderSaveList);
            // With the mobile-order save permission, the server is written first through the
            // model, and local storage only in its success callback. Otherwise the local store
            // does the whole save.
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                PrepareSplitOrder prepareSplitOrder = SQLiteOrderBL.getInstance().prepareSplitOrder(splitOrderSaveList);
                splitOrderMobileModel.callSaveSplitOrderByService(prepareSplitOrder, new ISavingSplitOrderResult() {
                    @Override
                    public void onSuccess() {
                        try {
                            // The counter update and all order writes share one transaction. On
                            // any exception it ends without being marked successful, so Android's
                            // SQLite rolls all of it back. Failure is reported, and the method
                            // returns once the finally block has run.
                            MSDBManager.getSingleton().database.beginTransaction();
                            SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(mAutoIDCurrent);//Update lại số trong bảng auto chứng từ
                            for (SplitOrderWrapper item : splitOrderSaveList) {
                                Order orderSave = item.getOrder();
                                List<OrderDetail> orderDetailList = item.getOrderDetailList();
                                List<DinningTableReference> dinningTableReferenceList = item.getDinningTableReferenceList();
                                //Thực hiện update thông tin master
                                OrderBase orderBase = OrderConverter.toOrderBase(orderSave);
                                List<OrderDetailBase> orderDetailBaseList = OrderConverter.toOrderDetailBases(orderDetailList);
                                SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBase, orderDetailBaseList, null, false);
                                SQLiteOrderBL.getInstance().saveDinningTableReference(dinningTableReferenceList, orderSave.getOrderID(), !orderSave.isAllowStoreDinningInOrderTemp());
                            }
                            MSDBManager.getSingleton().database.setTransactionSuccessful();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                            getMvpView().onSaveDataFail();
                            return;
                        } finally {
                            MSDBManager.getSingleton().database.endTransaction();
                        }
                        // Audit log and success run only when every local write went through.
                        AuditLogHelper.logOrderSplit(orderSplitSource.getOrder(), splitOrderSaveList);
                        getMvpView().onSaveDataSuccess();
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // Server errors are passed on with their code, and nothing is written
                        // locally.
                        getMvpView().onSavingSplitOrderFailed(errorCode);
                    }
                });
            } else {
                // Local path: the weigh lists built in prepareBeforeSaveData are saved after the
                // orders, only when the weighing permission is available. Weigh errors are logged
                // and do not turn the save into a failure.
                boolean isSuccess = SQLiteOrderBL.getInstance().saveSplitOrder(splitOrderSaveList);
                if (isSuccess) {
                    try {
                        if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
                            for (SplitOrderTab itemSplitSource : splitOrderWrapperTabList) {
                                SplitOrderWrapper splitOrderSource = itemSplitSource.getSplitOrderWrapper();
                                if (splitOrderSource != null) {
                                    List<WeighItem> weighItemList = splitOrderSource.getWeighItemList();
                                    if (weighItemList != null && weighItemList.size() > 0) {
                                        SQLiteWeighItemBL.getInstance().saveListWeighItem(weighItemList);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    // The counter is persisted only after the orders were saved; the audit log and
                    // the success callback follow.
                    SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(mAutoIDCurrent);
                    AuditLogHelper.logOrderSplit(orderSplitSource.getOrder(), splitOrderSaveList);
                    getMvpView().onSaveDataSuccess();
                } else {
                    getMvpView().onSaveDataFail();
                }
            }
        } else {
            getMvpView().onSaveDataFail();
        }
    }

    /**
     * Create wrapper split order wrapper
     *
     * @param isSourceOrder
     * @param isKeepDetailStatus
     * @return
     */
    private SplitOrderWrapper createSplitOrderWrapper(boolean isSourceOrder, boolean isKeepDetailStatus) throws UnsupportedEncodingException {
        // Builds one wrapper from mOrderSource. isSourceOrder picks the root copy, and
        // isKeepDetailStatus is passed through to the detail copy. createOrderDetailToSplit fills
        // orderDetailCancelList as an output, and that list is kept on the wrapper. Child details
        // are then grouped under their parents, so the lists stay trees until
        // prepareBeforeSaveData flattens them.
        Order order = SplitBusinessCommon.createOrderToSplit(mOrderSource, isSourceOrder);

        // Whether table links may be stored with the order comes from the database options at
        // build time.
        order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
        ArrayList<OrderDetail> orderDetailCancelList = new ArrayList<>();
        List<OrderDetail> orderDetailList = SplitBusinessCommon.createOrderDetailToSplit(mOrderSource, order, orderDetailCancelList, isSourceOrder, isKeepDetailStatus);
        SplitBusinessCommon.groupChildDetailToParent(orderDetailList);
        //Get order dinning table
        List<DinningTableReference> dinningTableReferenceList = SplitBusinessCommon.createDinningTableRefToSplit(mOrderSource, order, isSourceOrder);
        //Push order split to wrapper
        SplitOrderWrapper wrapper = new SplitOrderWrapper(CommonUtils.generateUuid(), order, orderDetailList, dinningTableReferenceList);
        // The wrapper's fresh UUID is the ID that removeSplitOrder matches tabs by and that
        // validation warnings are keyed by. Request payment here compares the original order's raw
        // status value.
        wrapper.setRequestPayment(mOrderSource.getOrderStatus() == OrderStatus.REQUEST_PAYMENT.getValue());
        wrapper.setOrderDetailCancelList(orderDetailCancelList);

        return wrapper;
    }

    @Override
    public boolean isOrderHasInvoice(String orderID) throws UnsupportedEncodingException {
        // Looks only in the local invoice table.
        return SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderID);
    }

    @Override
    public void loadOrderDataLatestFromServer(String orderID) {
        // On failure the view gets a null order, false and the error code. On success it gets the
        // order, whether a local invoice exists for it, and -1 as the error code.
        splitOrderMobileModel.loadOrderDataLatestFromServer(orderID, new ILoadOrderDataLatestResult() {
            @Override
            public void onFailed(int errorCode) {
                getMvpView().onLoadOrderResult(null, false, errorCode);
            }

            @Override
            public void onLoadDataCompleted(Order order) throws UnsupportedEncodingException {
                getMvpView().onLoadOrderResult(order, isOrderHasInvoice(order.getOrderID()), -1);
            }
        });
    }
}
