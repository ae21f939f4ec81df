/*
 * Turns a delivery booking, an online-app order, or an already built Order with its details into
 * the app's Order and OrderDetail objects and returns them in a BookingDeliveryPackage. Each
 * prepareOrderData overload builds or takes an order header, stamps it with the VAT flag and the
 * time slot ID, and then converts or normalizes the detail rows. The converters split the incoming
 * rows by ParentID. They look up each top-level row among the time-slot items held in this object
 * and send it to the combo/material, normal or "other" conversion, so the output is each parent
 * line followed by its children. The five-argument constructor supplies the item list, time-slot
 * prices, time slot and locale that the converters and the Order-based overload read. The
 * no-argument constructor leaves all of these null. Only the Order-based overload fills the
 * package's OrderData, after it has assigned sort order, amounts, kitchen-send status and the
 * order total.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.business;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.DateRangeUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.RejectReasonType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderSourceType;
import vn.com.cyretro.qlnh.enums.TimeOption;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.BookingDeliveryDetail;
import vn.com.cyretro.qlnh.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnh.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.OrderOnlineDetail;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.object.view.TimeRange;

public class BookingDeliveryBusiness {
    /**
     * Searched by item ID for every top-level detail row. A row whose item is not found here
     * becomes an OTHER_DIFFERENT line priced from the row itself.
     */
    private List<InventoryItem> inventoryItemListPolicyTimeSlot;
    /**
     * Read only for COMBO items flagged to use a sale price by time slot, and only while mTimeSlot
     * is non-null.
     */
    private List<InventoryItemSalePriceByTimeSlot> mInventoryItemSalePriceByTimeSlotList;
    /**
     * Copied onto every order that the prepareOrderData overloads produce, including null when the
     * no-argument constructor was used.
     */
    private String mOrderTimeSlotID;
    /**
     * When null, the time-slot combo repricing in both combo/material converters is skipped and
     * the row's own price is kept.
     */
    private TimeSlot mTimeSlot;
    /**
     * Read only by the Order-based prepareOrderData. Any value other than VIETNAM, null included,
     * makes useLatestUnitPrice true there.
     */
    private NationalLocale mNational;

    /**
     * Leaves all five fields null, so orders get a null time slot ID and time-slot combo pricing
     * never applies.
     */
    public BookingDeliveryBusiness() {
    }

    /**
     * tạo order và order detail từ %SELFORDER
     *
     * @param bookingDelivery %SELFORDER
     * @param bookingDeliveryDetails order detail của %SELFORDER
     * @param deliveryAddress địa chỉ giao hàng
     * @return %BookingDeliveryPackage
     */
    public BookingDeliveryPackage prepareOrderData(BookingDelivery bookingDelivery, List<BookingDeliveryDetail> bookingDeliveryDetails, DeliveryAddress deliveryAddress) {
        boolean canUseNewOrderAPI = PermissionManager.getInstance().isMobileOrderSaveAllowed();
        NationalLocale nationalLocale = NationalLocale.VIETNAM;
        // The permission setting that says whether item unit prices already include VAT is
        // recorded on the new order.
        boolean isInventoryUnitPriceIncludedVAT = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
        Order order = convertOrder5FoodToOrder(bookingDelivery, deliveryAddress);
        // A null order means the caller gets null instead of a package.
        if (order != null) {
            order.setInventoryItemUnitPriceIncludedVAT(isInventoryUnitPriceIncludedVAT);
            order.setTimeSlotID(mOrderTimeSlotID);
            // The details take the order's ID, so they are built only after the header has its ID.
            // In this flow they skip sort order, amount recalculation and kitchen routing.
            List<OrderDetail> orderDetailList = convertOrderDetail5FoodToOrderDetailList(order.getOrderID(), bookingDeliveryDetails);
            // The OrderData slot stays null on this path.
            return new BookingDeliveryPackage(null, order, orderDetailList);
        }
        return null;
    }

    /**
     * The item list, price table, time slot ID, time slot and locale are kept as given and read by
     * the converters and by the Order-based prepareOrderData.
     */
    public BookingDeliveryBusiness(List<InventoryItem> inventoryItemsPolicyTimeSlot, List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlots, String mOrderTimeSlotID, TimeSlot mTimeSlot, NationalLocale national) {
        this.inventoryItemListPolicyTimeSlot = inventoryItemsPolicyTimeSlot;
        this.mInventoryItemSalePriceByTimeSlotList = inventoryItemSalePriceByTimeSlots;
        this.mOrderTimeSlotID = mOrderTimeSlotID;
        this.mTimeSlot = mTimeSlot;
        this.mNational = national;
    }

    /**
     * Normalizes an order whose header and details already exist, then copies both into OrderData
     * for the package. The package holds the same Order and list objects that were updated in
     * place.
     */
    public BookingDeliveryPackage prepareOrderData(Order order, List<OrderDetail> orderDetailList) {
        boolean canUseNewOrderAPI = PermissionManager.getInstance().isMobileOrderSaveAllowed();
        // For example, a non-VIETNAM locale gives true, which turns on kitchen area routing and
        // send-status assignment in both update paths.
        boolean useLatestUnitPrice = mNational != NationalLocale.VIETNAM;
        boolean isInventoryUnitPriceIncludedVAT = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
        if (order != null) {
            order.setInventoryItemUnitPriceIncludedVAT(isInventoryUnitPriceIncludedVAT);
            order.setTimeSlotID(mOrderTimeSlotID);
            // The permission picks the path. The service path leaves most lines NOT_SEND, while
            // the sync path marks routed lines SENT.
            if (canUseNewOrderAPI) {
                updateOrderNDetailListByService(useLatestUnitPrice, order, orderDetailList);
            } else {
                updateOrderNDetailListBySync(useLatestUnitPrice, order, orderDetailList);
            }
            // The copy must come after the update so that OrderData carries the new sort orders,
            // amounts, statuses and total.
            OrderData orderData = convertOrderAndDetailToOrderData(order, orderDetailList);
            return new BookingDeliveryPackage(orderData, order, orderDetailList);
        }
        return null;
    }

    /**
     * Field-by-field copies into the base entity types. The detail order is kept, so sort order
     * and list position stay the same.
     */
    private OrderData convertOrderAndDetailToOrderData(Order order, List<OrderDetail> orderDetailList) {
        OrderBase orderBase = new OrderBase();
        ObjectFieldCopier.copyFields(orderBase, order);
        List<OrderDetailBase> orderDetailBaseList = new ArrayList<>();
        for (OrderDetail orderDetail : orderDetailList) {
            OrderDetailBase orderDetailBase = new OrderDetailBase();
            ObjectFieldCopier.copyFields(orderDetailBase, orderDetail);
            orderDetailBaseList.add(orderDetailBase);
        }
        return new OrderData(orderBase, orderDetailBaseList);
    }

    /**
     * convert %SELFORDER Detail to OrderDetail
     */
    public List<OrderDetail> convertOrderDetail5FoodToOrderDetailList(String orderID, List<BookingDeliveryDetail> bookingDeliveryDetails) {
        // Rows with an empty or null ParentID become top-level lines. Rows with a ParentID are
        // only emitted beneath their matching parent, so a child whose parent is missing or
        // unmatched is dropped.
        List<OrderDetail> orderDetailList = new ArrayList<>();
        List<BookingDeliveryDetail> inventoryItemDetailList = new ArrayList<>();
        List<BookingDeliveryDetail> inventoryItemDetailAdditionList = new ArrayList<>();
        // CollectionUtils.select appends the matching rows to the given output list. A null source
        // list leaves both lists empty, and the result is then an empty list.
        CollectionUtils.select(bookingDeliveryDetails, new Predicate<BookingDeliveryDetail>() {
            @Override
            public boolean evaluate(BookingDeliveryDetail object) {
                return object.getParentID() == null || object.getParentID().isEmpty();
            }
        }, inventoryItemDetailList);
        CollectionUtils.select(bookingDeliveryDetails, new Predicate<BookingDeliveryDetail>() {
            @Override
            public boolean evaluate(BookingDeliveryDetail object) {
                return object.getParentID() != null && !object.getParentID().isEmpty();
            }
        }, inventoryItemDetailAdditionList);
        for (BookingDeliveryDetail s5fOrderDetail : inventoryItemDetailList) {
            // The converter is chosen by the incoming row's menu type, not by the type stored on
            // the inventory item.
            InventoryItemType mInventoryItemType = InventoryItemType.getInventoryItemType(s5fOrderDetail.getMenuType());
            //Kiểm tra nếu là addition thì bỏ qua (parentID khác rỗng thì bỏ qua)
            if ((s5fOrderDetail.getParentID() != null) && (!s5fOrderDetail.getParentID().isEmpty()))
                continue;
            // Time-slot items are looked up by the row's item ID. This decides whether the row
            // keeps catalog data or falls back to an "other" line.
            InventoryItem inventoryItem = InventoryItemListUtils.findItemById(s5fOrderDetail.getItemID(), inventoryItemListPolicyTimeSlot);
            if (inventoryItem != null) {
                List<OrderDetail> orderDetails;
                // DISH_BY_MATERIAL and COMBO build their children from the item's materials. Every
                // other type builds them from its configured additions.
                if (mInventoryItemType == InventoryItemType.DISH_BY_MATERIAL || mInventoryItemType == InventoryItemType.COMBO) {
                    orderDetails = convertOrderDetailComboOrMaterial(orderID, inventoryItem, s5fOrderDetail, inventoryItemDetailAdditionList);
                } else {
                    orderDetails = convertOrderDetailNormal(orderID, inventoryItem, s5fOrderDetail, inventoryItemDetailAdditionList);
                }
                // The parent and its children are added as one block, which keeps each parent
                // directly ahead of its child lines.
                orderDetailList.addAll(orderDetails);
            } else {
                // Items not found still produce a line built only from the incoming row's name,
                // price, quantity and total.
                OrderDetail orderDetail = convertOrderDetailOther(orderID, s5fOrderDetail);
                if (orderDetail != null)
                    orderDetailList.add(orderDetail);
            }
        }
        return orderDetailList;
    }

    /**
     * Collects, in source order, the rows whose ParentID equals parentId. TextUtils.equals
     * compares null-safely, and the result is a new, possibly empty list.
     */
    @NonNull
    private List<BookingDeliveryDetail> findBookingDeliveryByParent(String parentId, List<BookingDeliveryDetail> sourceList) {
        List<BookingDeliveryDetail> additions = new ArrayList<>();
        for (BookingDeliveryDetail bookingDeliveryDetail : sourceList) {
            if (TextUtils.equals(bookingDeliveryDetail.getParentID(), parentId)) {
                additions.add(bookingDeliveryDetail);
            }
        }
        return additions;
    }

    /**
     * tạo order từ %SELFORDER
     *
     * @param bookingDelivery %SELFORDER
     * @param deliveryAddress địa chỉ giao hàng
     * @return order
     */
    public Order convertOrder5FoodToOrder(BookingDelivery bookingDelivery, DeliveryAddress deliveryAddress) {
        // The header comes from createNewOrder. The fields set below overwrite its customer name
        // and fill in the delivery address.
        Order order = createNewOrder(bookingDelivery);
        // This replaces the name createNewOrder set, even one taken from a matched local customer.
        order.setCustomerName(bookingDelivery.getMembershipName());
        // The address is the address note, a comma and the full address. With a null note, "12
        // Main St" becomes ", 12 Main St".
        String address = (deliveryAddress.getNote() == null ? "" : deliveryAddress.getNote()) + ", " + deliveryAddress.getAddressFull();
        order.setShippingAddress(address);
        order.setOrderStatus(OrderStatus.NOT_PROCESS.getValue());
        // Produces "FullName, Phone", and a non-empty booking note is appended after another
        // comma, giving "Name, Phone, Note".
        order.setPaymentDescription(String.format("%s, %s", deliveryAddress.getFullName(), deliveryAddress.getPhoneNumber()));
        if (!TextUtils.isEmpty(bookingDelivery.getNote()))
            order.setPaymentDescription(String.format("%s, %s", order.getPaymentDescription(), bookingDelivery.getNote()));

        order.setRequestDescription(bookingDelivery.getNote());
        // For "deliver now" the due time is the device's current time plus 30 minutes, so an order
        // placed at 10:45 is due at 11:15. Otherwise the booking's own due date is used.
        if (bookingDelivery.isDeliveryNow()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MINUTE, 30);
            order.setShippingDueDate(calendar.getTime());
        } else {
            order.setShippingDueDate(bookingDelivery.getShippingDueDate());
        }
        order.setProvinceOrCity(deliveryAddress.getProvinceOrCity());
        order.setDistrict(deliveryAddress.getDistrict());
        order.setWardOrCommune(deliveryAddress.getWardOrCommune());
        return order;
    }

    /**
     * Builds an ADD-mode DELIVERY order header from the booking and the current branch and user.
     * Any exception is logged and null is returned.
     */
    public Order createNewOrder(BookingDelivery bookingDelivery) {
        try {
            Order order = new Order();
            order.setEditMode(EditMode.ADD.getValue());
            // The booking's order ID is reused when present, so the same booking maps to the same
            // order ID. Otherwise a fresh UUID is used.
            String orderID = bookingDelivery.getOrderId() == null ? CommonUtils.generateUuid() : bookingDelivery.getOrderId();
            order.setOrderID(orderID);
            // Each call draws a reference number from the order store, even if the order is later
            // discarded.
            order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
            order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
            CommonParam commonParam = DetailHelper.getCommonParam();
            order.setBranchID(commonParam.getBranchID());
            order.setEmployeeID(commonParam.getUserID());
            order.setEmployeeName(commonParam.getUserName());
            order.setNumberOfPeople(0);
            order.setCreatedEmployeeID(CommonUtils.getCachedUserId());
            Date orderDate = CommonUtils.getCurrentGmtDate();
            order.setOrderDate(orderDate);
            order.setEOrderType(OrderType.DELIVERY);
            order.setEOrderStatus(OrderStatus.SERVING);
            order.setBookingDeliveryID(bookingDelivery.getBookingDeliveryID());
            order.setDeviceID(CommonUtils.getAndroidId());
            // With a membership ID, the local customer found by that ID supplies ID, phone and
            // name. Without a match, or without a membership ID, the booking's membership name and
            // phone are used.
            if (bookingDelivery.getMembershipId() != null) {
                Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipID(String.valueOf(bookingDelivery.getMembershipId()));
                if (customer != null) {
                    order.setCustomerID(customer.getCustomerID());
                    order.setCustomerTel(customer.getTel());
                    order.setCustomerName(customer.getCustomerName());
                } else {
                    order.setCustomerName(bookingDelivery.getMembershipName());
                    order.setCustomerTel(bookingDelivery.getMembershipTel());
                }
            } else {
                order.setCustomerName(bookingDelivery.getMembershipName());
                order.setCustomerTel(bookingDelivery.getMembershipTel());
            }
            return order;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Returns two dates: todayRange's start moved back seven days, and todayRange's end. Together
     * they span today plus the seven days before it.
     */
    public Date[] getBookingDeliveryRangeDate() {
        Date[] range = new Date[2];
        TimeRange todayRange = DateRangeUtils.todayRange();
        Calendar cal = Calendar.getInstance();
        cal.setTime(todayRange.getFromDate());
        // Adding to DAY_OF_YEAR rolls over month and year, so seven days before the third of a
        // month lands in the previous month.
        cal.add(Calendar.DAY_OF_YEAR, -7);
        range[0] = cal.getTime();
        range[1] = todayRange.getToDate();
        return range;
    }

    /**
     * Loads the item's materials and keeps the ones for this item. COMBO items sort by sort order
     * and all other types by name and price.
     */
    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemID(String inventoryItemID) {
        List<InventoryItemMaterial> materialList = null;
        try {
            materialList = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItemID);
            InventoryItemListUtils.filterMaterialsByItemId(inventoryItemID, materialList);
            // The item's type is re-read from the database to choose the sort, separately from the
            // time-slot item list.
            InventoryItem combo = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemID);
            if (combo != null && combo.getEInventoryItemType() == InventoryItemType.COMBO) {
                InventoryItemListUtils.sortMaterialsBySortOrder(materialList);
            } else {
                InventoryItemListUtils.sortMaterialsByNameAndPrice(materialList);
            }
        } catch (Exception e) {
            // On an exception the method returns whatever materialList held at that point, which
            // is null if the load itself threw.
            CommonUtils.logException(e);
        }
        return materialList;
    }

    /**
     * Returns the item's configured additions, or null when the lookup throws. The callers check
     * for both null and empty.
     */
    public List<InventoryItemDetailAddition> getInventoryItemDetailAdditionByInventoryItemID(String inventoryItemID) {
        try {
            return SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(inventoryItemID);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Builds an OTHER_DIFFERENT line under a fresh UUID. Price and unit price both come from the
     * row's price, and the amount is the row's total taken as given. Unlike the online variant, no
     * order type is set.
     */
    private OrderDetail convertOrderDetailOther(String orderId, BookingDeliveryDetail s5fOrderDetail) {
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderID(orderId);
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemName(s5fOrderDetail.getMenuName());
        orderDetail.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);
        orderDetail.setPrice(s5fOrderDetail.getPrice());
        orderDetail.setUnitPrice(s5fOrderDetail.getPrice());
        orderDetail.setQuantity(s5fOrderDetail.getQuantity());
        orderDetail.setAmount(s5fOrderDetail.getTotalAmount());
        orderDetail.setUnitName(s5fOrderDetail.getUnitName());
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setDescription(s5fOrderDetail.getNote());
        return orderDetail;
    }

    /**
     * Creates the parent line for a combo or by-material dish, then one zero-priced child line for
     * each child row that matches one of the item's materials. Child rows with no matching
     * material are dropped.
     */
    private List<OrderDetail> convertOrderDetailComboOrMaterial(String orderID, InventoryItem inventoryItem,
                                                                BookingDeliveryDetail s5fOrderDetail,
                                                                List<BookingDeliveryDetail> inventoryItemDetailAdditionList) {
        List<OrderDetail> orderDetailList = new ArrayList<>();
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, OrderType.DELIVERY);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setQuantity(s5fOrderDetail.getQuantity());
        orderDetail.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetail.setDescription(s5fOrderDetail.getNote());
        orderDetail.setPrice(s5fOrderDetail.getPrice());
        orderDetail.setUnitPrice(s5fOrderDetail.getPrice());
        // Only COMBO items that use time-slot sale prices are repriced, and only if the table has
        // an entry for this item and slot. Otherwise the row's price stays.
        if (inventoryItem.getInventoryItemType() == InventoryItemType.COMBO.getValue()
                && inventoryItem.isUsedSalePriceByTimeSlot()
                && mTimeSlot != null) {
            InventoryItemSalePriceByTimeSlot key = InventoryItemListUtils.findPriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), mInventoryItemSalePriceByTimeSlotList, mTimeSlot);
            if (key != null) {
                orderDetail.setUnitPrice(key.getSalePrice());
                orderDetail.setPrice(key.getSalePrice());
            }
        }
        orderDetailList.add(orderDetail);
        // Materials are queried only when the booking contains at least one child row.
        if (!inventoryItemDetailAdditionList.isEmpty()) {
            // Child rows are found by this row's detail ID, which their ParentID must equal.
            List<BookingDeliveryDetail> s5fInventoryItemDetailAdditionList = findBookingDeliveryByParent(s5fOrderDetail.getDetailID(), inventoryItemDetailAdditionList);
            List<InventoryItemMaterial> inventoryItemMaterialList = getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
            for (BookingDeliveryDetail s5fInventoryItemDetailAddition : s5fInventoryItemDetailAdditionList) {
                for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterialList) {
                    // A child matches when its item ID equals the material's child item ID.
                    if (TextUtils.equals(s5fInventoryItemDetailAddition.getItemID(), inventoryItemMaterial.getChildItemID())) {
                        OrderDetail orderDetailMaterial = OrderConverter.createMaterialDetailWithPrice(inventoryItemMaterial, orderID, orderDetail, OrderType.DELIVERY);
                        // The parent link is set to the new parent line's generated detail ID, not
                        // to the booking's detail ID.
                        orderDetailMaterial.setParentID(orderDetail.getOrderDetailID());
                        orderDetailMaterial.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        orderDetailMaterial.setOutOfStock(inventoryItemMaterial.getIsOutOfStock());
                        // Price and unit price are forced to zero whatever
                        // createMaterialDetailWithPrice set, so child lines add nothing to the
                        // amount.
                        orderDetailMaterial.setUnitPrice(0d);
                        orderDetailMaterial.setPrice(0d);
                        // A by-material dish takes the child row's own quantity. A combo scales
                        // the material quantity by the parent quantity, so 2 per combo with 3
                        // combos gives 6.
                        if (inventoryItem.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                            orderDetailMaterial.setQuantity(s5fInventoryItemDetailAddition.getQuantity());
                        } else {
                            orderDetailMaterial.setQuantity(inventoryItemMaterial.getQuantity() * orderDetail.getQuantity());
                        }
                        orderDetailList.add(orderDetailMaterial);
                        // Only the first matching material produces a line for each child row.
                        break;
                    }
                }
            }
        }
        return orderDetailList;
    }

    /**
     * Creates a normal item line. When the row's has-addition flag is set, each child row that
     * matches one of the item's configured additions gets its own line after the parent.
     */
    private List<OrderDetail> convertOrderDetailNormal(String orderID, InventoryItem inventoryItem, BookingDeliveryDetail s5fOrderDetail, List<BookingDeliveryDetail> inventoryItemDetailAdditionList) {
        List<OrderDetail> orderDetailList = new ArrayList<>();
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, OrderType.DELIVERY);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setQuantity(s5fOrderDetail.getQuantity());
        orderDetail.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetail.setDescription(s5fOrderDetail.getNote());
        orderDetail.setUnitPrice(s5fOrderDetail.getPrice());
        orderDetail.setPrice(s5fOrderDetail.getPrice());
        //convert AddOn
        if (s5fOrderDetail.isHasAddition()) {
            orderDetailList.add(orderDetail);
            List<BookingDeliveryDetail> bookingDeliveryDetails = findBookingDeliveryByParent(s5fOrderDetail.getDetailID(), inventoryItemDetailAdditionList);
            // Additions are looked up by the inventory item ID that OrderConverter put on the new
            // parent line.
            List<InventoryItemDetailAddition> inventoryItemDetailAdditionList2 = getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
            if (inventoryItemDetailAdditionList2 != null && !inventoryItemDetailAdditionList2.isEmpty()) {
                for (BookingDeliveryDetail s5FOrderDetailAddition : bookingDeliveryDetails) {
                    for (InventoryItemDetailAddition inventoryItemDetailAddition : inventoryItemDetailAdditionList2) {
                        // A child row matches an addition when its addition ID equals the
                        // configured inventory item addition ID.
                        if (TextUtils.equals(s5FOrderDetailAddition.getItemAdditionID(), inventoryItemDetailAddition.getInventoryItemAdditionID())) {
                            OrderDetail orderDetailAddition = OrderConverter.createAdditionDetailWithPrice(inventoryItemDetailAddition, orderID, orderDetail, OrderType.DELIVERY);
                            orderDetailAddition.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            // An addition line keeps the child row's own quantity and price and
                            // records the parent's quantity next to it.
                            orderDetailAddition.setQuantity(s5FOrderDetailAddition.getQuantity());
                            orderDetailAddition.setOrderDetailParentQuantity(orderDetail.getQuantity());
                            orderDetailAddition.setPrice(s5FOrderDetailAddition.getPrice());
                            orderDetailAddition.setUnitPrice(s5FOrderDetailAddition.getPrice());
                            orderDetailList.add(orderDetailAddition);
                            break;
                        }
                    }
                }
            }
        } else {
            orderDetailList.add(orderDetail);
        }
        return orderDetailList;
    }

    /**
     * Builds three reasons from string resources, which needs the application instance. The first
     * is OUT_OF_STOCK, and the other two share OTHER and differ only in their text.
     */
    public static List<CancelBookingDeliveryReason> getCancelBookingDeliveryReasonList() {
        List<CancelBookingDeliveryReason> cancelBookingDeliveryReasons = new ArrayList<>();
        cancelBookingDeliveryReasons.add(new CancelBookingDeliveryReason(RejectReasonType.OUT_OF_STOCK, MyApplication.getInstance().getResources().getString(R.string.item_reject_booking_delivery_reason_out_of_stock)));
        cancelBookingDeliveryReasons.add(new CancelBookingDeliveryReason(RejectReasonType.OTHER, MyApplication.getInstance().getResources().getString(R.string.item_reject_booking_delivery_reason_temporarily_off)));
        cancelBookingDeliveryReasons.add(new CancelBookingDeliveryReason(RejectReasonType.OTHER, MyApplication.getInstance().getResources().getString(R.string.common_label_other)));
        return cancelBookingDeliveryReasons;
    }

    /**
     * Gives each detail, in list order, sort orders 0, 1, 2 and so on, sets ADD mode, and
     * recomputes the amount as quantity times unit price. It then sets the order total to the
     * rounded sum of the lines.
     */
    private void updateOrderNDetailListByService(boolean useLatestUnitPrice, Order order, List<OrderDetail> orderDetailList) {
        boolean applyMultipleKitchenServer = PermissionManager.getInstance().canServeMultiDish();
        SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        // One group ID is generated for each call and shared by every line routed by area in this
        // order.
        String sendKitchenBarGroupID = CommonUtils.generateUuid();
        String kitchenServerID = KitchenPrintHelper.getPrintKitchenAreaId();
        order.setEditMode(EditMode.ADD.getValue());
        int sortOrder = 0;
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                orderDetail.setSortOrder(sortOrder);
                sortOrder++;
                orderDetail.setEEditMode(EditMode.ADD);
                // PreciseNumber does the multiplication, so 3 lines at 25000 give exactly 75000.
                orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue());
                // When useLatestUnitPrice is false, area and status are left as the converters set
                // them, usually NOT_SEND.
                if (useLatestUnitPrice) {
                    // With multi-dish serving, every line goes to the print kitchen area. It stays
                    // NOT_SEND and unprinted when printing goes through a PC or a direct printer,
                    // and otherwise it is marked SENT and printed.
                    if (applyMultipleKitchenServer) {
                        orderDetail.setAreaServiceID(kitchenServerID);
                        if (CommonUtils.isPrintOrderViaPc()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            orderDetail.setPrintStatus(false);
                        } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            orderDetail.setPrintStatus(false);
                        } else {
                            orderDetail.setPrintStatus(true);
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        }
                    } else {
                        // Otherwise the order store assigns each line's area from the send-by-area
                        // setting. The line is grouped and left NOT_SEND and unprinted.
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, sendOrderByArea);
                        orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        orderDetail.setPrintStatus(false);
                    }
                }
            }
        }
        // The total is computed even when the list is null or empty, in which case it comes from
        // calculateOrderTotal of that input.
        order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(orderDetailList)));
    }

    /**
     * Does the same sort-order, edit-mode and amount work as the service path, but assigns
     * statuses differently. Direct-printer and area-routed lines are marked SENT, and when
     * useLatestUnitPrice is false every line is set explicitly to NOT_SEND and unprinted.
     */
    private void updateOrderNDetailListBySync(boolean useLatestUnitPrice, Order order, List<OrderDetail> orderDetailList) {
        boolean applyMultipleKitchenServer = PermissionManager.getInstance().canServeMultiDish();
        SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        String sendKitchenBarGroupID = CommonUtils.generateUuid();
        String kitchenServerID = KitchenPrintHelper.getPrintKitchenAreaId();
        int sortOrder = 0;
        order.setEditMode(EditMode.ADD.getValue());
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                orderDetail.setSortOrder(sortOrder);
                sortOrder++;
                orderDetail.setEEditMode(EditMode.ADD);
                orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue());
                if (useLatestUnitPrice) {
                    if (applyMultipleKitchenServer) {
                        // In this path the area is set after the status branch. Only the
                        // PC-printing case leaves the line NOT_SEND.
                        if (CommonUtils.isPrintOrderViaPc()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            orderDetail.setPrintStatus(false);
                        } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            orderDetail.setPrintStatus(false);
                        } else {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            orderDetail.setPrintStatus(true);
                        }
                        orderDetail.setAreaServiceID(kitchenServerID);
                    } else {
                        // Area routing reuses the one group ID from this call and marks the line
                        // SENT without printing.
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, sendOrderByArea);
                        orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        orderDetail.setPrintStatus(false);
                    }
                } else {
                    // Without the latest-price rule every line is reset to NOT_SEND and unprinted,
                    // whatever the converters set.
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetail.setPrintStatus(false);
                }
            }
        }
        // The rounded total is taken after all line amounts have been recomputed.
        order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(orderDetailList)));
    }

    /**
     * @param order đơn hàng của app %Online Order
     * @param orderOnlineDetailList danh sách chi tiết đơn của %Online Order
     * @return %BookingDeliveryPackage
     */
    public BookingDeliveryPackage prepareOrderData(OrderOnline order, List<OrderOnlineDetail> orderOnlineDetailList) {
        // The VAT flag comes from permissions. The OrderData slot is left null, as in the booking
        // flow.
        boolean isInventoryUnitPriceIncludedVAT = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
        Order orderConvert = convertOrderOnlineToOrder(order);
        if (orderConvert != null) {
            orderConvert.setInventoryItemUnitPriceIncludedVAT(isInventoryUnitPriceIncludedVAT);
            orderConvert.setTimeSlotID(mOrderTimeSlotID);
            // The order type already chosen from the online order is handed down so that every
            // detail line gets the same type.
            List<OrderDetail> orderDetailList = convertOrderOnlineDetailToOrderDetailList(orderConvert.getOrderID(), orderConvert.getEOrderType(), orderOnlineDetailList);
            return new BookingDeliveryPackage(null, orderConvert, orderDetailList);
        }
        return null;
    }

    /**
     * tạo order từ app %Online Order
     *
     * @param orderOnline app %Online Order
     * @return order
     */
    private Order convertOrderOnlineToOrder(OrderOnline orderOnline) {
        // Returns null whenever createNewOrder does, whether the input is null or building the
        // header threw.
        Order order = createNewOrder(orderOnline);
        if (order != null) {
            // Name and address come straight from the online order, overwriting the name set in
            // createNewOrder.
            order.setTableName(orderOnline.getTableName());
            order.setCustomerName(orderOnline.getCustomerName());
            order.setShippingAddress(orderOnline.getShippingAddress());
            order.setOrderStatus(OrderStatus.NOT_PROCESS.getValue());
            // Produces "Name, Tel", and a non-empty order note is appended as a third part.
            order.setPaymentDescription(String.format("%s, %s", orderOnline.getCustomerName(), orderOnline.getCustomerTel()));
            if (!TextUtils.isEmpty(orderOnline.getOrderNote()))
                order.setPaymentDescription(String.format("%s, %s", order.getPaymentDescription(), orderOnline.getOrderNote()));
            order.setRequestDescription(orderOnline.getOrderNote());
            // For "now" orders the due time is the current time plus 30 minutes. A scheduled order
            // without a due date keeps none.
            if (orderOnline.getShippingTimeType() == TimeOption.Now.getValue()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.MINUTE, 30);
                order.setShippingDueDate(calendar.getTime());
            } else if (orderOnline.getShippingDueDate() != null) {
                order.setShippingDueDate(orderOnline.getShippingDueDate());
            }
            //Đặt bàn tại cửa hàng từ Online Order
            if (orderOnline.getOrderOnlineType() == OrderSourceType.Store.getValue()) {
                String notesDetail = orderOnline.getOrderNote() == null ? "" : orderOnline.getOrderNote();
                order.setRequestDescription(String.format("%s %s", String.format(MyApplication.getAppContext().getString(R.string.message_note_send_kitchen_order_online),
                        DateUtils2.formatDate(order.getShippingDueDate(), "dd/MM/yyyy hh:mm a")), notesDetail));
            }
        }
        return order;
    }

    /**
     * tạo order từ %Online Order
     *
     * @param orderOnline %Online Order
     * @return order
     */
    private Order createNewOrder(OrderOnline orderOnline) {
        // A null online order gives null, and any exception while building is logged and also
        // gives null.
        if (orderOnline != null) {
            try {
                Order order = new Order();
                order.setEditMode(EditMode.ADD.getValue());
                String orderID = orderOnline.getOrderID() == null ? CommonUtils.generateUuid() : orderOnline.getOrderID();
                order.setOrderID(orderID);
                // The online code serves as both the order number and the waiting number, so no
                // local reference number is drawn.
                order.setOrderNo(orderOnline.getOrderOnlineCode());
                order.setWaitingNumber(orderOnline.getOrderOnlineCode());
                order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                CommonParam commonParam = DetailHelper.getCommonParam();
                order.setBranchID(commonParam.getBranchID());
                order.setEmployeeID(commonParam.getUserID());
                order.setEmployeeName(commonParam.getUserName());
                order.setNumberOfPeople(0);
                order.setCreatedEmployeeID(CommonUtils.getCachedUserId());
                Date orderDate = CommonUtils.getCurrentGmtDate();
                order.setOrderDate(orderDate);
                // Only Ship orders become DELIVERY. Every other type, Store included, becomes
                // BRING_HOME.
                order.setEOrderType(orderOnline.getOrderOnlineType() == OrderSourceType.Ship.getValue() ? OrderType.DELIVERY : OrderType.BRING_HOME);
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
                // The voucher code also becomes the order's coupon code.
                order.setCouponCode(orderOnline.getVoucherCode());
                // The delivery fee is kept only for Ship orders and set to 0 for all others.
                order.setDeliveryAmount(orderOnline.getOrderOnlineType() == OrderSourceType.Ship.getValue() ? orderOnline.getDeliveryAmount() : 0);
                // A local customer record is used only when the order already holds a customer ID.
                // Otherwise, or without a match, the online name and phone are used.
                if (order.getCustomerID() != null) {
                    Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID());
                    if (customer != null) {
                        order.setCustomerID(customer.getCustomerID());
                        order.setCustomerTel(customer.getTel());
                        order.setCustomerName(customer.getCustomerName());
                    } else {
                        order.setCustomerName(orderOnline.getCustomerName());
                        order.setCustomerTel(orderOnline.getCustomerTel());
                    }
                } else {
                    order.setCustomerName(orderOnline.getCustomerName());
                    order.setCustomerTel(orderOnline.getCustomerTel());
                }
                order.setProvinceOrCity(orderOnline.getProvinceOrCity());
                order.setDistrict(orderOnline.getDistrict());
                order.setWardOrCommune(orderOnline.getWardOrCommune());
                return order;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return null;
    }

    /**
     * convert %Online Order Detail to OrderDetail
     */
    private List<OrderDetail> convertOrderOnlineDetailToOrderDetailList(String orderID, OrderType orderType, List<OrderOnlineDetail> orderOnlineDetailList) {
        // Splits rows the same way as the booking converter, by empty or null ParentID. A null
        // source list gives an empty result.
        List<OrderDetail> orderDetailList = new ArrayList<>();
        List<OrderOnlineDetail> inventoryItemDetailList = new ArrayList<>();
        List<OrderOnlineDetail> inventoryItemDetailAdditionList = new ArrayList<>();
        CollectionUtils.select(orderOnlineDetailList, new Predicate<OrderOnlineDetail>() {
            @Override
            public boolean evaluate(OrderOnlineDetail object) {
                return object.getParentID() == null || object.getParentID().isEmpty();
            }
        }, inventoryItemDetailList);
        CollectionUtils.select(orderOnlineDetailList, new Predicate<OrderOnlineDetail>() {
            @Override
            public boolean evaluate(OrderOnlineDetail object) {
                return object.getParentID() != null && !object.getParentID().isEmpty();
            }
        }, inventoryItemDetailAdditionList);
        for (OrderOnlineDetail orderOnlineDetail : inventoryItemDetailList) {
            // The converter is chosen by the row's item type. The DISH_BY_MATERIAL and COMBO types
            // go to the material-based converter.
            InventoryItemType mInventoryItemType = InventoryItemType.getInventoryItemType(orderOnlineDetail.getItemType());
            //Kiểm tra nếu là addition thì bỏ qua (parentID khác rỗng thì bỏ qua)
            if ((orderOnlineDetail.getParentID() != null) && (!orderOnlineDetail.getParentID().isEmpty()))
                continue;
            // Items missing from the time-slot list fall through to an "other" line, which is
            // added without a null check because that converter always returns a line.
            InventoryItem inventoryItem = InventoryItemListUtils.findItemById(orderOnlineDetail.getItemID(), inventoryItemListPolicyTimeSlot);
            if (inventoryItem != null) {
                List<OrderDetail> orderDetails;
                if (mInventoryItemType == InventoryItemType.DISH_BY_MATERIAL || mInventoryItemType == InventoryItemType.COMBO) {
                    orderDetails = convertOrderDetailComboOrMaterial(orderID, orderType, inventoryItem, orderOnlineDetail, inventoryItemDetailAdditionList);
                } else {
                    orderDetails = convertOrderDetailNormal(orderID, orderType, inventoryItem, orderOnlineDetail, inventoryItemDetailAdditionList);
                }
                orderDetailList.addAll(orderDetails);
            } else {
                OrderDetail orderDetail = convertOrderDetailOther(orderID, orderType, orderOnlineDetail);
                orderDetailList.add(orderDetail);
            }
        }
        return orderDetailList;
    }

    /**
     * Collects, in source order, the rows whose ParentID equals parentId, comparing null-safely.
     * It returns a new, possibly empty list.
     */
    @NonNull
    private List<OrderOnlineDetail> findOrderOnlineDetailByParent(String parentId, List<OrderOnlineDetail> sourceList) {
        List<OrderOnlineDetail> additions = new ArrayList<>();
        for (OrderOnlineDetail bookingDeliveryDetail : sourceList) {
            if (TextUtils.equals(bookingDeliveryDetail.getParentID(), parentId)) {
                additions.add(bookingDeliveryDetail);
            }
        }
        return additions;
    }

    /**
     * tạo OrderDetail của món ăn thường
     *
     * @param orderId                    order id
     * @param inventoryItem              món ăn
     * @param orderOnlineDetail          chi tiết đơn của %Online Order
     * @param inventoryItemDetailAddList danh sách món ăn add on
     * @return OrderDetail của món ăn
     */
    private List<OrderDetail> convertOrderDetailNormal(String orderId, OrderType orderType, InventoryItem inventoryItem, OrderOnlineDetail orderOnlineDetail, List<OrderOnlineDetail> inventoryItemDetailAddList) {
        // Unlike the booking variant, this one always looks for additions and has no has-addition
        // flag to check.
        List<OrderDetail> orderDetailList = new ArrayList<>();
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderId, orderType);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setQuantity(orderOnlineDetail.getQuantity());
        orderDetail.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetail.setDescription(orderOnlineDetail.getNote());
        orderDetail.setUnitPrice(orderOnlineDetail.getPrice());
        orderDetail.setPrice(orderOnlineDetail.getPrice());
        orderDetailList.add(orderDetail);
        // Children are found by the parent row's online detail ID.
        List<OrderOnlineDetail> onlineAdditions = findOrderOnlineDetailByParent(orderOnlineDetail.getOrderOnlineDetailID(), inventoryItemDetailAddList);
        List<InventoryItemDetailAddition> inventoryItemDetailAdditions = getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
        if (inventoryItemDetailAdditions != null && !inventoryItemDetailAdditions.isEmpty()) {
            for (OrderOnlineDetail onlineDetailAddition : onlineAdditions) {
                for (InventoryItemDetailAddition inventoryItemDetailAddition : inventoryItemDetailAdditions) {
                    // Both sides are compared on the inventory item addition ID, and only the
                    // first match for each child row produces a line.
                    if (TextUtils.equals(onlineDetailAddition.getInventoryItemAdditionID(), inventoryItemDetailAddition.getInventoryItemAdditionID())) {
                        OrderDetail orderDetailAddition = OrderConverter.createAdditionDetailWithPrice(inventoryItemDetailAddition, orderId, orderDetail, orderType);
                        orderDetailAddition.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        orderDetailAddition.setQuantity(onlineDetailAddition.getQuantity());
                        orderDetailAddition.setOrderDetailParentQuantity(orderDetail.getQuantity());
                        orderDetailAddition.setUnitPrice(onlineDetailAddition.getPrice());
                        orderDetailAddition.setPrice(onlineDetailAddition.getPrice());
                        orderDetailList.add(orderDetailAddition);
                        break;
                    }
                }
            }
        }
        return orderDetailList;
    }

    /**
     * tạo OrderDetail của nguyên vật liệu và food combo
     *
     * @param orderID                    order id
     * @param inventoryItem              món ăn
     * @param orderOnlineDetail          chi tiết đơn của %Online Order
     * @param inventoryItemDetailAddList danh sách nguyên vật liệu hoặc các món trong food combo
     * @return OrderDetail của món ăn
     */
    private List<OrderDetail> convertOrderDetailComboOrMaterial(String orderID, OrderType orderType, InventoryItem inventoryItem, OrderOnlineDetail orderOnlineDetail, List<OrderOnlineDetail> inventoryItemDetailAddList) {
        // The parent line gets the given order type. A COMBO using time-slot prices is repriced
        // from the table when an entry exists.
        List<OrderDetail> orderDetailList = new ArrayList<>();
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, orderType);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setQuantity(orderOnlineDetail.getQuantity());
        orderDetail.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetail.setDescription(orderOnlineDetail.getNote());
        orderDetail.setUnitPrice(orderOnlineDetail.getPrice());
        orderDetail.setPrice(orderOnlineDetail.getPrice());
        if (inventoryItem.getInventoryItemType() == InventoryItemType.COMBO.getValue()
                && inventoryItem.isUsedSalePriceByTimeSlot()
                && mTimeSlot != null) {
            InventoryItemSalePriceByTimeSlot key = InventoryItemListUtils.findPriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), mInventoryItemSalePriceByTimeSlotList, mTimeSlot);
            if (key != null) {
                orderDetail.setUnitPrice(key.getSalePrice());
                orderDetail.setPrice(key.getSalePrice());
            }
        }
        orderDetailList.add(orderDetail);
        // Materials are loaded only if at least one child row exists anywhere in the order.
        if (!inventoryItemDetailAddList.isEmpty()) {
            List<OrderOnlineDetail> onlineAdditions = findOrderOnlineDetailByParent(orderOnlineDetail.getOrderOnlineDetailID(), inventoryItemDetailAddList);
            List<InventoryItemMaterial> inventoryItemMaterialList = getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
            for (OrderOnlineDetail onlineDetailAddition : onlineAdditions) {
                for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterialList) {
                    if (TextUtils.equals(onlineDetailAddition.getItemID(), inventoryItemMaterial.getChildItemID())) {
                        OrderDetail orderDetailMaterial = OrderConverter.createMaterialDetailWithPrice(inventoryItemMaterial, orderID, orderDetail, orderType);
                        orderDetailMaterial.setParentID(orderDetail.getOrderDetailID());
                        orderDetailMaterial.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        orderDetailMaterial.setOutOfStock(inventoryItemMaterial.getIsOutOfStock());
                        // Material children are priced at zero. A by-material dish takes the child
                        // row's quantity, and a combo takes the material quantity times the parent
                        // quantity, so 1 with 4 combos gives 4.
                        orderDetailMaterial.setUnitPrice(0d);
                        orderDetailMaterial.setPrice(0d);
                        if (inventoryItem.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                            orderDetailMaterial.setQuantity(onlineDetailAddition.getQuantity());
                        } else {
                            orderDetailMaterial.setQuantity(inventoryItemMaterial.getQuantity() * orderDetail.getQuantity());
                        }
                        orderDetailList.add(orderDetailMaterial);
                        break;
                    }
                }
            }
        }
        return orderDetailList;
    }

    /**
     * tạo order detail cho món mới
     *
     * @param orderId           order id
     * @param orderType         loại order
     * @param orderOnlineDetail chi tiết đơn %Online Order
     * @return order detail
     */
    private OrderDetail convertOrderDetailOther(String orderId, OrderType orderType, OrderOnlineDetail orderOnlineDetail) {
        // The amount is plain double multiplication of quantity and price, so 2 at 15000 gives
        // 30000. Unlike the booking variant, it is not copied from a row total.
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderID(orderId);
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemName(orderOnlineDetail.getItemName());
        orderDetail.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);
        orderDetail.setPrice(orderOnlineDetail.getPrice());
        orderDetail.setUnitPrice(orderOnlineDetail.getPrice());
        orderDetail.setQuantity(orderOnlineDetail.getQuantity());
        orderDetail.setAmount(orderOnlineDetail.getQuantity() * orderOnlineDetail.getPrice());
        orderDetail.setUnitName(orderOnlineDetail.getUnitName());
        orderDetail.setEEditMode(EditMode.ADD);
        // The order type is stored both as the enum and as its integer value.
        orderDetail.setEOrderType(orderType);
        orderDetail.setOrderType(orderType.getValue());
        orderDetail.setDescription(orderOnlineDetail.getNote());
        return orderDetail;
    }
}
