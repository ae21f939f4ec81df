/*
 * Drives the order-split screen: it wraps the source order and each split-off order in a
 * SplitOrderWrapper, numbers new orders from a locally stored auto-id counter, checks the split,
 * then rewrites quantities, ids, statuses, totals and dates and saves everything. onStartInit must
 * run first, since it sets the source order, the wrapper list, the counter and the root wrapper
 * that the other methods read. The view then calls initDefaultNewOrderSplit or addNewSplitOrder to
 * add wrappers, isValidateBeforeSaveData to check them, prepareBeforeSaveData to snapshot and
 * mutate them, and saveData to persist them. On a failed save, rollBackDataIfError rebuilds the
 * wrappers from the JSON snapshot and returns the new objects to the view; mAutoIDCurrent is
 * written back to the database only when a save succeeds.
 */
package vn.com.cyretro.qlnh.module.splitorder.presenter.impl;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import app.kitchen.rounds.KitchenRoundUtils;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.SplitMergeChangeLogger;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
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
import vn.com.cyretro.qlnh.module.splitorder.model.ISplitOrderModel;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderPresenter;
import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderFragment;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareSplitOrder;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.service.entites.SplitOrderResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class SplitOrderPresenterImp extends BasePresenter<SplitOrderFragment> implements SplitOrderPresenter {

    /**
     * Used only by saveData, to send the prepared split to the remote service when the mobile-save
     * permission is on.
     */
    private ISplitOrderModel model;

    /**
     * Danh sách split order cần call update đơn tác
     */
    private List<SplitOrderWrapper> mSplitOrderWrapperList;

    /**
     * Order ban đầu
     */
    private Order mOrderSource;

    /**
     * Order root để đối chứng
     */
    private SplitOrderWrapper mSplitOrderSource;

    /**
     * Biến lưu prefix AutoId
     */
    private String mPrefixAutoID = "";

    /**
     * Biến lưu suffix AutoId
     */
    private String mSuffixAutoID = "";

    /**
     * Number of digits of the AutoId value, padded with zeros
     */
    private int mLengthAutoID;

    /**
     * Biến lưu value AutoId
     */
    private double mAutoIDCurrent = 0;

    /**
     * Lưu giá trị Định dạng JSON Danh sách order gốc
     */
    String jsonOrderListSourceClone = "";

    /**
     * Lưu giá trị Định dạng JSON Danh sách order đã split
     */
    String jsonOrderListWrapperListClone = "";

    /**
     * Only the model is injected here; the view is reached through getMvpView from BasePresenter,
     * so view callbacks assume a view is attached.
     */
    public SplitOrderPresenterImp(ISplitOrderModel model) {
        this.model = model;
    }

    /**
     * Thay đổi Số lượng combo con theo số lượng combo cha
     */
    private void changeQuantityChildCombo(OrderDetail orderDetail) {
        // Scales each child of a combo by the parent's current-to-initial quantity ratio, using
        // each child's own initial quantity as the base. A parent with no children or a null child
        // list is left unchanged.
        List<OrderDetail> orderDetailChildList = orderDetail.getChildOrderDetailList();
        if (orderDetailChildList != null && !orderDetailChildList.isEmpty()) {
            for (OrderDetail orderDetailChild : orderDetailChildList) {
                // Example: child initial 4, parent initial 2, parent now 1 gives 4 * 1 / 2 = 2 for
                // the child. Because the base is always the initial value, calling this twice
                // gives the same result.
                orderDetailChild.setQuantity(orderDetailChild.getQuantityInitial() * orderDetail.getQuantity() / orderDetail.getQuantityInitial());
            }
        }

    }

    /**
     * thay đổi số lượng của chế biến, và combo
     *
     * @param isChangeQuantityChildCombo
     */
    private void changeQuantityInventoryItem(boolean isChangeQuantityChildCombo, SplitOrderWrapper wrapper) throws UnsupportedEncodingException {
        // A null wrapper does nothing. Each detail is handled by its item type: dishes made from
        // materials, combos, and items that carry additions; other details keep their quantities.
        // The flag is true for the root order and false for split orders.
        if (wrapper != null) {
            List<OrderDetail> orderDetailList = wrapper.getOrderDetailList();
            for (OrderDetail orderDetails : orderDetailList) {
                // For a dish made from materials the children are not scaled; in split orders they
                // are reset to their initial quantity, and in the root order they are left as they
                // are.
                if (orderDetails.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    if (!isChangeQuantityChildCombo) {
                        List<OrderDetail> orderDetailChildList = orderDetails.getChildOrderDetailList();
                        if (orderDetailChildList != null && !orderDetailChildList.isEmpty()) {
                            for (OrderDetail orderDetailChild : orderDetailChildList) {
                                orderDetailChild.setQuantity(orderDetailChild.getQuantityInitial());
                            }
                        }
                    }
                } else if (orderDetails.getEInventoryItemType() == InventoryItemType.COMBO) {
                    // The combo's item record is read from the local database by ItemID; if it is
                    // missing the combo is treated as a regular, non-custom combo.
                    InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetails.getItemID());
                    if (inventoryItem != null && inventoryItem.isCustomCombo()) {
                        // Only top-level combo rows (no ParentID) drive the scaling, so a combo
                        // nested inside another row is not scaled twice.
                        if (TextUtils.isEmpty(orderDetails.getParentID())) {
                            changeQuantityChildCombo(orderDetails);
                        }
                    } else {
                        // For the root order of a regular combo, child quantities are first
                        // rebuilt from the combo's material definition, so the scaling below
                        // starts from that base instead of the stored initial values.
                        if (TextUtils.isEmpty(orderDetails.getParentID())) {
                            if (isChangeQuantityChildCombo) {
                                updateInitQuantityChildComboIfNeed(orderDetails);
                            }
                            changeQuantityChildCombo(orderDetails);
                        }
                    }
                } else if (orderDetails.isHaveAddition()) {
                    // Additions are looked up in the whole flat detail list, not the child list,
                    // and each matching addition is scaled by the parent's current-to-initial
                    // ratio.
                    for (OrderDetail orderDetailChild : orderDetailList) {
                        if (orderDetailChild.isChild(orderDetails) && orderDetailChild.isInventoryItemAddition()) {
                            orderDetailChild.setQuantity(orderDetailChild.getQuantityInitial() * orderDetails.getQuantity() / orderDetails.getQuantityInitial());
                        }
                    }
                }
            }
        }
    }

    /**
     * Thay đổi số lượng của combo, chế biến cho order gốc và các order tách
     */
    private void changeQuantityInventoryItemSpecial(SplitOrderWrapper rootOrder, List<SplitOrderWrapper> wrapperList) {
        // The root order is updated with the flag true and each EDITED_ORDER wrapper with the flag
        // false; wrappers in any other status keep their quantities. Any exception is logged and
        // swallowed, so an error part way through leaves earlier wrappers already changed.
        try {
            changeQuantityInventoryItem(true, rootOrder);
            if (wrapperList != null && !wrapperList.isEmpty()) {
                for (SplitOrderWrapper wrapper : wrapperList) {
                    if (wrapper.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                        changeQuantityInventoryItem(false, wrapper);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tạo SplitOrderWrapper để kiểm tra sau khi split
     *
     * @param isOrderSource : Nếu là order nguồn
     * @param isNewOrder    : Nếu là order mới
     */
    private SplitOrderWrapper createSplitOrderWrapper(boolean isOrderSource, boolean isNewOrder) throws UnsupportedEncodingException {
        // Tạo order
        Order newOrder = SplitBusinessCommon.createOrderToSplit(mOrderSource, isOrderSource);
        // Copies the database option that decides whether dining tables are stored on the order;
        // saveData reads it back when saving table references.
        newOrder.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

        // Filled by createOrderDetailToSplit as an output list and then kept on the wrapper as its
        // cancelled-detail list.
        ArrayList<OrderDetail> listOrderDetailCancel = new ArrayList<>();
        // tạo order Detail
        List<OrderDetail> listOrderDetail = SplitBusinessCommon.createOrderDetailToSplit(mOrderSource, newOrder, listOrderDetailCancel, isOrderSource, isNewOrder);
        // Details are nested under their parents here; prepareBeforeSaveData flattens them again
        // before totals and saving.
        SplitBusinessCommon.groupChildDetailToParent(listOrderDetail);
        // tạo bàn đã chọn
        List<DinningTableReference> listDinningTableReference = SplitBusinessCommon.createDinningTableRefToSplit(mOrderSource, newOrder, isOrderSource);

        // The wrapper id is a fresh UUID, so two wrappers built from the same order are still told
        // apart by the view and by the validation map in isValidateBeforeSaveData.
        SplitOrderWrapper splitOrderWrapper = new SplitOrderWrapper(CommonUtils.generateUuid(), newOrder, listOrderDetail, listDinningTableReference);
        // Taken from the source order's status; initOrderSource and addNewSplitOrder then
        // overwrite it from the new order's own status.
        splitOrderWrapper.setRequestPayment(mOrderSource.getOrderStatus() == OrderStatus.REQUEST_PAYMENT.getValue());
        splitOrderWrapper.setOrderDetailCancelList(listOrderDetailCancel);
        return splitOrderWrapper;
    }

    /**
     * Trả về số No (xxx)
     */
    private String getOrderNo() {
        // The counter is increased before formatting, so the first number given out is the stored
        // value plus one; the double is cut to int and padded to the AutoId's length.
        mAutoIDCurrent++;
        // Example: prefix "#", stored value 41, length 4, empty suffix gives "#0042" after the
        // increment. leftPad only pads, so a value longer than the length is kept whole.
        String result = String.format("%s%s%s", mPrefixAutoID, StringUtils.leftPad(String.valueOf((int) mAutoIDCurrent), mLengthAutoID, '0'), mSuffixAutoID);
        // Trimming removes spaces that a prefix or suffix may add at either end of the number.
        return result.trim();
    }

    /**
     * Tăng OrderDate thêm (addNumberSecond + 1) giây
     */
    private void increaseOrderDateWithNumberSecond(int addNumberSecond, Order order) {
        // An order without a date is left unchanged.
        if (order.getOrderDate() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(order.getOrderDate());
            // Example: addNumberSecond 1 moves the date forward 2 seconds and 2 moves it 3
            // seconds; updateSplitOrderListBeforeSave passes 1, 2, 3... so each saved split order
            // gets a different time.
            calendar.add(Calendar.SECOND, addNumberSecond + 1);
            order.setOrderDate(calendar.getTime());
        }
    }

    /**
     * Khởi tạo giá trị tự tăng của Order khi split
     */
    private void initAutoID() throws UnsupportedEncodingException {
        // If no auto-id record is found the fields keep their current values, which before any
        // load are an empty prefix and suffix, length 0 and counter 0.
        AutoIDBase autoID = SplitBusinessCommon.getAutoIDOfOrderNo();
        if (autoID != null) {
            mAutoIDCurrent = autoID.getValue();
            // A null prefix falls back to "#", while a null suffix becomes empty.
            mPrefixAutoID = autoID.getPrefix() == null ? "#" : autoID.getPrefix();
            mSuffixAutoID = autoID.getSuffix() == null ? "" : autoID.getSuffix();
            mLengthAutoID = autoID.getLengthOfValue();
        }
    }

    /**
     * Khởi tạo giá trị của order nguồn (thông tin OrderMaster, table , khách hàng...)
     */
    private void initOrderSource() throws UnsupportedEncodingException {
        // Built as the source wrapper (isOrderSource true) and not as a new order, so it keeps the
        // original order's details and tables.
        mSplitOrderSource = createSplitOrderWrapper(true, false);
        // The request-payment flag is taken from the wrapper's own order status, replacing the
        // value set from mOrderSource in createSplitOrderWrapper.
        boolean requestPayment = mSplitOrderSource.getOrder().getEOrderStatus() == OrderStatus.REQUEST_PAYMENT;
        mSplitOrderSource.setRequestPayment(requestPayment);
        // The root flag makes later steps treat this wrapper apart: it gets no new ids or table
        // references, no weighed-item split, and saveData saves it whatever its status.
        mSplitOrderSource.setRootOrder(true);
    }

    /**
     * Rollback data if save data fail
     */
    private void rollBackDataIfError() {

        // The snapshots are written by prepareBeforeSaveData; a blank string means no snapshot was
        // taken, so the current object is kept.
        if (!CommonUtils.isNullOrBlank(jsonOrderListSourceClone)) {
            // Deserializing creates new objects, which is why the view is handed the restored
            // references at the end.
            mSplitOrderSource = GsonHelper.getDefaultGson().fromJson(jsonOrderListSourceClone, SplitOrderWrapper.class);
        }

        if (!CommonUtils.isNullOrBlank(jsonOrderListWrapperListClone)) {
            // A TypeToken is needed because Gson cannot recover the element type of a generic List
            // from a Class object.
            Type type = new TypeToken<List<SplitOrderWrapper>>() {
            }.getType();
            List<SplitOrderWrapper> listSplitOrder = (List<SplitOrderWrapper>) GsonHelper.getDefaultGson().fromJson(jsonOrderListWrapperListClone, type);
            // The list is cleared and refilled instead of replaced, so any holder of this list
            // instance sees the restored wrappers.
            mSplitOrderWrapperList.clear();
            mSplitOrderWrapperList.addAll(listSplitOrder);
        }
        getMvpView().rollBackDataRef(mSplitOrderSource, mSplitOrderWrapperList);
    }

    /**
     * Cập nhật tham chiếu của bàn đã chọn
     */
    private void updateDinningReferenceSplitOrder(SplitOrderWrapper orderWrapper) {
        // Points every table reference at the wrapper's order id (kept as is when the order is
        // null) and marks it ADD so it is inserted as a new row. It is called after the new order
        // id has been assigned.
        List<DinningTableReference> dinningTableReferenceList = orderWrapper.getDinningTableReferenceList();
        if (dinningTableReferenceList != null && !dinningTableReferenceList.isEmpty()) {
            for (DinningTableReference dinningTableReference : dinningTableReferenceList) {
                dinningTableReference.setRefID(orderWrapper.getOrder() != null ? orderWrapper.getOrder().getOrderID() : dinningTableReference.getRefID());
                dinningTableReference.setEEditMode(EditMode.ADD);
            }
        }
    }

    /**
     * câp nhật giá trị cuối cùng sau khi đã change
     */
    private void updateFinalQuantityAfterChange(SplitOrderWrapper rootOrder, List<SplitOrderWrapper> wrapperList) {
        // For each detail of each split wrapper, the matching root detail is found and
        // SplitBusinessCommon.changeQuantityChild is applied with it; details with no match are
        // left untouched. Wrappers are not filtered by status here.
        List<OrderDetail> orderDetailSourceList = rootOrder.getOrderDetailList();
        for (SplitOrderWrapper wrapper : wrapperList) {
            List<OrderDetail> orderDetailList = wrapper.getOrderDetailList();
            for (OrderDetail orderDetail : orderDetailList) {
                OrderDetail orderDetailSource = SplitBusinessCommon.findOrderDetailInSourceList(orderDetailSourceList, orderDetail);
                if (orderDetailSource != null) {
                    SplitBusinessCommon.changeQuantityChild(orderDetail, orderDetailSource);
                }
            }
        }
    }

    /**
     * Cập nhật số lượng và số lượng ban đầu cho OrderDetailChild theo định lượng của combo
     */
    private void updateInitQuantityChildComboIfNeed(OrderDetail orderDetailParent) throws UnsupportedEncodingException {

        // Reads the combo's material lines from the local database by InventoryItemID; with no
        // materials or no child rows nothing changes.
        List<InventoryItemMaterial> itemMaterialList = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(orderDetailParent.getInventoryItemID());
        if (itemMaterialList == null || itemMaterialList.isEmpty())
            return;

        List<OrderDetail> orderDetailChildList = orderDetailParent.getChildOrderDetailList();
        if (orderDetailChildList == null || orderDetailChildList.isEmpty())
            return;

        for (InventoryItemMaterial inventoryItemMaterial : itemMaterialList) {
            for (OrderDetail orderDetailChild : orderDetailChildList) {
                // A child is matched to a material line by ItemID, falling back to InventoryItemID
                // when ItemID is null.
                String itemId = orderDetailChild.getItemID() == null ? orderDetailChild.getInventoryItemID() : orderDetailChild.getItemID();
                if (TextUtils.equals(itemId, inventoryItemMaterial.getChildItemID())) {
                    // Example: material quantity 2 and parent initial quantity 3 set both the
                    // child's quantity and its initial quantity to 6, so later ratio scaling uses
                    // 6 as its base.
                    orderDetailChild.setQuantity(inventoryItemMaterial.getQuantity() * orderDetailParent.getQuantityInitial());
                    orderDetailChild.setQuantityInitial(inventoryItemMaterial.getQuantity() * orderDetailParent.getQuantityInitial());
                }
            }
        }

    }

    /**
     * Chia nhỏ danh sách mặt hàng có cân
     *
     * @param wrapper
     */
    private void updateListWeighItem(SplitOrderWrapper wrapper) {
        // Any exception is logged and swallowed, leaving the wrapper's weighed-item list as it
        // was.
        try {
            // Chỉ chia cân cho order con chỉnh sửa
            if (!wrapper.isRootOrder() && wrapper.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                Order order = wrapper.getOrder();
                List<OrderDetail> orderDetailList = wrapper.getOrderDetailList();
                // An order without details keeps its previous weighed-item list rather than
                // getting an empty one.
                if (order == null || orderDetailList == null || orderDetailList.size() <= 0)
                    return;

                List<WeighItem> weighItemList = new ArrayList<>();
                for (OrderDetail orderDetail : orderDetailList) {
                    // Rows with zero or negative quantity were not moved into this order, so their
                    // weighed items stay where they are.
                    if (orderDetail.getQuantity() <= 0)
                        continue;
                    if (orderDetail.isRequireWeighingItem() && !CommonUtils.isNullOrBlank(orderDetail.getWeighItemID())) {
                        // Each weighed item is reloaded from the local database and repointed at
                        // this split order's id, number, table and detail id, and marked EDIT.
                        // prepareBeforeSaveData calls this after the new ids are assigned, so the
                        // ids copied here are the final ones.
                        WeighItem weighItem = SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(orderDetail.getWeighItemID());
                        if (weighItem != null) {
                            weighItem.setOrderID(order.getOrderID());
                            weighItem.setOrderDetailID(orderDetail.getOrderDetailID());
                            weighItem.setOrderNo(order.getOrderNo());
                            weighItem.setTableName(order.getTableName());
                            weighItem.setEEditMode(EditMode.EDIT);
                            weighItemList.add(weighItem);
                        }
                    }
                }
                // The list replaces the wrapper's previous one; only the local save path in
                // saveData writes it, and only when the weighing permission is on.
                wrapper.setWeighItemList(weighItemList);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tạo mới OrderDetailID cho OrderDetail trong trường hợp split Order
     *
     * @param orderDetailList
     */
    private void updateOrderDetailSplitOrder(String orderID, List<OrderDetail> orderDetailList) {
        // Gives every detail and its children or toppings new ids under the given order id and
        // marks them ADD, so the rows are inserted as new rows of the new order instead of
        // updating the source rows.
        if (orderDetailList == null || orderDetailList.isEmpty())
            return;
        for (OrderDetail orderDetail : orderDetailList) {
            orderDetail.setReturnSAInvoiceQuantity(0);
            // Becomes true when at least one child in the child list was re-parented, which skips
            // the flat-list scan below.
            boolean isHaveRemake = false;
            List<OrderDetail> listChild = orderDetail.getChildOrderDetailList();
            // A new UUID that becomes this detail's own id and the ParentID of every child moved
            // with it.
            String parentID = CommonUtils.generateUuid();
            if (listChild != null && !listChild.isEmpty()) {
                for (OrderDetail itemChild : listChild) {
                    itemChild.setReturnSAInvoiceQuantity(0);
                    if (!TextUtils.isEmpty(itemChild.getParentID())) {
                        // Only children whose ParentID still equals the detail's current id are
                        // moved; the comparison must happen before the detail's id is changed.
                        if (TextUtils.equals(orderDetail.getOrderDetailID(), itemChild.getParentID())) {
                            itemChild.setOrderID(orderID);
                            orderDetail.setOrderID(orderID);
                            itemChild.setOrderDetailID(CommonUtils.generateUuid());
                            itemChild.setParentID(parentID);
                            itemChild.setEEditMode(EditMode.ADD);
                            isHaveRemake = true;
                        }
                    }
                }
                // The detail takes the new id whenever it has a child list, whether or not a child
                // matched.
                orderDetail.setOrderDetailID(parentID);
            }

            // When no child was re-parented, toppings and promotion rows are found in the flat
            // list instead, by their ParentID pointing at this detail.
            if (!isHaveRemake && !orderDetailList.isEmpty()) {
                for (OrderDetail oDm : orderDetailList) {
                    oDm.setReturnSAInvoiceQuantity(0);
                    // A new id is generated per scanned row but used only when the row matches.
                    String orderDetailIdRape = CommonUtils.generateUuid();

                    if (TextUtils.equals(oDm.getParentID(), orderDetail.getOrderDetailID())) {
                        // add topping
                        if (!TextUtils.isEmpty(oDm.getInventoryItemAdditionID())) {
                            oDm.setOrderID(orderID);
                            oDm.setParentID(parentID);
                            oDm.setOrderDetailID(orderDetailIdRape);
                            oDm.setEEditMode(EditMode.ADD);
                            // Cập nhật lại amount
                            oDm.setAmount(PreciseNumber.multiply(oDm.getUnitPrice(), oDm.getQuantity()).getValue());
                        }
                        // khuyen mai
                        else if (!TextUtils.isEmpty(oDm.getPromotionID()) || !TextUtils.isEmpty(oDm.getPromotionName())) {
                            oDm.setOrderID(orderID);
                            oDm.setParentID(parentID);
                            oDm.setOrderDetailID(orderDetailIdRape);
                            oDm.setEEditMode(EditMode.ADD);
                        }
                    }
                }
                // The detail itself is moved to the new order and given the new id that its
                // toppings now point to.
                orderDetail.setOrderID(orderID);
                orderDetail.setOrderDetailID(parentID);
            }

            // Cập nhật amount theo số lượng
            orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity()).getValue());
            orderDetail.setEEditMode(EditMode.ADD);
        }
    }

    /**
     * Cập nhật gía trị hóa đơn trước khi lưu vào DB
     *
     * @param wrapperList
     */
    private void updateSplitOrderListBeforeSave(SplitOrderWrapper orderSource, List<SplitOrderWrapper> wrapperList, boolean isSendPayment) throws UnsupportedEncodingException {
        // Offset passed to increaseOrderDateWithNumberSecond; it rises only for wrappers actually
        // processed, so skipped placeholders do not leave gaps.
        int index = 1;
        // Kiểm tra bảng hóa đơn có thanh toán thẻ thành viên k, nếu có khi tách đơn sẽ xóa thành viên đi
        boolean needDeleteCustomer = false;
        if (orderSource != null) {
            Order orderRoot = orderSource.getOrder();
            // The root order's invoice is checked for a membership-card payment; if there is one,
            // customer data is removed from split orders and the root is flagged for saveData.
            boolean isInvoice = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderRoot.getOrderID());
            if (isInvoice) {
                SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderRoot.getOrderID());
                if (saInvoice != null) {
                    List<SAInvoicePayment> saInvoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
                    if (saInvoicePaymentList != null && !saInvoicePaymentList.isEmpty()) {
                        for (SAInvoicePayment payment : saInvoicePaymentList) {
                            // One membership payment is enough to set the flag, so the loop stops
                            // at the first one.
                            if (payment.getEPaymentType() == PaymentType.MEMBERSHIP) {
                                needDeleteCustomer = true;
                                break;
                            }
                        }
                    }
                }
            }

            if (needDeleteCustomer) {
                // saveData reads this flag on the root order to delete membership payments and
                // reset points on its invoice.
                orderRoot.setResetCustomerInfoChildOrderWhenSplit(true);
            }

        }

        // SHOW_ORDER_NEW wrappers are skipped: they get no id, status or date and are not saved.
        for (SplitOrderWrapper wrapper : wrapperList) {
            if (wrapper.getStatus() == SplitOrderStatusType.SHOW_ORDER_NEW) {
                continue;
            }
            Order order = wrapper.getOrder();
            // The details are moved to the new id before the order itself takes it, so each detail
            // and its order share the same id.
            String newOrderID = CommonUtils.generateUuid();
            updateOrderDetailSplitOrder(newOrderID, wrapper.getOrderDetailList());

            order.setOrderID(newOrderID);
            // Customer id, name and phone are cleared on each split order when the root invoice
            // used a membership payment.
            if (needDeleteCustomer) {
                order.setCustomerID(null);
                order.setCustomerName(null);
                order.setCustomerTel(null);
            }

            List<DinningTableReference> list = wrapper.getDinningTableReferenceList();
            // For non-root wrappers, table references are repointed at the new order, and the
            // order's dining list and printed table info are rebuilt from them.
            if (!wrapper.isRootOrder() && list != null) {
                for (DinningTableReference ref : list) {
                    ref.setRefID(newOrderID);
                }
                MobileOrderHelper.setOrderDinningList(order, list);
                ImagePrintUtils.setOrderTableInfo(list, order);
            }


            // isSendPayment forces REQUEST_PAYMENT; otherwise the wrapper's own request-payment
            // flag picks between REQUEST_PAYMENT and SERVING.
            if (isSendPayment) {
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            } else {
                order.setEOrderStatus(wrapper.isRequestPayment() ? OrderStatus.REQUEST_PAYMENT : OrderStatus.SERVING);
            }

            // ADD makes the split order an insert, while the root order is saved with EDIT.
            order.setEEditMode(EditMode.ADD);
            // Example: the first processed wrapper is dated 2 seconds after its stored date and
            // the second 3 seconds after.
            increaseOrderDateWithNumberSecond(index, order);
            index += 1;

            //update lại dinningrefer
            updateDinningReferenceSplitOrder(wrapper);
        }
    }

    /**
     * Cập nhật gía trị hóa đơn gốc trước khi lưu vào DB
     *
     * @param wrapper
     */
    private void updateSplitOrderSourceBeforeSave(SplitOrderWrapper wrapper, boolean isSendPayment) {
        // A missing wrapper or detail list leaves the root order unchanged.
        if (wrapper == null || wrapper.getOrderDetailList() == null) {
            return;
        }

        Order order = wrapper.getOrder();
        if (order != null) {
            // The root's status depends only on its wrapper's request-payment flag.
            order.setEOrderStatus(wrapper.isRequestPayment() ? OrderStatus.REQUEST_PAYMENT : OrderStatus.SERVING);
            List<OrderDetail> orderDetailSourceList = wrapper.getOrderDetailList();
            if (orderDetailSourceList != null && !orderDetailSourceList.isEmpty()) {
                for (OrderDetail orderDetail : orderDetailSourceList) {
                    orderDetail.setReturnSAInvoiceQuantity(0);
                    // Details are checked by how much quantity is left on the root after the
                    // split.
                    double quantity = orderDetail.getQuantity();

                    // update trang thai cho nhung mon bi split het
                    if (quantity == 0) {
                        orderDetail.setEEditMode(EditMode.DELETE);
                        orderDetail.setFreeItemFromOrder(false);
                        orderDetail.setQuantityFreeItem(0);
                        orderDetail.setFreeItemReason(null);
                        for (OrderDetail detailChild : orderDetailSourceList) {
                            if (!TextUtils.isEmpty(detailChild.getParentID())) {
                                if (TextUtils.equals(orderDetail.getOrderDetailID(), detailChild.getParentID())) {
                                    detailChild.setEEditMode(EditMode.DELETE);
                                }
                            }
                        }
                    } else if (quantity != orderDetail.getQuantityInitial()) {
                        // update lai amount
                        orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getUnitPrice(), quantity).getValue());
                        // A partly moved detail gets a new amount, e.g. unit price 50 with 2 left
                        // gives 100, and its children's amounts are recomputed from their own
                        // quantities and marked EDIT. Details whose quantity is unchanged keep
                        // their edit mode.
                        List<OrderDetail> listOrderDetailChild = orderDetail.getChildOrderDetailList();
                        if (listOrderDetailChild != null && !listOrderDetailChild.isEmpty()) {
                            for (OrderDetail orderDetailChild : listOrderDetailChild) {
                                orderDetailChild.setReturnSAInvoiceQuantity(0);
                                orderDetailChild.setAmount(PreciseNumber.multiply(orderDetailChild.getUnitPrice(), orderDetailChild.getQuantity()).getValue());
                                orderDetailChild.setEEditMode(EditMode.EDIT);
                            }
                        }
                        orderDetail.setEEditMode(EditMode.EDIT);
                    }
                }
            }
            // The root order is always updated in place, never inserted.
            order.setEEditMode(EditMode.EDIT);
        }
    }

    /**
     * update lại lần gửi bếp cho orderDetail khi chia món
     */
    private void updateTimesSendKitchenInOrder(SplitOrderWrapper wrapper) {
        // Only runs when kitchen send times are enabled. If KitchenRoundUtils.allActiveSameRound
        // holds for the details, all of them are set to the first send; otherwise
        // KitchenRoundUtils.renumberDetails renumbers them.
        if (PermissionManager.getInstance().isSendKitchenTimeSet()) {
            List<OrderDetail> listOrderDetail = wrapper.getOrderDetailList();
            if (KitchenRoundUtils.allActiveSameRound(listOrderDetail)) {
                for (OrderDetail inOrderDetail : listOrderDetail) {
                    inOrderDetail.setTimesToSendKitchenInOrder(1);
                }
            } else {
                KitchenRoundUtils.renumberDetails(listOrderDetail);
            }
        }
    }

    @Override
    public void addNewSplitOrder() throws UnsupportedEncodingException {
        // Does nothing until a wrapper list exists.
        if (mSplitOrderWrapperList != null) {
            // Lấy vị trí position view add sau cùng
            int position = mSplitOrderWrapperList.size() - 1;

            // A new wrapper starts in EDITING_ORDER and takes the next number from the counter.
            SplitOrderWrapper wrapper = createSplitOrderWrapper(false, true);
            wrapper.setStatus(SplitOrderStatusType.EDITING_ORDER);
            boolean requestPayment = wrapper.getOrder().getEOrderStatus() == OrderStatus.REQUEST_PAYMENT;
            wrapper.setRequestPayment(requestPayment);
            String newOrderNo = getOrderNo();
            wrapper.getOrder().setOrderNo(newOrderNo);

            // Inserted one place before the end, so the last wrapper (the SHOW_ORDER_NEW
            // placeholder added by initDefaultNewOrderSplit) stays last; with three wrappers the
            // new one goes to index 2. The view is then told the new wrapper's id.
            mSplitOrderWrapperList.add(position, wrapper);
            getMvpView().onAddNewSplitOrderSuccess(wrapper.getId());
        }
    }

    @Override
    public void generateAutoID(SplitOrderWrapper orderSplitSource, List<SplitOrderWrapper> orderWrapperList) throws UnsupportedEncodingException {
        // A null list returns before the counter is reloaded.
        if (orderWrapperList == null) {
            return;
        }

        // Reloads the counter from the database, so numbers taken earlier in this session are
        // discarded and the wrappers are renumbered from the stored value: stored 41 gives 42, 43,
        // ... in list order.
        initAutoID();
        for (SplitOrderWrapper wrapper : orderWrapperList) {
            // The placeholder wrapper gets no number and does not use one.
            if (wrapper.getStatus() == SplitOrderStatusType.SHOW_ORDER_NEW) {
                continue;
            }
            Order order = wrapper.getOrder();
            if (order != null) {
                order.setOrderNo(getOrderNo());
            }
        }
    }

    @Override
    public void initDefaultNewOrderSplit() throws UnsupportedEncodingException {
        // Creates the list if onStartInit got none, then adds one numbered EDITING_ORDER wrapper
        // followed by an unnumbered SHOW_ORDER_NEW placeholder.
        if (mSplitOrderWrapperList == null) mSplitOrderWrapperList = new ArrayList<>();
        // Both wrappers are built as new, non-source orders from mOrderSource, so onStartInit must
        // already have run.
        SplitOrderWrapper wrapper = createSplitOrderWrapper();
        SplitOrderWrapper wrapperNew = createSplitOrderWrapper();
        String orderNo = getOrderNo();
        wrapperNew.getOrder().setOrderNo(orderNo);
        wrapperNew.setStatus(SplitOrderStatusType.EDITING_ORDER);
        wrapper.setStatus(SplitOrderStatusType.SHOW_ORDER_NEW);

        mSplitOrderWrapperList.add(wrapperNew);
        mSplitOrderWrapperList.add(wrapper);
    }

    @Override
    public boolean isExistDetailChangeQuantity(List<SplitOrderWrapper> orderWrapperList) {
        // Returns true at the first detail whose done quantity differs from its current quantity;
        // an empty or null list returns false. Doubles are compared exactly.
        if (orderWrapperList == null || orderWrapperList.isEmpty()) return false;
        for (SplitOrderWrapper wrapper : orderWrapperList) {
            List<OrderDetail> list = wrapper.getOrderDetailList();
            if (list != null && !list.isEmpty()) {
                for (OrderDetail detail : list) {
                    if (detail.getQuantityAfterDone() != detail.getQuantity()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean isExistOrderHasQuantityThenZero(List<SplitOrderWrapper> orderWrapperList) {
        // Returns true as soon as any wrapper has EDITED_ORDER status; no quantity is checked.
        for (SplitOrderWrapper wrapper : orderWrapperList) {
            if (wrapper.getStatus() != SplitOrderStatusType.EDITED_ORDER) continue;

            return true;
        }
        return false;
    }

    /**
     * Check validate trước khi lưu dữ liệu
     */
    @Override
    public boolean isValidateBeforeSaveData(SplitOrderWrapper orderSplitSource, List<SplitOrderWrapper> orderWrapperList) {
        // Keyed by wrapper id, with the insertion order kept, so the view lists empty split orders
        // in screen order.
        LinkedHashMap<String, String> listOrderNo = new LinkedHashMap<>();

        // Check trường hợp đơn hàng gốc bị tách hết số lượng thì k cho lưu
        boolean isNotExistAnyNotQuantitySourceOrder = SplitBusinessCommon.isValidateQuantityOrderSource(mSplitOrderSource);
        // The checks run in a fixed order and the first one that fails is reported to the view and
        // ends the method with false.
        if (!isNotExistAnyNotQuantitySourceOrder) {
            getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN, null);
            return false;
        }

        // Trường hợp Order có mặt hàng cân.
        if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
            // This check uses the mSplitOrderSource field, not the orderSplitSource parameter.
            String messageValidate = SplitBusinessCommon.isValidateWeighItemSplitNotAll(mSplitOrderSource);
            if (!CommonUtils.isNullOrBlank(messageValidate)) {
                getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, messageValidate);
                return false;
            }
        }

        boolean isExistSplitOrder = false;
        for (SplitOrderWrapper wrapper : orderWrapperList) {
            // Đối với những Order khi tạo mới mà k chọn thì k cho tạo Order
            if (!wrapper.isRootOrder() && wrapper.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                // A non-root wrapper still being edited with no detail above zero quantity is
                // recorded as empty.
                boolean isExistChooseQuantity = false;
                List<OrderDetail> list = wrapper.getOrderDetailList();
                for (OrderDetail detail : list) {
                    if (detail.getQuantity() > 0) {
                        isExistChooseQuantity = true;
                        break;
                    }
                }
                // An empty wrapper with a blank order number is not recorded, so it does not block
                // saving.
                if (!isExistChooseQuantity && !CommonUtils.isNullOrBlank(wrapper.getOrder().getOrderNo())) {
                    listOrderNo.put(wrapper.getId(), wrapper.getOrder().getOrderNo());
                }
            }

            // Trường hợp Order có mặt hàng cân.
            if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable() && !wrapper.isRootOrder() && wrapper.getStatus() != SplitOrderStatusType.SHOW_ORDER_NEW) {
                // Weighed items are checked for each split order that is not the placeholder.
                String messageValidate = SplitBusinessCommon.isValidateWeighItemSplitNotAll(wrapper);
                if (!CommonUtils.isNullOrBlank(messageValidate)) {
                    getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, messageValidate);
                    return false;
                }
            }

            if (!wrapper.isRootOrder()) {
                // Any non-root wrapper counts here, the SHOW_ORDER_NEW placeholder included.
                isExistSplitOrder = true;
            }
        }
        // Phải có ít nhất 1 order tách
        if (!isExistSplitOrder) {
            getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.NOT_EXIST_ORDER_SPLIT, null);
            return false;
        }

        // Empty split orders are reported only after the other checks have passed.
        if (!listOrderNo.isEmpty()) {
            getMvpView().onValidateDataMessage(listOrderNo, SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE, null);
            return false;
        }

        return true;
    }

    /**
     * Change trạng thái của button Save
     */
    @Override
    public boolean isValidateToChangeStateButtonSave(List<SplitOrderWrapper> orderWrapperList) {
        // Any wrapper still in EDITING_ORDER disables Save. Otherwise Save is enabled if at least
        // one wrapper is not the placeholder: [EDITED_ORDER, SHOW_ORDER_NEW] gives true, while
        // [SHOW_ORDER_NEW] alone gives false.
        boolean isExistOrderSplit = false;
        for (SplitOrderWrapper wrapper : orderWrapperList) {
            if (wrapper.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                return false;
            }
            if (wrapper.getStatus() != SplitOrderStatusType.SHOW_ORDER_NEW) {
                isExistOrderSplit = true;
            }
        }
        return isExistOrderSplit;
    }

    /**
     * Khởi tạo giá trị cho màn hình tách đơn
     */
    @Override
    public void onStartInit(Order orderSource, List<SplitOrderWrapper> splitOrderWrapperList) throws UnsupportedEncodingException {
        // mOrderSource must be set before initOrderSource and before any new wrapper is built,
        // because createSplitOrderWrapper reads it.
        mOrderSource = orderSource; // Order gốc ban đầu
        // The list passed in is kept by reference, so later additions and rollbacks change that
        // same list.
        mSplitOrderWrapperList = splitOrderWrapperList;
        initAutoID();
        initOrderSource();  // khởi tạo wrapper của Order gốc
        // The view gets the root wrapper only after its details and status have been set up.
        getMvpView().bindOrderSourceView(mSplitOrderSource);
    }

    /**
     * Cộng lại số lượng của order tách vào order gốc
     */
    @Override
    public void onUpdateOrderDetailSource(SplitOrderWrapper orderSplitSource, SplitOrderWrapper orderSplitChild) {
        // Adds a split order's quantities back onto the root detail with the same OrderDetailID;
        // it does nothing if either wrapper is null.
        if (orderSplitSource == null || orderSplitChild == null) {
            return;
        }

        List<OrderDetail> orderDetailSourceList = orderSplitChild.getOrderDetailList();
        List<OrderDetail> orderDetailRootList = orderSplitSource.getOrderDetailList();
        if (orderDetailSourceList != null) {
            for (OrderDetail orderDetailSource : orderDetailSourceList) {
                double quantity = orderDetailSource.getQuantity();
                double servedQuantity = orderDetailSource.getServedQuantity();
                double cookingQuantity = orderDetailSource.getCookingQuantity();
                double cookedQuantity = orderDetailSource.getCookedQuantity();
                for (OrderDetail orderDetailRoot : orderDetailRootList) {
                    // Matching relies on split details still having their source ids, which
                    // updateOrderDetailSplitOrder replaces only during prepareBeforeSaveData.
                    if (TextUtils.equals(orderDetailRoot.getOrderDetailID(), orderDetailSource.getOrderDetailID())) {
                        double returnQuantity = orderDetailSource.getReturnQuantity();
                        // The return quantity is copied over, not added, and only when it is
                        // positive.
                        if (returnQuantity > 0) {
                            orderDetailRoot.setReturnQuantity(returnQuantity);
                        }

                        // Example: root quantity 1 plus split quantity 2 gives 3; served, cooking
                        // and cooked quantities are added the same way. The split wrapper itself
                        // is not changed.
                        orderDetailRoot.setQuantity(orderDetailRoot.getQuantity() + quantity);
                        orderDetailRoot.setServedQuantity(orderDetailRoot.getServedQuantity() + servedQuantity);
                        orderDetailRoot.setCookingQuantity(orderDetailRoot.getCookingQuantity() + cookingQuantity);
                        orderDetailRoot.setCookedQuantity(orderDetailRoot.getCookedQuantity() + cookedQuantity);
                    }
                }
            }
        }
        // The view may be detached when this runs, so it is only notified when present.
        if (getMvpView() != null) {
            getMvpView().notifyOrderSourceChanged();
        }
    }

    /**
     * Chuẩn bị dữ liệu trước khi lưu
     */
    @Override
    public void prepareBeforeSaveData(SplitOrderWrapper orderSplitSource, List<SplitOrderWrapper> orderWrapperList, boolean isSendPayment) throws UnsupportedEncodingException {
        // Lưu cache dữ liệu để rollback trong trường hợp call api k thành công
        jsonOrderListSourceClone = GsonHelper.getDefaultGson().toJson(orderSplitSource);
        // Both snapshots are taken before any changes, since rollBackDataIfError rebuilds the
        // pre-save state from them.
        jsonOrderListWrapperListClone = GsonHelper.getDefaultGson().toJson(orderWrapperList);

        // The steps must stay in this order: unselected rows are removed, quantities are settled,
        // the root is marked, and only then do split orders get new ids, statuses and dates.
        SplitBusinessCommon.removeOrderDetailUnSelectForEditingOrder(orderWrapperList);
        updateQuantityForDetail(orderSplitSource, orderWrapperList);
        updateSplitOrderSourceBeforeSave(orderSplitSource, isSendPayment);
        updateSplitOrderListBeforeSave(orderSplitSource, orderWrapperList, isSendPayment);

        if (orderSplitSource != null) {
            // The tree built in createSplitOrderWrapper is flattened so totals, kitchen numbering
            // and the change log see one row per detail.
            SplitBusinessCommon.convertOrderDetailTreeListToFlatList(orderSplitSource);
            calculateTotalAmountOrder(orderSplitSource);
            updateTimesSendKitchenInOrder(orderSplitSource);
            // Ghi nhận log order split
            SplitMergeChangeLogger.applySplitOrders(orderSplitSource.getOrder(), orderWrapperList);
        }

        // The guest count is shared out: each EDITED_ORDER split takes one guest while more than
        // one remains, and the root keeps the rest. Example: 3 guests and two split orders give 1,
        // 1 and 1 for the root; with 1 guest the splits get 0 and the root keeps 1.
        int numberOfPeople = orderSplitSource.getOrder().getNumberOfPeople();
        for (SplitOrderWrapper wrapper : orderWrapperList) {
            // Only EDITED_ORDER wrappers are flattened, totalled, renumbered for the kitchen,
            // given weighed items and given guests.
            if (wrapper.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                SplitBusinessCommon.convertOrderDetailTreeListToFlatList(wrapper);
                calculateTotalAmountOrder(wrapper);
                updateTimesSendKitchenInOrder(wrapper);

                // Tách danh sách mặt hàng có cân.
                updateListWeighItem(wrapper);

                if (numberOfPeople > 1) {
                    wrapper.getOrder().setNumberOfPeople(1);
                    numberOfPeople -= 1;
                } else {
                    wrapper.getOrder().setNumberOfPeople(0);
                }
            }
        }

        orderSplitSource.getOrder().setNumberOfPeople(numberOfPeople);
    }

    /**
     * Tính lại tổng tiền đơn hàng trước khi lưu
     *
     * @param wrapper
     */
    private void calculateTotalAmountOrder(SplitOrderWrapper wrapper) {
        // The total is the rounded sum from CommonUtils.calculateOrderTotal over the wrapper's
        // details; an order-less wrapper is skipped.
        if (wrapper.getOrder() != null) {
            wrapper.getOrder().setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(wrapper.getOrderDetailList())));
        }
    }

    /**
     * Lưu dữ liệu vào DB
     */
    @Override
    public void saveData(SplitOrderWrapper orderSplitSource, List<SplitOrderWrapper> orderWrapperList) {
        // An empty list reports failure without a rollback, since nothing was sent.
        if (orderWrapperList == null || orderWrapperList.isEmpty()) {
            getMvpView().onSaveDataFail();
            return;
        }

        // The permission selects between saving through the remote service plus a local
        // transaction and saving only to the local database.
        if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
            if (getMvpView().checkNetwork()) {
                // A copy is saved so the caller's list is not changed; the root is added last.
                final List<SplitOrderWrapper> orderSaveList = new ArrayList<>();
                orderSaveList.addAll(orderWrapperList);
                orderSaveList.add(orderSplitSource);
                // The service request is built from all wrappers, root included.
                PrepareSplitOrder prepareSplitOrder = SQLiteOrderBL.getInstance().prepareSplitOrder(orderSaveList);
                model.callSaveSplitOrderByService(prepareSplitOrder, new IRequestListener<SplitOrderResponse>() {
                    @Override
                    public void onError(RequestError requestError, String technicalError) {
                        // The view is told of the failure first; then the wrappers are restored
                        // from the snapshot.
                        getMvpView().onSaveDataFail();
                        rollBackDataIfError();
                    }

                    @Override
                    public void onResponse(SplitOrderResponse data) {
                        try {
                            // A local write error ends the transaction without it being marked
                            // successful, so local writes roll back, and goes on to the outer
                            // catch, which reports the failure.
                            try {
                                MSDBManager.getSingleton().database.beginTransaction();
                                // Cập nhật lại AutoID mới đã tăng
                                SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(mAutoIDCurrent);
                                for (SplitOrderWrapper wrapper : orderSaveList) {
                                    // The root is always written; split orders only when in
                                    // EDITED_ORDER.
                                    if (!wrapper.isRootOrder() && wrapper.getStatus() != SplitOrderStatusType.EDITED_ORDER) {
                                        continue;
                                    }

                                    Order order = wrapper.getOrder();

                                    // Cập nhật trạng thái refresh SAInvoice
                                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());

                                    List<OrderDetail> orderDetailList = wrapper.getOrderDetailList();
                                    List<DinningTableReference> listDinningTable = wrapper.getDinningTableReferenceList();
                                    // Here the total is recomputed without rounding, unlike
                                    // calculateTotalAmountOrder.
                                    order.setTotalAmount(CommonUtils.calculateOrderTotal(orderDetailList));
                                    order.setRefreshSAInvoice(true);
                                    // The order and its details are converted to base entities
                                    // before the local write.
                                    OrderBase orderBase = OrderConverter.toOrderBase(order);
                                    List<OrderDetailBase> orderDetailBaseList = OrderConverter.toOrderDetailBases(orderDetailList);
                                    // Lưu order
                                    SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBase, orderDetailBaseList, null, false);
                                    // The last argument is the negation of the order's
                                    // allow-store-dining flag set in createSplitOrderWrapper.
                                    SQLiteOrderBL.getInstance().saveDinningTableReference(listDinningTable, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());

                                    // Only the root, flagged in updateSplitOrderListBeforeSave,
                                    // has its invoice cleared of membership payments.
                                    if (wrapper.isRootOrder() && order.isResetCustomerInfoChildOrderWhenSplit()) {
                                        // Cập nhật SAInvoice khi xử lý cập nhật SAInvoiceMaster & SAInvoiceDetail
                                        // + Căn cứ vào OrderId lấy lên SAInvoice
                                        // + Kiểm tra trên SAInvoice có thanh toán = thẻ thành viên k
                                        // + Nếu có thì xóa hết các thẻ thành viên đi
                                        // + update Reset SAInvoice về lại mặc định như lúc chưa dùng thẻ thành viên
                                        boolean isCustomerInInvoice = false;
                                        SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
                                        if (saInvoice != null) {
                                            List<SAInvoicePayment> saInvoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
                                            if (saInvoicePaymentList != null && !saInvoicePaymentList.isEmpty()) {
                                                for (SAInvoicePayment payment : saInvoicePaymentList) {
                                                    // Every membership payment is marked DELETE; other
                                                    // payments are saved unchanged.
                                                    if (payment.getEPaymentType() == PaymentType.MEMBERSHIP) {
                                                        isCustomerInInvoice = true;
                                                        payment.setEEditMode(EditMode.DELETE);
                                                    }
                                                }
                                            }

                                            // The invoice is saved with used, available and added
                                            // points set to zero, and the payments are saved only
                                            // if that write succeeds.
                                            if (isCustomerInInvoice) {
                                                saInvoice.setRefreshSAInvoice(true);
                                                saInvoice.setUsedPoint(0);
                                                saInvoice.setAvailablePoint(0);
                                                saInvoice.setAddPoint(0);
                                                saInvoice.setEEditMode(EditMode.EDIT);
                                                boolean isSuccessSaveMaster = SQLiteSAInvoiceBL.getInstance().saveSAInvoice(saInvoice);
                                                if (isSuccessSaveMaster) {
                                                    SQLiteSAInvoiceBL.getInstance().saveListSAInvoicePayment(saInvoicePaymentList);
                                                }
                                            }
                                        }
                                    }
                                }
                                // Reached only if every write above returned normally.
                                MSDBManager.getSingleton().database.setTransactionSuccessful();
                            } finally {
                                // Runs even on an exception; without setTransactionSuccessful the
                                // local writes are rolled back.
                                MSDBManager.getSingleton().database.endTransaction();
                            }
                            // The audit log and success callback run only after the transaction
                            // has ended.
                            AuditLogHelper.logOrderSplit(orderSplitSource.getOrder(), orderSaveList);
                            getMvpView().onSaveDataSuccess();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                            getMvpView().onSaveDataFail();
                            rollBackDataIfError();
                        }
                    }
                });
            } else {
                // Without a network the user can retry, which calls saveData again with the same
                // arguments; declining does nothing.
                getMvpView().showDialogRetryWhenDisconnectServer(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int type) {
                        try {
                            saveData(orderSplitSource, orderWrapperList);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int type) {

                    }
                });
            }
        } else {
            // The local path puts the root at index 0 of the caller's list itself; on success it
            // stays there.
            orderWrapperList.add(0, orderSplitSource);
            if (SQLiteOrderBL.getInstance().saveSplitOrder(orderWrapperList)) {

                try {
                    // Weighed items are saved after the orders succeed; an error here is logged
                    // only, and success is still reported.
                    if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
                        for (SplitOrderWrapper wrapper : orderWrapperList) {
                            List<WeighItem> weighItemList = wrapper.getWeighItemList();
                            if (weighItemList != null && weighItemList.size() > 0) {
                                SQLiteWeighItemBL.getInstance().saveListWeighItem(weighItemList);
                            }
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

                // Cập nhật lại AutoID mới đã tăng
                SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(mAutoIDCurrent);
                // The audit log is written after the counter is saved.
                AuditLogHelper.logOrderSplit(orderSplitSource.getOrder(), orderWrapperList);
                getMvpView().onSaveDataSuccess();
            } else {
                // The root is taken back out so the list regains its earlier shape before the
                // rollback.
                orderWrapperList.remove(orderSplitSource);
                getMvpView().onSaveDataFail();
                rollBackDataIfError();
            }
        }
    }

    /**
     * Update lại số lượng cho detail
     *
     * @param orderSplitSource : Nguồn
     * @param wrapperList      : danh sách chia
     */
    @Override
    public void updateQuantityForDetail(SplitOrderWrapper orderSplitSource, List<SplitOrderWrapper> wrapperList) {
        // Item-type scaling must run before the final child quantities are copied from the root,
        // since the copy uses the root's updated values.
        changeQuantityInventoryItemSpecial(orderSplitSource, wrapperList);
        updateFinalQuantityAfterChange(orderSplitSource, wrapperList);
    }

    /**
     * Shortcut for a new, non-source wrapper, used by initDefaultNewOrderSplit.
     */
    private SplitOrderWrapper createSplitOrderWrapper() throws UnsupportedEncodingException {
        return createSplitOrderWrapper(false, true);
    }


    @Override
    public List<SplitOrderWrapper> getSplitOrderWrapperList() {
        // Returns the live list, so callers see and change the presenter's state.
        return mSplitOrderWrapperList;
    }

    @Override
    public SplitOrderWrapper getSplitOrderWrapperSource() {
        // Returns the live root wrapper, which rollBackDataIfError may replace with a new object.
        return mSplitOrderSource;
    }

    /**
     * Kiem tra xem đơn hàng tach đã phát hành hóa đơn hay chưa
     *
     * @param orderId
     */
    @Override
    public boolean isOrderHasInvoice(String orderId) throws UnsupportedEncodingException {
        // Checks the local database only, for an invoice linked to this order id.
        return SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderId);
    }
}
