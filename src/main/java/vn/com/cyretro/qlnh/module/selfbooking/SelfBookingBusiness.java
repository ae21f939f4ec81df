/*
 * Turns an online self-booking order and its detail lines into a local restaurant order with
 * detail rows and dining-table references, then stores them. The constructor caches the sale time
 * slot that applies now and the inventory items priced for it. wrapToPackage uses that cache to
 * expand each top-level online line into a main detail plus its combo/material or topping
 * sub-details, or into a free-standing line when the item is not cached. It then reloads an
 * existing order for editing or builds a new one, numbers and totals the details, and merges table
 * references into a SelfBookingPackage. saveOrder writes that package to the local database,
 * either at once with a sync record or after the server-side save succeeds, and reports the
 * outcome through a callback.
 */
package vn.com.cyretro.qlnh.module.selfbooking;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.ReferenceType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.OrderOnlineDetail;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;

/**
 * Time-slot state is read once in the constructor, so a long-lived instance keeps using the slot
 * that applied when it was built, not the one applying at conversion time.
 */
public class SelfBookingBusiness {
    /**
     * Slot applying at construction; null when none applies or the read failed.
     */
    private TimeSlot mTimeSlot;
    /**
     * Null when time-slot pricing is off; otherwise the current slot's ID, or a constant ID when
     * no slot applies. New orders are stamped with this value.
     */
    private String mOrderTimeSlotID;
    private List<InventoryItemSalePriceByTimeSlot> mInventoryItemSalePriceByTimeSlotList;
    /**
     * Items priced for the cached slot; online lines can only be matched against these items.
     */
    private List<InventoryItem> inventoryItemListPolicyTimeSlot;

    public SelfBookingBusiness() {
        try {
            // The slot is looked up for the cached branch at the moment of construction.
            mTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                mOrderTimeSlotID = mTimeSlot != null ? mTimeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            }

            mInventoryItemSalePriceByTimeSlotList = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();

            // Only items returned for this slot ID and the time-slot price type can later be
            // matched to online lines; every other item becomes an OTHER_DIFFERENT line.
            List<InventoryWrapper> inventoryItems = InventoryItemCache.getInventoryWrappers(mOrderTimeSlotID, InventoryItemCache.SalePriceType.TIME_SLOT);
            inventoryItemListPolicyTimeSlot = new ArrayList<>();

            // A null or empty result leaves an empty list, not a null one.
            if (inventoryItems == null || inventoryItems.isEmpty())
                return;

            for (InventoryWrapper inventoryWrapper : inventoryItems) {
                inventoryItemListPolicyTimeSlot.add(inventoryWrapper.getInventoryItem());
            }
        } catch (Exception e) {
            // If the failure happens before the list is created, inventoryItemListPolicyTimeSlot
            // stays null.
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds the main detail for a combo or dish-by-material line from the online parent's
     * quantity, note and price. It then adds one sub-detail per online child that matches a
     * material of the item by child item ID. onlineDetails is the list of all child lines in the
     * order, not only this parent's children.
     */
    private List<OrderDetail> convertOrderDetailComboOrMaterial(String orderId, OrderType orderType, InventoryItem inventoryItem, OrderOnlineDetail parent, List<OrderOnlineDetail> onlineDetails) {
        List<OrderDetail> orderDetailList = new ArrayList<>();
        OrderDetail combo = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderId, orderType);
        combo.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        combo.setQuantity(parent.getQuantity());
        combo.setOutOfStock(inventoryItem.isOutOfStock());
        combo.setDescription(parent.getNote());
        combo.setUnitPrice(parent.getPrice());
        combo.setPrice(parent.getPrice());
        orderDetailList.add(combo);

        // Child Online Detail
        if (onlineDetails.isEmpty())
            return orderDetailList;
        List<OrderOnlineDetail> childList = findOrderOnlineDetailByParent(parent.getOrderOnlineDetailID(), onlineDetails);
        // The material list is loaded only when the order has at least one child line.
        List<InventoryItemMaterial> materialList = getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
        for (OrderOnlineDetail child : childList) {
            for (InventoryItemMaterial subItem : materialList) {
                // The break after a match means each child yields at most one sub-detail, even if
                // several materials share its item ID.
                if (!TextUtils.equals(child.getItemID(), subItem.getChildItemID()))
                    continue;

                OrderDetail subOrderDetail = OrderConverter.createMaterialDetailWithPrice(subItem, orderId, combo, orderType);
                // ParentID ties each material row to the combo row created above.
                subOrderDetail.setParentID(combo.getOrderDetailID());
                subOrderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                subOrderDetail.setOutOfStock(subItem.getIsOutOfStock());
                // Material rows carry no price of their own; the charge sits on the main line.
                // Their quantity comes from the online child in both branches below.
                subOrderDetail.setUnitPrice(0);
                subOrderDetail.setPrice(0);
                // Lấy số lượng của orderDetail con theo dữ liệu Online gửi lên.
                if (inventoryItem.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue())
                    subOrderDetail.setQuantity(child.getQuantity());
                else
                    subOrderDetail.setQuantity(child.getQuantity());

                subOrderDetail.setDescription(child.getNote());
                orderDetailList.add(subOrderDetail);
                break;
            }
        }

        return orderDetailList;
    }

    /**
     * Builds the main detail for an ordinary item. It then adds one sub-detail per online child
     * that matches a topping of the item by InventoryItemAdditionID. Unlike materials, toppings
     * keep the child's own price.
     */
    private List<OrderDetail> convertOrderDetailNormal(String orderId, OrderType orderType, InventoryItem inventoryItem, OrderOnlineDetail onlineDetail, List<OrderOnlineDetail> onlineDetails) {
        List<OrderDetail> orderDetailList = new ArrayList<>();
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderId, orderType);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setQuantity(onlineDetail.getQuantity());
        orderDetail.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetail.setDescription(onlineDetail.getNote());
        orderDetail.setUnitPrice(onlineDetail.getPrice());
        orderDetail.setPrice(onlineDetail.getPrice());
        orderDetailList.add(orderDetail);
        // Lấy ra danh sách chi tiết của item parent này
        List<OrderOnlineDetail> childList = findOrderOnlineDetailByParent(onlineDetail.getOrderOnlineDetailID(), onlineDetails);
        // Tạo orderDetail khi mà có orderDetailAddition
        // Check trong danh sách topping được lưu ở CSDL, xem item này có topping nào có id này. Nếu có thì add vào.
        List<InventoryItemDetailAddition> detailAdditionList = getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
        // Items with no toppings in the database, or whose lookup failed and returned null, ignore
        // any child lines sent for them.
        if (detailAdditionList == null || detailAdditionList.isEmpty())
            return orderDetailList;

        for (OrderOnlineDetail child : childList) {
            for (InventoryItemDetailAddition detailAddition : detailAdditionList) {
                // The break on a match means each child becomes at most one topping row.
                if (!TextUtils.equals(child.getInventoryItemAdditionID(), detailAddition.getInventoryItemAdditionID()))
                    continue;

                OrderDetail subOrderDetail = OrderConverter.createAdditionDetailWithPrice(detailAddition, orderId, orderDetail, orderType);
                subOrderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                subOrderDetail.setQuantity(child.getQuantity());
                // Cập nhật lại số lượng của món chính cho topping.
                subOrderDetail.setOrderDetailParentQuantity(orderDetail.getQuantity());
                // The topping price comes from the online child. For example, a child at 5000 with
                // quantity 2 keeps unit price 5000 and quantity 2.
                subOrderDetail.setUnitPrice(child.getPrice());
                subOrderDetail.setPrice(child.getPrice());

                orderDetailList.add(subOrderDetail);
                break;
            }
        }

        return orderDetailList;
    }

    /**
     * Builds the fallback row for a line whose item is not in the time-slot list: an
     * OTHER_DIFFERENT detail made only from the online line, with a fresh UUID. The amount is
     * computed here, so quantity 3 at price 25000 gives 75000. Child lines of such a parent are
     * not converted.
     */
    private OrderDetail convertOrderDetailOther(String orderId, OrderType orderType, OrderOnlineDetail onlineDetail) {
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderID(orderId);
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemName(onlineDetail.getItemName());
        orderDetail.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);
        orderDetail.setPrice(onlineDetail.getPrice());
        orderDetail.setUnitPrice(onlineDetail.getPrice());
        orderDetail.setQuantity(onlineDetail.getQuantity());
        orderDetail.setAmount(onlineDetail.getQuantity() * onlineDetail.getPrice());
        orderDetail.setUnitName(onlineDetail.getUnitName());
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setEOrderType(orderType);
        orderDetail.setOrderType(orderType.getValue());
        orderDetail.setDescription(onlineDetail.getNote());
        return orderDetail;
    }

    /**
     * Only top-level lines drive the loop; the converters pick up child lines through their
     * ParentID. A child whose ParentID matches no top-level line produces no detail. In the
     * output, each parent is followed directly by its own sub-details, in parent order.
     */
    private List<OrderDetail> convertOrderOnlineDetailToOrderDetailList(String orderId, OrderType orderType, List<OrderOnlineDetail> orderOnlineDetailList) {
        List<OrderDetail> convertedList = new ArrayList<>();
        List<OrderOnlineDetail> orderOnlineDetailParent = new ArrayList<>();
        List<OrderOnlineDetail> orderOnlineDetailChild = new ArrayList<>();

        // A null or empty ParentID marks a top-level line; every other line counts as a child.
        CollectionUtils.select(orderOnlineDetailList, i -> i.getParentID() == null || i.getParentID().isEmpty(), orderOnlineDetailParent);
        CollectionUtils.select(orderOnlineDetailList, i -> i.getParentID() != null && !i.getParentID().isEmpty(), orderOnlineDetailChild);

        for (OrderOnlineDetail parent : orderOnlineDetailParent) {
            // The branch is chosen by the online line's item type, not by the local item record.
            InventoryItemType type = InventoryItemType.getInventoryItemType(parent.getItemType());
            if (parent.getParentID() != null && !parent.getParentID().isEmpty())
                continue;

            // Whether the item is found in the time-slot list decides between an inventory-backed
            // detail and a free-standing one.
            InventoryItem inventoryItem = InventoryItemListUtils.findItemById(parent.getItemID(), inventoryItemListPolicyTimeSlot);
            if (inventoryItem != null) {
                if (type == InventoryItemType.DISH_BY_MATERIAL || type == InventoryItemType.COMBO)
                    convertedList.addAll(convertOrderDetailComboOrMaterial(orderId, orderType, inventoryItem, parent, orderOnlineDetailChild));
                else
                    convertedList.addAll(convertOrderDetailNormal(orderId, orderType, inventoryItem, parent, orderOnlineDetailChild));
            } else {
                // Gọi đến hàm convert 1 cái detail OTHER_DIFFERENT.
                convertedList.add(convertOrderDetailOther(orderId, orderType, parent));
            }

        }


        return convertedList;
    }

    /**
     * Builds a new at-restaurant order in SERVING status that reuses the online order's ID. It
     * records the current user, branch and device, and copies payment, card, voucher, coupon,
     * address and note fields from the online order.
     */
    private Order createNewOrder(OrderOnline orderOnline) {
        Order order = new Order();
        order.setEditMode(EditMode.ADD.getValue());
        order.setOrderID(orderOnline.getOrderID());
        // The number comes from the database. saveOrderDataToDatabase calls updateAutoID only when
        // OrderOnlineID is empty.
        order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
        order.setTableName(orderOnline.getTableName());
        order.setWaitingNumber(orderOnline.getOrderOnlineCode());
        order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
        CommonParam param = DetailHelper.getCommonParam();
        order.setBranchID(param.getBranchID());
        order.setEmployeeID(param.getUserID());
        order.setEmployeeName(param.getUserName());
        // This zero is overwritten below by the online order's head count, which wrapToPackage may
        // fill further from detail quantities.
        order.setNumberOfPeople(0);
        order.setCreatedEmployeeID(CommonUtils.getCachedUserId());
        order.setOrderDate(CommonUtils.getCurrentGmtDate());
        order.setCreatedDate(CommonUtils.getCurrentGmtDate());
        order.setModifiedDate(CommonUtils.getCurrentGmtDate());
        order.setCreatedBy(AppController.currentEmployee.getEmployeeCode());
        order.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
        order.setEOrderType(OrderType.AT_RESTAURANT);
        order.setEOrderStatus(OrderStatus.SERVING);
        order.setOrderOnlineID(orderOnline.getOrderOnlineID());
        order.setDeviceID(CommonUtils.getAndroidId());
        order.setPaymentAmountOrderOnline(orderOnline.getPaymentAmount());
        order.setPaymentTypeOrderOnline(orderOnline.getPaymentType());
        order.setCardIDOrderOnline(orderOnline.getCardID());
        order.setCardNameOrderOnline(orderOnline.getCardName());
        order.setCardTypeOrderOnline(orderOnline.getCardType());
        order.setPaymentStatusOrderOnline(orderOnline.getPaymentStatus());
        order.setBankAccountIDOrderOnline(orderOnline.getBankAccountID());
        order.setVoucherAmountOrderOnline(orderOnline.getVoucherAmount());
        order.setVoucherCodeOrderOnline(orderOnline.getVoucherCode());
        order.setCouponCode(orderOnline.getCouponCode());
        // With a customer ID, the phone and name come from the local customer record if it is
        // found, and from the online order otherwise. A lookup error is logged and leaves them
        // unset.
        if (order.getCustomerID() != null) {
            try {
                Customer customerById = SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID());
                if (customerById != null) {
                    order.setCustomerID(customerById.getCustomerID());
                    order.setCustomerTel(customerById.getTel());
                    order.setCustomerName(customerById.getCustomerName());
                } else {
                    order.setCustomerName(orderOnline.getCustomerName());
                    order.setCustomerTel(orderOnline.getCustomerTel());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        } else {
            order.setCustomerName(orderOnline.getCustomerName());
            order.setCustomerTel(orderOnline.getCustomerTel());
        }
        order.setProvinceOrCity(orderOnline.getProvinceOrCity());
        order.setDistrict(orderOnline.getDistrict());
        order.setWardOrCommune(orderOnline.getWardOrCommune());
        // This runs after the branch above, so the online order's name is the one kept in every
        // case; only the phone may come from the local record.
        order.setCustomerName(orderOnline.getCustomerName());
        order.setRequestDescription(orderOnline.getOrderNote());
        order.setNumberOfPeople(orderOnline.getNumberOfPeople());
        return order;
    }

    /**
     * Returns the lines whose ParentID equals parentId. The result is never null and is empty when
     * nothing matches; TextUtils.equals treats two nulls as equal.
     */
    @NonNull
    private List<OrderOnlineDetail> findOrderOnlineDetailByParent(String parentId, List<OrderOnlineDetail> orderOnlineDetailList) {
        List<OrderOnlineDetail> childList = new ArrayList<>();
        for (OrderOnlineDetail child : orderOnlineDetailList) {
            if (TextUtils.equals(child.getParentID(), parentId))
                childList.add(child);
        }
        return childList;
    }

    /**
     * With insertSyncData true, a sync record for the order and its details is written first.
     * saveOrder passes false once the server has already accepted the order.
     */
    private void saveOrderDataToDatabase(boolean insertSyncData, OrderBase orderBase, List<OrderDetailBase> detailBases, List<DinningTableReference> tableReferenceList) {
        // The sync record, the order, its details and the table references are written in one
        // transaction. If any step throws, setTransactionSuccessful is skipped, so endTransaction
        // rolls the whole set back and the exception is logged and rethrown.
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            if (insertSyncData) {
                new SyncDataCreator.SyncDataBuilder()
                        .setSyncGroupName("OrderData")
                        .set(orderBase)
                        .withDetailList(detailBases)
                        .build()
                        .insertNow();
            }
            List<OrderBase> orderBases = new ArrayList<>();
            orderBases.add(orderBase);
            // saveData takes a list, so the single order is wrapped in one.
            OrderDB.getInstance().saveData(orderBases, false);
            OrderDetailDB.getInstance().saveData(detailBases, false);
            if (tableReferenceList != null && !tableReferenceList.isEmpty()) {
                List<DinningTableReferenceBase> tableReferenceBaseList = new ArrayList<>();
                // Each reference is field-copied into its database base type before saving.
                for (DinningTableReference dinningTableReference : tableReferenceList) {
                    DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                    ObjectFieldCopier.copyFields(dinningTableReferenceBase, dinningTableReference);
                    tableReferenceBaseList.add(dinningTableReferenceBase);
                }
                // Dining-list mode uses the saveData overload with the false flag, like the order
                // and details; otherwise the one-argument overload is used.
                if (CommonUtils.dbOptionValues.isAllowDiningList())
                    DinningTableReferenceDB.getInstance().saveData(tableReferenceBaseList, false);
                else
                    DinningTableReferenceDB.getInstance().saveData(tableReferenceBaseList);
            }

            // The local order-number counter advances only for orders not linked to an online
            // order.
            if (TextUtils.isEmpty(orderBase.getOrderOnlineID()))
                SQLiteOrderBL.getInstance().updateAutoID();

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            CommonUtils.logException(e);
            throw new RuntimeException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }

    /**
     * Returns null, not an empty list, when the lookup throws, so callers must check for null.
     */
    public List<InventoryItemDetailAddition> getInventoryItemDetailAdditionByInventoryItemID(String inventoryItemID) {
        List<InventoryItemDetailAddition> inventoryItemDetailAdditionList = null;
        try {
            inventoryItemDetailAdditionList = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(inventoryItemID);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return inventoryItemDetailAdditionList;
    }

    /**
     * Loads the item's materials and then orders them: combos by sort order, other items by name
     * and price. If any step throws, the exception is logged and the list fetched so far is
     * returned as it is, possibly unsorted or null.
     */
    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemID(String InventoryItemID) {

        List<InventoryItemMaterial> inventoryItemMaterialList = null;
        try {
            inventoryItemMaterialList = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(InventoryItemID);
            // The return value of this call is not kept.
            InventoryItemListUtils.filterMaterialsByItemId(InventoryItemID, inventoryItemMaterialList);
            // The item is looked up again to read its type. If this lookup fails or returns null,
            // the exception is caught below and the list stays unsorted.
            if (SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(InventoryItemID).getEInventoryItemType() == InventoryItemType.COMBO) {
                // Sắp xếp theo sort order
                InventoryItemListUtils.sortMaterialsBySortOrder(inventoryItemMaterialList);
            } else {
                // Sắp xếp theo abc
                InventoryItemListUtils.sortMaterialsByNameAndPrice(inventoryItemMaterialList);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return inventoryItemMaterialList;
    }

    /**
     * Copies the package's order and details into database base types, then takes one of two
     * paths. Without the mobile-order-save permission, the order is written locally at once
     * together with a sync record. With it, the order is first posted through
     * SaveOrderDataBussines and written locally only on success, without a sync record. The
     * callback gets true after a completed local write and false on a failure.
     */
    public void saveOrder(SelfBookingPackage selfBookingPackage, ICallback<Boolean> callback) {
        try {
            OrderBase orderBase = new OrderBase();
            ObjectFieldCopier.copyFields(orderBase, selfBookingPackage.getOrder());
            List<OrderDetailBase> orderDetailBaseList = new ArrayList<>();
            for (OrderDetail orderDetail : selfBookingPackage.getOrderDetailList()) {
                OrderDetailBase orderDetailBase = new OrderDetailBase();
                ObjectFieldCopier.copyFields(orderDetailBase, orderDetail);
                orderDetailBaseList.add(orderDetailBase);
            }
            // The check is negated: a false permission leads to the local-plus-sync path.
            if (!PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                saveOrderDataToDatabase(true, orderBase, orderDetailBaseList, selfBookingPackage.getDinningTableReferences());
                callback.invoke(true);
                return;
            }
            // The save is posted as ADD_ORDER with no other-detail list; the local write waits for
            // the result callback.
            SaveOrderDataBussines.getInstance().postOrderMasterAndDetail(EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android,
                    orderBase, orderDetailBaseList, null, OrderActionType.ADD_ORDER,
                    new ISavingOrderResultCallback() {
                        @Override
                        public void onSaveOrderSuccess(Order order, List<OrderDetail> orderDetailList, List<OrderDetail> otherDetailList, EnumEventType.EnumOrderEventType enumOrderEventType) {
                            try {
                                // The qualified this reaches the outer instance from inside the
                                // anonymous callback, and the same base objects built above are
                                // written.
                                SelfBookingBusiness.this.saveOrderDataToDatabase(false, orderBase, orderDetailBaseList, selfBookingPackage.getDinningTableReferences());
                            } catch (Exception e) {
                                callback.invoke(false);
                                return;
                            }
                            callback.invoke(true);
                        }

                        @Override
                        public void onSaveOrderFailed() {
                            callback.invoke(false);
                        }

                        @Override
                        public void onSaveOrderFailedWithErrorType(int i) {
                            // The error type is not examined; this failure reports false like the
                            // one above.
                            callback.invoke(false);
                        }
                    });

        } catch (Exception e) {
            // Failures before the post end here, including a failed local write on the path
            // without the permission.
            CommonUtils.logException(e);
            callback.invoke(false);
        }
    }

    /**
     * Builds a SelfBookingPackage for an online order. If order is given and still exists in the
     * database, it is reloaded and edited; otherwise a new order is created from onlineOrder. On
     * any exception the error is logged and null is returned.
     */
    public SelfBookingPackage wrapToPackage(Order order, OrderOnline onlineOrder, List<OrderOnlineDetail> onlineDetails) {
        try {
            List<OrderDetail> orderDetailList;
            List<DinningTableReference> refList = null;
            Order newOrder = null;
            boolean isUnitPriceAfterVATAllowed = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
            if (order != null) {
                newOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            }

            // An order that is passed in but missing from the database also falls through to
            // creating a new order.
            if (newOrder != null) {
                newOrder.setEEditMode(EditMode.EDIT);
            } else {
                // Khởi tạo order
                newOrder = createNewOrder(onlineOrder);
                // The VAT flag and time slot are set only on new orders; an edited order keeps its
                // stored values.
                newOrder.setInventoryItemUnitPriceIncludedVAT(isUnitPriceAfterVATAllowed);
                newOrder.setTimeSlotID(mOrderTimeSlotID);
            }

            orderDetailList = convertOrderOnlineDetailToOrderDetailList(newOrder.getOrderID(), newOrder.getEOrderType(), onlineDetails);

            // Sort orders run 1 to n in conversion order, so each parent comes before its
            // sub-details. For example, a combo with two materials followed by a plain dish gives
            // 1, 2, 3, 4.
            int sort = 1;
            for (OrderDetail orderDetail : orderDetailList) {
                orderDetail.setSortOrder(sort);
                sort++;

            }

            // The head count is filled only when tracking is on and the order has none. It takes
            // the sum from AddOrderBusiness over the details, and stores 0 when that sum is not
            // positive.
            if (PermissionManager.getInstance().isTrackCustomerNumber() && newOrder.getNumberOfPeople() <= 0) {
                int sum = AddOrderBusiness.sumOrderQuantity(orderDetailList);
                if (sum > 0) {
                    newOrder.setNumberOfPeople(sum);
                } else {
                    newOrder.setNumberOfPeople(0);
                }
            }
            // Detail amounts are summed with PreciseNumber and then added to the order's existing
            // total. An edited order at 100000 that receives lines of 30000 and 45000 ends at
            // 175000.
            double totalAmount = 0;
            for (OrderDetail detail : orderDetailList) {
                totalAmount = PreciseNumber.add(detail.getAmount(), totalAmount).getValue();
            }
            newOrder.setTotalAmount(PreciseNumber.add(totalAmount, newOrder.getTotalAmount()).getValue());

            // Table Refs
            if (!CommonUtils.isNullOrBlank(onlineOrder.getTableRef())) {
                // TableRef holds a JSON list of table references. Each one gets a new ID, points
                // at this order, takes its table ID from MapObjectID, and is stamped with branch,
                // status, dates and user.
                refList = new ArrayList<>(GsonHelper.fromJsonList(onlineOrder.getTableRef(), DinningTableReference.class));
                for (DinningTableReference reference : refList) {
                    reference.setRefID(newOrder.getOrderID());
                    reference.setDinningTableReferenceID(CommonUtils.generateUuid());
                    reference.setDinningTableID(reference.getMapObjectID());
                    reference.setERefType(ReferenceType.ORDER);
                    reference.setEEditMode(EditMode.ADD);
                    reference.setBranchID(CommonUtils.getCachedBranchId());
                    reference.setOrderStatus(newOrder.getOrderStatus());
                    reference.setCreatedDate(CommonUtils.getCurrentGmtDate());
                    reference.setModifiedDate(CommonUtils.getCurrentGmtDate());
                    reference.setCreatedBy(CommonUtils.getCachedUserFullName());
                    reference.setModifiedBy(CommonUtils.getCachedUserFullName());
                }
                // When editing, the stored references are kept and only online tables whose
                // MapObjectID is not already stored are appended. For example, stored A and B with
                // online A and C give A, B, C. The combined list replaces refList.
                if (order != null && !refList.isEmpty()) {
                    List<DinningTableReference> realReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(newOrder.getOrderID());
                    for (DinningTableReference reference : refList) {
                        boolean isExistBefore = false;
                        for (DinningTableReference realRef : realReferences) {
                            if (StringUtils.equals(realRef.getMapObjectID(), reference.getMapObjectID()))
                                isExistBefore = true;
                        }
                        if (!isExistBefore) {
                            reference.setRefID(newOrder.getOrderID());
                            realReferences.add(reference);
                        }
                    }
                    refList = realReferences;
                }
                // In dining-list mode, the final references are also stored on the order as JSON.
                if (CommonUtils.dbOptionValues.isAllowDiningList()) {
                    newOrder.setDinningList(GsonHelper.getDefaultGson().toJson(refList));
                }
            }

            // refList stays null when the online order has no table reference text.
            return new SelfBookingPackage(newOrder, orderDetailList, onlineOrder, onlineDetails, refList);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }

    }
}
