/*
 * Turns an online order and its lines into a local Order with OrderDetail rows, works out what is
 * still to pay, and hands both back to callers. wrapToPackage is the entry point. If an order
 * already exists for the online order ID, it reloads that order's non-cancelled rows from SQLite;
 * otherwise it builds a new header with createNewOrder and convertOrderOnlineToOrder and maps the
 * online lines into parent, promotion, combo/material and topping rows. buildPaymentInfo then adds
 * up item amounts, item and invoice promotions, coupon, service charge and VAT into an
 * OrderOnlinePaymentInfo. createOrderData is a separate step that sets edit modes, kitchen-send
 * status and totals before copying everything into the base types of an OrderData.
 */
package vn.com.cyretro.qlnh.module.orderonline;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import app.promotion.PromotionLimitManager;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderSourceType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.TimeOption;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.OrderOnlineDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.object.service.OrderData;

/**
 * class xử lý liên quan đến đặt hàng online
 */
public class OrderOnlineBusiness {

    /**
     * Items of the current time-slot policy. On a tablet, online lines are resolved by item ID
     * against this list instead of SQLite. It is null when the no-argument constructor was used.
     */
    private List<InventoryItem> inventoryItemListPolicyTimeSlot;
    private List<InventoryItemSalePriceByTimeSlot> mInventoryItemSalePriceByTimeSlotList;
    /**
     * Time slot ID written onto new orders in wrapToPackage and onto every order passed to
     * createOrderData; null with the no-argument constructor.
     */
    private String mOrderTimeSlotID;
    private TimeSlot mTimeSlot;
    /**
     * Computes the capped invoice-level percent discount in buildPaymentInfo, using the online
     * order's promotion ID and rate.
     */
    private PromotionLimitManager promotionLimitBusiness = new PromotionLimitManager();

    /**
     * constructor
     */
    public OrderOnlineBusiness() {
    }

    /**
     * Hàm khởi tạo của OrderOnlineBusiness
     *
     * @param inventoryItemListPolicyTimeSlot - danh sách món theo khung giờ
     * @param inventoryItemSalePriceByTimeSlotList  - danh sách giá bán và trạng thái của món theo khung giờ
     * @param orderTimeSlotID - id khung giờ
     * @param timeSlot - thông tin về khung giờ
     */
    public OrderOnlineBusiness(List<InventoryItem> inventoryItemListPolicyTimeSlot,
                               List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlotList,
                               String orderTimeSlotID, TimeSlot timeSlot) {
        // The lists are stored by reference, so later changes made by the caller are seen by the
        // tablet item lookups.
        this.inventoryItemListPolicyTimeSlot = inventoryItemListPolicyTimeSlot;
        mInventoryItemSalePriceByTimeSlotList = inventoryItemSalePriceByTimeSlotList;
        mOrderTimeSlotID = orderTimeSlotID;
        mTimeSlot = timeSlot;
    }

    /***
     * Thực hiện lấy chiết khấu từ đơn hàng OnLine
     * @param orderOnline - bản ghi từ bảng dm_orderonline
     * @return double
     */
    private static double computeCouponAmount(OrderOnline orderOnline, double totalAmount) {
        // Starts from the fixed coupon amount on the online order. A percent coupon replaces it
        // with total × percent / 100, rounded. Either result is capped at totalAmount, so the
        // coupon never exceeds the goods total. Examples: 10% of 250000 gives 25000; a fixed
        // 300000 on a 250000 total gives 250000; a null online order gives 0.
        double couponDiscountAmount;
        if (orderOnline != null) {
            couponDiscountAmount = orderOnline.getCouponDiscountAmount();
            if (orderOnline.getCouponDiscountType() == DiscountType.PERCENT.getValue()) {
                // The percent path ignores the fixed amount read just above; it uses only the
                // goods total passed in and the coupon percent.
                couponDiscountAmount = CommonUtils.roundAmount(PreciseNumber.multiply(totalAmount, orderOnline.getCouponDiscountPercent()).divideBy(100.0).getValue());
            }
            // lay ck toi da = tong tien hang
            if (couponDiscountAmount > totalAmount) {
                // Capping here keeps the later goods-minus-discount sums in buildPaymentInfo from
                // going below zero because of the coupon alone.
                couponDiscountAmount = totalAmount;
            }
        } else {
            couponDiscountAmount = 0;
        }
        return couponDiscountAmount;
    }

    /***
     * Thực hiện convert dữ liệu từ order online sang order
     * @param orderOnline
     * @return order
     */
    private Order convertOrderOnlineToOrder(OrderOnline orderOnline){
        // Takes the header built by createNewOrder and overlays shipping, status and description
        // fields on it. It returns null when createNewOrder returns null, which happens for a null
        // input or when an exception is caught while building.
        Order order = null;

        order = createNewOrder(orderOnline);

        if (order != null){
            order.setCustomerName(orderOnline.getCustomerName());
            order.setShippingAddress(orderOnline.getShippingAddress());
            order.setOrderStatus(OrderStatus.NOT_PROCESS.getValue());

            //Nếu là giao hàng ngay (timeOption = Now) thì due date = now() + 30 phut
            if(orderOnline.getShippingTimeType() == TimeOption.Now.getValue()){
                // For the Now option the due date is the device clock plus 30 minutes, so an order
                // accepted at 10:15 is due at 10:45. For any other option the online due date is
                // copied only when present; otherwise the due date stays unset.
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.MINUTE, 30);
                order.setShippingDueDate(cal.getTime());
            }else{
                if(orderOnline.getShippingDueDate() != null){
                    order.setShippingDueDate(orderOnline.getShippingDueDate());
                }
            }

            // The payment description is built as "<name>, <tel>", and ", <note>" is appended only
            // when the note is non-empty, giving "<name>, <tel>, <note>".
            String paymentDescription = String.format("%s, %s", orderOnline.getCustomerName(), orderOnline.getCustomerTel());
            order.setPaymentDescription(paymentDescription);
            if(!TextUtils.isEmpty(orderOnline.getOrderNote())){
                paymentDescription = String.format("%s, %s", order.getPaymentDescription(), orderOnline.getOrderNote());
                order.setPaymentDescription(paymentDescription);
            }

            // By default the kitchen request text is the raw note, which may be null. Only
            // Store-source orders replace it below.
            order.setRequestDescription(orderOnline.getOrderNote());

            // For Store-source orders the request text becomes the localized kitchen message with
            // the due date formatted in a 12-hour clock (dd/MM/yyyy hh:mm a), then a space and the
            // note. A null note becomes an empty string here.
            if(orderOnline.getOrderOnlineType() == OrderSourceType.Store.getValue()){
                String orderNote = orderOnline.getOrderNote() == null ? StringUtils.EMPTY : orderOnline.getOrderNote();
                String message = String.format(MyApplication.getInstance().getString(R.string.message_note_send_kitchen_order_online),
                        DateUtils2.formatDate(order.getShippingDueDate(), "dd/MM/yyyy hh:mm a"));
                String noteKitchen = String.format("%s %s", message, orderNote);
                order.setRequestDescription(noteKitchen);
            }
        }

        return order;
    }

    /***
     * Convert dữ liệu orderonline detail list sang order detail list
     * @param orderOnlineDetailList
     * @return List<OrderDetail></>
     * @throws UnsupportedEncodingException
     */
    private List<OrderDetail> convertOrderOnlineDetailToOrderDetailList(String orderID, OrderType orderType, List<OrderOnlineDetail> orderOnlineDetailList) throws UnsupportedEncodingException {
        // Splits the flat online list into top-level lines (blank parent ID) and child lines, then
        // maps each top-level line in input order. Items not found become a free-text row. Combos
        // and dishes by material go to convertOrderDetailComboOrMaterial; every other type goes to
        // convertOrderDetailNormal. Both receive the whole child list and pick their own children
        // by parent ID, so each parent's rows are appended right after it.
        List<OrderDetail> orderDetails = new ArrayList<>();

        List<OrderOnlineDetail> orderOnlineDetailFather = new ArrayList<>();
        List<OrderOnlineDetail> orderOnlineDetailChild = new ArrayList<>();

        // The two selects split the list with opposite conditions on the parent ID, so each online
        // line lands in exactly one of the two lists.
        CollectionUtils.select(orderOnlineDetailList, e -> (e.getParentID() == null || e.getParentID().isEmpty()), orderOnlineDetailFather);

        CollectionUtils.select(orderOnlineDetailList, e -> e.getParentID() != null && !e.getParentID().isEmpty(), orderOnlineDetailChild);

        for (OrderOnlineDetail orderOnlineDetailItem : orderOnlineDetailFather) {

            InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(orderOnlineDetailItem.getItemType());

            if (orderOnlineDetailItem.getParentID() != null && !orderOnlineDetailItem.getParentID().isEmpty()) {
                continue;
            }

            // Lấy thông tin inventoryItem (món ăn)
            InventoryItem inventoryItem;
            // On tablets the item comes from the in-memory time-slot list given to the
            // constructor; on other devices it comes from SQLite. Tablet results therefore depend
            // on that list having been supplied.
            if (CommonUtils.isTablet()) {
                inventoryItem = InventoryItemListUtils.findItemById(orderOnlineDetailItem.getItemID(), inventoryItemListPolicyTimeSlot);
            } else {
                inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderOnlineDetailItem.getItemID());
            }

            // khi inventoryItem khong ton tai trong database
            if (inventoryItem == null) { // inventoryItem khong co trong csdl thi them vao orderdetail voi ten mon la ten mon cua orderOnline gui len
                // Only the unknown parent becomes a row. Its child lines are never looked up, so
                // any toppings or components under it are left out of the order.
                orderDetails.add(convertOrderDetailOther(orderID, orderType, orderOnlineDetailItem));
                continue;
            }

            // The branch is chosen from the item type sent on the online line, not from the type
            // of the inventory item that was found.
            if (inventoryItemType == InventoryItemType.DISH_BY_MATERIAL || inventoryItemType == InventoryItemType.COMBO) {
                orderDetails.addAll(convertOrderDetailComboOrMaterial(orderID, orderType, inventoryItem, orderOnlineDetailItem, orderOnlineDetailChild));
            } else {
                orderDetails.addAll(convertOrderDetailNormal(orderID, orderType, inventoryItem, orderOnlineDetailItem, orderOnlineDetailChild));
            }
        }

        return orderDetails;
    }
    private OrderDetail convertOrderDetailOther(String orderID, OrderType orderType, OrderOnlineDetail orderOnlineDetailItem) {
        // Builds a free-text row with a fresh UUID, the online name, unit and note, typed
        // OTHER_DIFFERENT and marked ADD. Amount is quantity × price as a plain double product
        // without rounding, so 3 × 15000 gives 45000. No inventory item ID is set.
        OrderDetail orderDetailOther = new OrderDetail();
        orderDetailOther.setOrderID(orderID);
        orderDetailOther.setOrderDetailID(CommonUtils.generateUuid());
        String inventoryName = orderOnlineDetailItem.getItemName();
        orderDetailOther.setItemName(inventoryName);
        orderDetailOther.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);
        orderDetailOther.setPrice(orderOnlineDetailItem.getPrice());
        orderDetailOther.setUnitPrice(orderOnlineDetailItem.getPrice());
        orderDetailOther.setQuantity(orderOnlineDetailItem.getQuantity());
        orderDetailOther.setAmount(orderOnlineDetailItem.getQuantity() * orderOnlineDetailItem.getPrice());
        orderDetailOther.setUnitName(orderOnlineDetailItem.getUnitName());
        orderDetailOther.setEEditMode(EditMode.ADD);
        orderDetailOther.setEOrderType(orderType);
        orderDetailOther.setOrderType(orderType.getValue());
        orderDetailOther.setDescription(orderOnlineDetailItem.getNote());

        return orderDetailOther;
    }
    /**
     * Dựa vào mảng chế biến, combo + phụ thu với orderdetail cha để build lại thành 1 mảng orderdetail trả ra
     *
     * @param orderID                     dinh danh cha
     * @param orderType                   loại (bán mang về, bán tại chỗ)
     * @param inventoryItem               mon can lam
     * @param orderOnlineDetailItem       mon client gui len
     * @param orderOnlineDetailChildArray danh sach mon phu thu, thanh phan
     * @return
     */
    private List<OrderDetail> convertOrderDetailComboOrMaterial(String orderID, OrderType orderType, InventoryItem inventoryItem, OrderOnlineDetail orderOnlineDetailItem, List<OrderOnlineDetail> orderOnlineDetailChildArray) {
        // 1. build lai detail cha
        List<OrderDetail> orderDetailArray = new ArrayList<>();
        // The parent row is created from the catalog item by OrderConverter, then its quantity,
        // note and both price fields are overwritten from the online line. The price the customer
        // saw online therefore replaces the catalog price. Status is NOT_SEND.
        OrderDetail orderDetailParent = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, orderType);
        orderDetailParent.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetailParent.setQuantity(orderOnlineDetailItem.getQuantity());
        orderDetailParent.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetailParent.setDescription(orderOnlineDetailItem.getNote());
        orderDetailParent.setUnitPrice(orderOnlineDetailItem.getPrice());
        orderDetailParent.setPrice(orderOnlineDetailItem.getPrice()); //set lai gia ban

        // The parent is added first so that a promotion row, when present, follows it directly.
        // The promotion row is added only when the promotion ID is non-blank and differs from the
        // fixed GUID compared here.
        orderDetailArray.add(orderDetailParent);
        if (!CommonUtils.isNullOrBlank(orderOnlineDetailItem.getPromotionID())
                && !StringUtils.equals(orderOnlineDetailItem.getPromotionID(), "00000000-0000-0000-0000-000000000000")) {
            orderDetailArray.add(buildPromotionFromOrderOnlineDetail(orderOnlineDetailItem, orderDetailParent));
        }

        // neu khong co mon con
        if (orderOnlineDetailChildArray.isEmpty()) return orderDetailArray;
        // lay danh sach cac mon cau thanh cua combo, mon ban
        List<OrderOnlineDetail> orderOnlineDetailChildFilters = findOrderOnlineDetailByParent(orderOnlineDetailItem.getOrderOnlineDetailID(), orderOnlineDetailChildArray);
        // Materials are always read from SQLite, even on a tablet. A child line is kept only if
        // its item ID matches one of these materials; the first match wins because of the break,
        // and unmatched children are dropped.
        List<InventoryItemMaterial> inventoryItemMaterialsArray = getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());

        OrderDetail orderDetailChild;
        for (OrderOnlineDetail orderOnlineDetailChild : orderOnlineDetailChildFilters) {
            // chi get nhung child detail ma co trong combo
            for (InventoryItemMaterial i : inventoryItemMaterialsArray) {
                if (TextUtils.equals(orderOnlineDetailChild.getItemID(), i.getChildItemID())) {
                    // 2.1 tao ra orderdetail mat hang combo or mon an
                    orderDetailChild = OrderConverter.createMaterialDetailWithPrice(i, orderID, orderDetailParent, orderType);
                    // Links the child to the parent row's newly created detail ID, not to the
                    // online parent ID.
                    orderDetailChild.setParentID(orderDetailParent.getOrderDetailID());
                    orderDetailChild.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetailChild.setOutOfStock(i.getIsOutOfStock());
                    // Components are zero-priced, so only the parent carries money. For example, a
                    // 99000 combo with three components still totals 99000.
                    orderDetailChild.setUnitPrice(0);
                    orderDetailChild.setPrice(0);
                    // The child quantity is the online child's quantity as sent; it is not scaled
                    // by the parent quantity.
                    if (inventoryItem.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                        orderDetailChild.setQuantity(orderOnlineDetailChild.getQuantity());
                    } else {
                        orderDetailChild.setQuantity(orderOnlineDetailChild.getQuantity());
                    }
                    // Each component keeps its own online note, so notes stay separate per
                    // component in the kitchen rows.
                    orderDetailChild.setDescription(orderOnlineDetailChild.getNote());
                    orderDetailArray.add(orderDetailChild);
                    // The break stops after the first matching material, so a child line produces
                    // at most one row even if materials repeat the same item ID.
                    break;
                }
            }
        }
        return orderDetailArray;
    }
    /**
     * Dựa vào mảng topping với orderdetail cha để build lại thành 1 mảng orderdetail trả ra
     * @param orderId           dinh danh cha
     * @param orderType         loại (bán mang về, bán tại chỗ)
     * @param inventoryItem     mon can lam
     * @param parent            mon client gui len
     * @param orderOnlineDetailChildArray topping
     * @return List<OrderDetail>
     */
    private List<OrderDetail> convertOrderDetailNormal(String orderId, OrderType orderType, InventoryItem inventoryItem, OrderOnlineDetail parent, List<OrderOnlineDetail> orderOnlineDetailChildArray) {
        // 1. build lai detail cha
        List<OrderDetail> orderDetailArray = new ArrayList<>();
        // Handles the parent the same way as the combo path. Children here are toppings matched by
        // addition ID against the item's addition list, and unlike combo components they keep
        // their online price and quantity.
        OrderDetail orderDetailParent = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderId, orderType);
        orderDetailParent.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetailParent.setQuantity(parent.getQuantity());
        orderDetailParent.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetailParent.setDescription(parent.getNote());
        orderDetailParent.setUnitPrice(parent.getPrice());
        orderDetailParent.setPrice(parent.getPrice());
        orderDetailArray.add(orderDetailParent);
        if (!CommonUtils.isNullOrBlank(parent.getPromotionID())
                && !StringUtils.equals(parent.getPromotionID(), "00000000-0000-0000-0000-000000000000")) {
            orderDetailArray.add(buildPromotionFromOrderOnlineDetail(parent, orderDetailParent));
        }
        // lay danh sach topping
        List<OrderOnlineDetail> orderOnlineDetailChildArrayFilter = findOrderOnlineDetailByParent(parent.getOrderOnlineDetailID(), orderOnlineDetailChildArray);
        // Additions are looked up by the parent row's inventory item ID. A null list, including
        // the null returned when the lookup throws, or an empty list drops every topping of this
        // parent without any error.
        List<InventoryItemDetailAddition> addItems = getInventoryItemDetailAdditionByInventoryItemID(orderDetailParent.getInventoryItemID());
        if (addItems != null && !addItems.isEmpty()) {
            OrderDetail orderDetailChild;
            for (OrderOnlineDetail top : orderOnlineDetailChildArrayFilter) {
                for (InventoryItemDetailAddition i : addItems) {
                    if (TextUtils.equals(top.getInventoryItemAdditionID(), i.getInventoryItemAdditionID())) {
                        orderDetailChild = OrderConverter.createAdditionDetailWithPrice(i, orderId, orderDetailParent, orderType);
                        orderDetailChild.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        orderDetailChild.setQuantity(top.getQuantity());
                        // The topping also records the parent quantity. For 2 milk teas with 1
                        // topping at 5000, the topping row has quantity 1, parent quantity 2 and
                        // price 5000.
                        orderDetailChild.setOrderDetailParentQuantity(orderDetailParent.getQuantity());
                        orderDetailChild.setUnitPrice(top.getPrice());
                        orderDetailChild.setPrice(top.getPrice());
                        orderDetailArray.add(orderDetailChild);
                        break;
                    }
                }
            }
        }

        return orderDetailArray;
    }
    /***
     * Tạo dòng khuyến mại cho mặt hàng từ chi tiết đơn hàng online
     * @param orderOnlineDetailItem
     * @param orderDetailParent
     */
    private OrderDetail buildPromotionFromOrderOnlineDetail(OrderOnlineDetail orderOnlineDetailItem, OrderDetail orderDetailParent) {
        // Creates a promotion-only row with a new UUID and links it to the parent through its
        // parent ID. It copies the promotion ID, name, type, amount, quantity and rate from the
        // online line, and sets no item or price.
        OrderDetail orderDetailPromotion = new OrderDetail();
        orderDetailPromotion.setOrderDetailID(CommonUtils.generateUuid());
        orderDetailPromotion.setParentID(orderDetailParent.getOrderDetailID());
        orderDetailPromotion.setPromotionID(orderOnlineDetailItem.getPromotionID()); // mã CTKM
        orderDetailPromotion.setPromotionName(orderOnlineDetailItem.getPromotionName()); // tên CTKM theo item
        orderDetailPromotion.setPromotionType(orderOnlineDetailItem.getPromotionType());// loại CTKM
        orderDetailPromotion.setPromotionAmount(orderOnlineDetailItem.getPromotionAmount()); // giá trị KM/1 mặt hàng
        orderDetailPromotion.setPromotionQuantity(orderOnlineDetailItem.getPromotionQuantity());
        orderDetailPromotion.setPromotionRate(orderOnlineDetailItem.getPromotionRate()); //phần trăm KM/1 mặt hàng
        // When the parent row carries a positive promotion rate, the amount becomes parent amount
        // × rate / 100 without rounding, so 80000 at 15 gives 12000. Otherwise the per-item amount
        // sent online stays.
        if (orderDetailParent.getPromotionRate() > 0) {
            orderDetailPromotion.setPromotionAmount(PreciseNumber.multiply(orderDetailParent.getAmount(), orderDetailParent.getPromotionRate()).divideBy(100.0).getValue());
        }
        return orderDetailPromotion;
    }
    /***
     * Thực hiện lấy ra những item mà có parentId bằng với một parentId được gửi lên
     * @param parentID - id của parent
     * @param orderOnlineDetailChildArray - danh sách detail con
     * @return List<OrderOnlineDetail>
     */
    @NonNull
    private List<OrderOnlineDetail> findOrderOnlineDetailByParent(String parentID, List<OrderOnlineDetail> orderOnlineDetailChildArray) {
        // Scans the child list linearly and keeps, in original order, the entries whose parent ID
        // equals parentID. The result is never null and is empty when nothing matches.
        List<OrderOnlineDetail> orderOnlineDetails = new ArrayList<>();
        for (OrderOnlineDetail item : orderOnlineDetailChildArray) {
            if (TextUtils.equals(item.getParentID(), parentID)) {
                orderOnlineDetails.add(item);
            }
        }
        return orderOnlineDetails;
    }

    /**
     * Phương thức tạo mới đơn hàng
     * @param orderOnline - bảng ghi bảng order online
     * @return Oder
     */
    private Order createNewOrder(OrderOnline orderOnline){
        // A null online order yields null right away; the callers check for null before going on.
        if (orderOnline == null){
            return null;
        }

        Order data;
        try {
            data = new Order();
            data.setEditMode(EditMode.ADD.getValue());
            // The online order's own order ID is reused when present, so converting the same
            // online order twice keeps the same order ID. Otherwise a new UUID is made.
            String orderID = CommonUtils.generateUuid();
            if (orderOnline.getOrderID() != null) {
                orderID = orderOnline.getOrderID();
            }
            data.setOrderID(orderID);
            data.setOrderNo(orderOnline.getOrderOnlineCode());
            // The online code becomes the waiting number only when AppController is initialized or
            // the auto waiting-number permission is on; otherwise the waiting number is left
            // unset.
            if (AppController.isInitialized || PermissionManager.getInstance().isAutoWaitingNoGenerated())
                data.setWaitingNumber(orderOnline.getOrderOnlineCode());
            data.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

            // Branch and employee come from the current session parameters, not from the online
            // order.
            CommonParam param = DetailHelper.getCommonParam();

            data.setBranchID(param.getBranchID());
            data.setEmployeeID(param.getUserID());
            data.setEmployeeName(param.getUserName());
            data.setNumberOfPeople(0);
            data.setCreatedEmployeeID(CommonUtils.getCachedUserId());
            data.setOrderDate(CommonUtils.getCurrentGmtDate());
            // A Ship-source order becomes DELIVERY and every other source becomes BRING_HOME. The
            // delivery amount below is kept only for Ship, so later payment sums see zero shipping
            // for the other sources.
            data.setEOrderType(orderOnline.getOrderOnlineType() == OrderSourceType.Ship.getValue() ? OrderType.DELIVERY : OrderType.BRING_HOME);
            data.setEOrderStatus(OrderStatus.SERVING);
            data.setOrderOnlineID(orderOnline.getOrderOnlineID());
            data.setDeviceID(CommonUtils.getAndroidId());

            // The online payment fields are stored in the *OrderOnline fields. buildPaymentInfo
            // reads the payment amount from them as the amount already paid.
            data.setPaymentAmountOrderOnline(orderOnline.getPaymentAmount());
            data.setPaymentTypeOrderOnline(orderOnline.getPaymentType());
            data.setCardIDOrderOnline(orderOnline.getCardID());
            data.setCardNameOrderOnline(orderOnline.getCardName());
            data.setCardTypeOrderOnline(orderOnline.getCardType());
            data.setPaymentStatusOrderOnline(orderOnline.getPaymentStatus());
            data.setBankAccountIDOrderOnline(orderOnline.getBankAccountID());
            data.setVoucherAmountOrderOnline(orderOnline.getVoucherAmount());
            data.setVoucherCodeOrderOnline(orderOnline.getVoucherCode());
            data.setCouponCode(orderOnline.getCouponCode());

            data.setDeliveryAmount(orderOnline.getOrderOnlineType() == OrderSourceType.Ship.getValue() ? orderOnline.getDeliveryAmount() : 0);

            //nếu đã có khách hàng trong hệ thống thì lấy thông tin khách hàng
            if (data.getCustomerID() != null){
                Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(data.getCustomerID());
                if (customer != null) {
                    data.setCustomerID(customer.getCustomerID());
                    data.setCustomerTel(customer.getTel());
                    data.setCustomerName(customer.getCustomerName());
                }else{
                    data.setCustomerName(orderOnline.getCustomerName());
                    data.setCustomerTel(orderOnline.getCustomerTel());
                }
            }else{
                data.setCustomerName(orderOnline.getCustomerName());
                data.setCustomerTel(orderOnline.getCustomerTel());
            }
            data.setProvinceOrCity(orderOnline.getProvinceOrCity());
            data.setDistrict(orderOnline.getDistrict());
            data.setWardOrCommune(orderOnline.getWardOrCommune());
            data.setApplyForNoPromotion(orderOnline.isApplyForNoPromotion());
            data.setPromotionRate(orderOnline.getPromotionRate());
        }catch (Exception e){
            CommonUtils.logException(e);
            return null;
        }
        return data;
    }

    /**
     * Phương thức tính tổng tiền của OrderDetail không tính các mặt hàng đã áp dụng KM
     * @param detailList danh sách chi tiết order
     * @return TotalItemAmountIgnoreItemApplyPromotion(double)
     */
    private double getTotalItemAmountIgnoreItemApplyPromotion(List<OrderDetail> detailList) {
        // The first pass collects the parent IDs of promotion rows, which are the detail IDs of
        // promoted items. The second pass adds up non-promotion rows, skipping items whose own ID
        // is in that set and additions whose parent ID is. Example: promoted item A 100000,
        // topping of A 10000 and item B 50000 give 50000. A null or empty list gives 0.
        List<String> lister = new ArrayList<>();
        PreciseNumber sum = new PreciseNumber(0);
        if(detailList == null || detailList.isEmpty()) return sum.getValue();
        for (OrderDetail item : detailList) {
            if (!CommonUtils.isNullOrBlank(item.getPromotionID())) {
                lister.add(item.getParentID());
            }
        }
        for (OrderDetail item : detailList) {
            if (CommonUtils.isNullOrBlank(item.getPromotionID())) {
                if (item.isInventoryItemAddition()) {
                    if (!lister.contains(item.getParentID()))
                        sum.addValue(item.getAmount());
                } else {
                    if (!lister.contains(item.getOrderDetailID()))
                        sum.addValue(item.getAmount());
                }
            }
        }
        return sum.getValue();
    }

    /**
     * Phương thức cập nhật mã order, trạng thái cho mặt hàng và tính lại tiền hàng
     * Hàm dùng chung
     * @param isVatMode dù đủ điều kiện tính vat
     * @param data order
     * @param dataList Danh sách order detail
     */
    private void updateOrderNDetailListByService(boolean isVatMode, Order data, List<OrderDetail> dataList) {
        // Numbers rows by list position, marks each one ADD and recomputes amount = quantity ×
        // unit price. Kitchen state changes only in VAT mode, which createOrderData sets for any
        // locale other than Vietnam. With mobile kitchen printing, PC or direct-printer setups
        // leave rows NOT_SEND and unprinted, and other setups mark them SENT and printed. Without
        // it, rows are routed by area and stay NOT_SEND.
        boolean isMobileSave = PermissionManager.getInstance().isPrintKitchenOnMobile();
        SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        // One group ID is made per call, so every row routed by area in this call shares the same
        // kitchen/bar group.
        String settingId = CommonUtils.generateUuid();
        String areaID = KitchenPrintHelper.getPrintKitchenAreaId();
        data.setEditMode(EditMode.ADD.getValue());
        if (dataList != null && !dataList.isEmpty()) {
            int index = 0;
            for (OrderDetail detail : dataList) {
                detail.setSortOrder(index++);
                detail.setEEditMode(EditMode.ADD);
                if (isVatMode) {
                    detail.setAmount(PreciseNumber.multiply(detail.getQuantity(), detail.getUnitPrice()).getValue());
                    if (isMobileSave) {
                        // Every row gets the area from KitchenPrintHelper, whichever print setup
                        // applies below.
                        detail.setAreaServiceID(areaID);
                        if (CommonUtils.isPrintOrderViaPc()) {
                            detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            detail.setPrintStatus(false);
                        } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                            detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            detail.setPrintStatus(false);
                        } else {
                            detail.setPrintStatus(true);
                            detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        }
                    } else {
                        // Area routing is delegated to SQLiteOrderBL using the send-by-area
                        // setting; the row stays NOT_SEND and unprinted.
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(detail, sendOrderByArea);
                        detail.setSendKitchenBarGroupID(settingId);
                        detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        detail.setPrintStatus(false);
                    }
                } else {
                    // Outside VAT mode only the amount changes; the status and print flag the rows
                    // already had are kept.
                    detail.setAmount(PreciseNumber.multiply(detail.getQuantity(), detail.getUnitPrice()).getValue());
                }
            }
        }
        // The total is taken after every amount was recomputed, so it reflects quantity × unit
        // price, rounded by roundAmount.
        double totalInvoiceAmount = CommonUtils.calculateOrderTotal(dataList);
        data.setTotalAmount(CommonUtils.roundAmount(totalInvoiceAmount));
    }

    /**
     * Phương thức cập nhật mã order, trạng thái cho mặt hàng và tính lại tiền hàng
     * Mobile chỉ dùng cho tạo mới
     * @param isVatMode dù đủ điều kiện tính vat
     * @param data order
     * @param dataList Danh sách order detail
     */
    private void updateOrderNDetailListBySync(boolean isVatMode, Order data, List<OrderDetail> dataList) {
        // Numbering, ADD mode and amount are the same as in the service variant, but the statuses
        // differ. Direct-printer and area-routed rows are marked SENT, and outside VAT mode every
        // row is reset to NOT_SEND and unprinted.
        boolean isMobileSave = PermissionManager.getInstance().isPrintKitchenOnMobile();
        SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        String settingId = CommonUtils.generateUuid();
        String areaID = KitchenPrintHelper.getPrintKitchenAreaId();
        data.setEditMode(EditMode.ADD.getValue());
        if (dataList != null && !dataList.isEmpty()) {
            int index = 0;
            for (OrderDetail detail : dataList) {
                detail.setSortOrder(index++);
                detail.setEEditMode(EditMode.ADD);
                detail.setAmount(PreciseNumber.multiply(detail.getQuantity(), detail.getUnitPrice()).getValue());
                if (isVatMode) {
                    if (isMobileSave) {
                        if (CommonUtils.isPrintOrderViaPc()) {
                            detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            detail.setPrintStatus(false);
                        } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                            // Unlike the service variant, the direct-printer case marks rows SENT
                            // while leaving the print flag false.
                            detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            detail.setPrintStatus(false);
                        } else {
                            detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            detail.setPrintStatus(true);
                        }
                        // The area is set after the status here; the order does not matter because
                        // the two fields are independent.
                        detail.setAreaServiceID(areaID);
                    } else {
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(detail, sendOrderByArea);
                        detail.setSendKitchenBarGroupID(settingId);
                        detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        detail.setPrintStatus(false);
                    }
                } else {
                    detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    detail.setPrintStatus(false);
                }

            }
        }

        double totalInvoiceAmount = CommonUtils.calculateOrderTotal(dataList);
        // Same rounded total as the service variant, taken from the rows just recomputed.
        data.setTotalAmount(CommonUtils.roundAmount(totalInvoiceAmount));
    }

    /**
     * Tính thuế khi áp dụng nhiều thuế suất, đồng thời cập nhật thuế suất phí dịch vụ, phí giao hàng cho hóa đơn
     *
     * @param invoice - hóa đơn
     * @param invoiceDetails - chi tiết hóa đơn
     * @param paymentInfo - thông tin thanh toán nhận danh sách thuế
     * @return tiền thuế
     */
    private double calculateVATApplyMultiTaxRate(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails,
                                                 OrderOnlinePaymentInfo paymentInfo) {
        // Only the Vietnam locale consults the service-tax permission; every other locale always
        // treats the service fee as taxed.
        boolean isTaxForService = PermissionManager.getNational() == NationalLocale.VIETNAM
                ? PermissionManager.getInstance().isTaxForServiceCalculated() : true;
        // Because && binds before ||, a service rate is considered when the service fee is taxed
        // and positive, or when it is negative on a negative invoice. The second case applies even
        // when service tax is off.
        if (isTaxForService && invoice.getServiceAmount() > 0
                || invoice.getServiceAmount() < 0 && invoice.isNegativeInvoiceAmount()) {
            Double serviceTaxRate = PermissionManager.getInstance().getServiceTaxRate();
            // A negative configured rate counts as no rate, so -1 becomes null while 0 stays 0.
            if (serviceTaxRate != null && Double.compare(serviceTaxRate, 0.0) == -1) {
                serviceTaxRate = null;
            }
            // When service tax is set per item, the invoice-level service rate is cleared so it is
            // not applied twice.
            if (invoice.isTaxForServiceEachInventoryItem()) {
                invoice.setServiceTaxRate(null);
            } else {
                invoice.setServiceTaxRate(serviceTaxRate);
            }
        } else {
            invoice.setServiceTaxRate(null);
        }
        if (CommonUtils.dbOptionValues.isVATForShip() && (invoice.getDeliveryAmount() > 0
                || invoice.getDeliveryAmount() < 0 && invoice.isNegativeInvoiceAmount())) {
            Double deliveryTaxRate = PermissionManager.getInstance().getDeliveryTaxRate();
            // A null or non-negative delivery rate is kept as is; a negative one becomes null.
            invoice.setDeliveryTaxRate(deliveryTaxRate == null || Double.compare(deliveryTaxRate, 0.0) != -1 ? deliveryTaxRate : null);
        } else {
            invoice.setDeliveryTaxRate(null);
        }
        // Details with a rate are grouped together with the untaxed ones. VAT-included prices use
        // calculateTaxTotals against the after-tax total; otherwise calculateVatTotals is used.
        // The resulting wrappers are stored on paymentInfo so the caller gets the per-rate
        // breakdown.
        List<TaxWrapper> taxWrappers = PaymentBusiness.groupTaxWrappers(invoice,
                PaymentBusiness.filterDetailsWithTaxRate(invoiceDetails),
                PaymentBusiness.getUntaxedDetails(invoice, invoiceDetails));
        double taxAmount = invoice.isInventoryItemUnitPriceIncludedVAT()
                ? PaymentBusiness.calculateTaxTotals(taxWrappers, invoice, invoiceDetails, invoice.getTotalItemAmountAfterTax(), true)
                : PaymentBusiness.calculateVatTotals(taxWrappers, invoice, invoiceDetails, true);
        paymentInfo.setTaxWrapperList(taxWrappers);
        return taxAmount;
    }

    /**
     * Hàm tính toán lại tiền của đơn hàng online
     *
     * @param order - thông tin đơn hàng
     * @param orderOnline - orderOline
     * @param orderDetails - chi tiết đơn hàng
     * @return OrderOnlinePaymentInfo
     */
    public OrderOnlinePaymentInfo buildPaymentInfo(Order order, OrderOnline orderOnline, List<OrderDetail> orderDetails) {
        // Works out paid, goods, promotion, coupon, service, tax, total and remaining amounts for
        // the order. Promotions and coupon are subtracted from goods plus delivery. Service is
        // added only to the remaining amount, and tax is added to the total depending on the VAT
        // branch taken.
        OrderOnlinePaymentInfo paymentInfo = new OrderOnlinePaymentInfo();

        double totalAmount = 0, promotionInvoiceAmount,
                promotionItemAmount, paymentAmount = 0, couponAmount,
                totalItemAmount, remainAmount;
        double deliveryAmount = 0;
        // The amount already paid is the online payment amount copied onto the order in
        // createNewOrder, or the stored value for a reloaded order.
        paymentAmount = order.getPaymentAmountOrderOnline();
        paymentInfo.setPaymentAmount(paymentAmount);

        //PHi ship
        deliveryAmount = order.getDeliveryAmount();
        // For new orders, delivery is zero unless the order came from a Ship source.
        paymentInfo.setDeliveryAmount(deliveryAmount);

        //Thanh tien
        List<OrderDetail> copy = JsonMapper.getInstance().copyListAs(orderDetails, OrderDetail.class);
        PaymentBusiness.removeComboChildren(copy);
        OrderType orderType = order.getEOrderType();
        boolean isServiceAppliable = false;
        // Service fee applies only when the option is on and the permission for this order type is
        // granted. Order types other than DELIVERY and BRING_HOME match no case and get no fee.
        if (CommonUtils.dbOptionValues.isHasCalcService()) {
            switch (orderType) {
                case DELIVERY:
                    isServiceAppliable = PermissionManager.getInstance().isServiceFeeDelivery();
                    break;
                case BRING_HOME:
                    isServiceAppliable = PermissionManager.getInstance().isServiceFeeBringHome();
                    break;
            }
        }
        boolean isTaxBePromotion = PermissionManager.getInstance().isTaxBeforePromotion();
        totalItemAmount = 0;

        if (copy != null && !copy.isEmpty()) {
            for (OrderDetail item : copy) {
                // Gross goods total is the sum of every row's amount in the copy, added with
                // PreciseNumber.
                totalItemAmount = PreciseNumber.add(totalItemAmount, item.getAmount()).getValue();
            }
        }
        paymentInfo.setTotalItemAmount(totalItemAmount);

        //Khuyen mai tren mat hang
        promotionItemAmount = 0;
        if (copy != null && !copy.isEmpty()) {
            for (OrderDetail item : copy) {

                // The item promotion total adds up promotionAmount over rows that carry a
                // promotion ID, which are the promotion rows built earlier.
                if (!CommonUtils.isNullOrBlank(item.getPromotionID())) {
                    promotionItemAmount = PreciseNumber.add(promotionItemAmount, item.getPromotionAmount()).getValue();
                }
            }
        }

        paymentInfo.setPromotionItemAmount(promotionItemAmount);

        //Khuyen mai tren hoa don
        if (order.getPromotionRate() > 0) {
            double detailAmount = PreciseNumber.subtract(paymentInfo.getTotalItemAmount(), paymentInfo.getPromotionItemAmount()).getValue();
            promotionInvoiceAmount = promotionLimitBusiness.calculateDiscount(orderOnline.getPromotionID(), detailAmount,
                    getTotalItemAmountIgnoreItemApplyPromotion(copy), orderOnline.getPromotionRate());
            paymentInfo.setPromotionInvoiceAmount(promotionInvoiceAmount);
        } else {
            promotionInvoiceAmount = orderOnline.getPromotionAmount();
            paymentInfo.setPromotionInvoiceAmount(promotionInvoiceAmount);
        }
        // The coupon is computed on the gross goods total before any promotion.
        couponAmount = computeCouponAmount(orderOnline, totalItemAmount);
        // From here promotionInvoiceAmount holds item promotions plus invoice promotion plus
        // coupon, while paymentInfo keeps the invoice part alone. Example: promotions 20000 +
        // 10000 and coupon 5000 give 35000.
        promotionInvoiceAmount = PreciseNumber.add(promotionItemAmount, paymentInfo.getPromotionInvoiceAmount())
                .addValue(couponAmount)
                .getValue();//gộp cả coupon nữa
        paymentInfo.setCouponAmount(couponAmount);

        // Example: goods 200000 plus delivery 15000 minus combined discounts 35000 gives 180000.
        // Service is not part of this total.
        totalAmount = PreciseNumber.add(totalItemAmount, deliveryAmount)
                .subtractValue(promotionInvoiceAmount)
                .getValue();
        double amountService = 0;
        if (isServiceAppliable) {
            // A fixed service amount setting wins. Otherwise the rate applies to gross goods under
            // the time-slot sale policy, or to goods minus combined discounts otherwise. At 5%,
            // gross 200000 gives 10000 and net 165000 gives 8250.
            if (CommonUtils.dbOptionValues.isHasAmountService()) {
                amountService = CommonUtils.dbOptionValues.getAmountService();
            } else {
                if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                    amountService =
                            CommonUtils.roundAmount(PreciseNumber.multiply(totalItemAmount, CommonUtils.dbOptionValues.getServiceRate()).divideBy(100.0).getValue());
                } else {
                    amountService = CommonUtils.roundAmount(PreciseNumber.subtract(totalItemAmount, promotionInvoiceAmount)
                            .multiplyBy(CommonUtils.dbOptionValues.getServiceRate()).divideBy(100.0).getValue());
                }
            }

        }
        paymentInfo.setServiceAmount(amountService);
        //Thue
        double taxAmount = 0;
        // Tax is computed only when PaymentBusiness allows VAT for this order type; otherwise
        // taxAmount stays 0 and the total is unchanged.
        if (PaymentBusiness.isVatApplicable(order.getEOrderType().getValue())) {
            SAInvoice invoice = OrderConverter.toSAInvoice(order);
            invoice.setPromotionID(orderOnline.getPromotionID());
            invoice.setApplyForNoPromotion(orderOnline.isApplyForNoPromotion());
            List<SAInvoiceDetail> invoiceDetails = OrderConverter.toSAInvoiceDetailsWithPromotion(copy, invoice);
            // The delivery amount is taken from the order's type-adjusted delivery amount.
            invoice.setDeliveryAmount(order.getDeliveryAmount());
            // The invoice's goods total and after-tax total are both set to goods net of item
            // promotions, e.g. 200000 − 20000 = 180000.
            invoice.setTotalItemAmount(PreciseNumber.subtract(totalItemAmount, promotionItemAmount).getValue());
            invoice.setTotalItemAmountAfterTax(PreciseNumber.subtract(totalItemAmount, promotionItemAmount).getValue());
            invoice.setPromotionAmount(paymentInfo.getPromotionInvoiceAmount());
            // Managed-rate path: rates are applied per detail, the service charge is recomputed on
            // the invoice with the coupon and replaces the earlier amount, and multi-rate tax is
            // computed. With VAT-included prices only service tax and shipping VAT are added, and
            // only in Vietnam; otherwise the whole tax is added.
            if (PermissionManager.getInstance().isVatRateManaged()) {
                PaymentBusiness.applyTaxRatesToDetails(order, invoiceDetails);
                if (isServiceAppliable) {
                    PaymentBusiness.calculateServiceCharge(invoice, invoiceDetails, couponAmount);
                    amountService = invoice.getServiceAmount();
                    paymentInfo.setServiceAmount(amountService);
                }
                taxAmount = calculateVATApplyMultiTaxRate(invoice, invoiceDetails, paymentInfo);
                paymentInfo.setTaxAmount(taxAmount);
                if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
                    if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                        if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
                            totalAmount = PreciseNumber.add(totalAmount, PaymentBusiness.calculateServiceTax(invoice, invoiceDetails)).getValue();
                        }
                        if (CommonUtils.dbOptionValues.isVATForShip()) {
                            totalAmount = PreciseNumber.add(totalAmount, PaymentBusiness.calculateVatOnAmount(invoice.getDeliveryAmount())).getValue();
                        }

                    }
                } else {
                    totalAmount = PreciseNumber.add(totalAmount, taxAmount).getValue();
                }

            } else {
                if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
                    if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                        // Vietnam with VAT-included prices and a single rate: tax comes from
                        // calculateCouponVat with the coupon as the invoice discount. It is
                        // reported but not added to the total; only service tax and shipping VAT
                        // are.
                        SAInvoiceCoupon coupon = new SAInvoiceCoupon();
                        coupon.setInvoiceDiscountAmount(couponAmount);
                        double tax = PaymentBusiness.calculateCouponVat(invoice, invoiceDetails, coupon);
                        taxAmount = tax;
                        paymentInfo.setTaxAmount(taxAmount);
                        if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
                            totalAmount = PreciseNumber.add(totalAmount, PaymentBusiness.calculateServiceTax(invoice, invoiceDetails)).getValue();
                        }
                        if (CommonUtils.dbOptionValues.isVATForShip()) {
                            totalAmount = PreciseNumber.add(totalAmount, PaymentBusiness.calculateVatOnAmount(invoice.getDeliveryAmount())).getValue();
                        }

                    } else {
                        // Other locales with VAT-included prices: the taxable base is goods minus
                        // invoice promotion minus coupon, rounded, plus service when service is
                        // taxed. Tax is computed only when shipping VAT is on, otherwise it is 0,
                        // and the total is not changed in this branch.
                        double taxableAmountVatInclude = CommonUtils.roundAmount(PreciseNumber.subtract(invoice.getTotalItemAmount(), invoice.getPromotionAmount())
                                .subtractValue(couponAmount)
                                .getValue());
                        if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
                            taxableAmountVatInclude = CommonUtils.roundAmount(PreciseNumber.add(taxableAmountVatInclude, invoice.getServiceAmount()).getValue());
                        }
                        if (CommonUtils.dbOptionValues.isVATForShip()) {
                            if (PermissionManager.getInstance().isInventoryTaxEnabled()
                                    && !CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {

                                // Shipping tax is delivery × rate / 100, unrounded, and a negative
                                // configured rate makes it 0. Goods tax is rounded separately and
                                // the two are added: rate 10 on 100000 and on delivery 20000 gives
                                // 10000 + 2000 = 12000.
                                final Double vatRate = CommonUtils.dbOptionValues.getVATRate() < 0
                                        ? null
                                        : CommonUtils.dbOptionValues.getVATRate();
                                double tax = PreciseNumber.multiply(invoice.getDeliveryAmount(), vatRate != null ? vatRate : 0).divideBy(100).getValue();
                                invoice.setDeliveryTaxRate(vatRate);

                                taxAmount = PreciseNumber.add(CommonUtils.roundAmount(PreciseNumber.multiply(taxableAmountVatInclude, CommonUtils.dbOptionValues.getVATRate()).divideBy(100).getValue()), tax).getValue();
                                paymentInfo.setTaxAmount(taxAmount);
                            } else {
                                // A single rounded tax is taken on taxable base plus delivery, so
                                // (100000 + 20000) × 10 / 100 gives 12000.
                                taxAmount = CommonUtils.roundAmount(PreciseNumber.multiply(CommonUtils.roundAmount(PreciseNumber.add(taxableAmountVatInclude, invoice.getDeliveryAmount())
                                        .getValue()), CommonUtils.dbOptionValues.getVATRate()).divideBy(100).getValue());
                                paymentInfo.setTaxAmount(taxAmount);
                            }
                        } else {
                            taxAmount = 0;
                            paymentInfo.setTaxAmount(taxAmount);
                        }
                    }

                } else {
                    // VAT-exclusive prices with a single rate: the base starts from the discounted
                    // total including delivery. Combined discounts are added back when tax is
                    // before promotion, delivery is removed when shipping is untaxed, and service
                    // is added when taxed. Example: 180000 − 15000 at 10% gives 16500, and the
                    // total becomes 196500.
                    PreciseNumber taxAmt = new PreciseNumber(totalAmount);
                    if (isTaxBePromotion) {
                        taxAmt.addValue(promotionInvoiceAmount);
                    }
                    if (!CommonUtils.dbOptionValues.isVATForShip()) {
                        taxAmt.subtractValue(deliveryAmount);
                    }
                    if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
                        taxAmt.addValue(amountService);
                    }
                    // The tax here is unrounded, unlike the rounded results of the VAT-included
                    // branches.
                    taxAmount = taxAmt.multiplyBy(CommonUtils.dbOptionValues.getVATRate()).divideBy(100).getValue();
                    paymentInfo.setTaxAmount(taxAmount);

                    totalAmount = PreciseNumber.add(totalAmount, taxAmount).getValue();
                }
            }
        }


        paymentInfo.setTotalAmount(totalAmount);

        // Remaining = total − paid + service. For example, 196500 − 50000 + 8250 gives 154750.
        remainAmount = PreciseNumber.subtract(totalAmount, paymentInfo.getPaymentAmount())
                .addValue(amountService)
                .getValue();
        paymentInfo.setRemainAmount(remainAmount);

        return paymentInfo;
    }

    /**
     * phương thức update lại các thông tin của chi tiết order và build OrderData
     * @param order tổng hợp thông tin order
     * @param orderDetailList
     * @return OrderData
     */
    public OrderData createOrderData(Order order, List<OrderDetail> orderDetailList){
        // isVatMode is true for every locale except Vietnam. The mobile-save permission picks the
        // service variant over the sync variant, while those helpers check the mobile
        // kitchen-print permission separately.
        boolean isMobileSave = PermissionManager.getInstance().isMobileOrderSaveAllowed();
        boolean isVatMode = PermissionManager.getNational() != NationalLocale.VIETNAM;
        boolean isVatPrice = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();

        // The updates run only for a non-null order, but the copying below runs either way.
        if (order != null) {
            // SetInventoryItemUnitPrice
            order.setInventoryItemUnitPriceIncludedVAT(isVatPrice);
            // SetTimeSlotID
            order.setTimeSlotID(mOrderTimeSlotID);

            // Update EditMode, trạng thái và tính lại totalInvoiceAmount
            if (isMobileSave){
                updateOrderNDetailListByService(isVatMode, order, orderDetailList);
            } else {
                updateOrderNDetailListBySync(isVatMode, order, orderDetailList);
            }
        }

        OrderBase orderBase = new OrderBase();
        // Fields are copied by ObjectFieldCopier into the base types, so the update step above
        // must come first for the new edit modes, statuses and totals to be carried over.
        ObjectFieldCopier.copyFields(orderBase, order);
        List<OrderDetailBase> orderDetailBases = new ArrayList<>();
        OrderDetailBase orderDetailBase;
        // orderDetailList must be non-null; each row becomes one OrderDetailBase in the same
        // order.
        for (OrderDetail orderDetail : orderDetailList) {
            orderDetailBase = new OrderDetailBase();
            ObjectFieldCopier.copyFields(orderDetailBase, orderDetail);
            orderDetailBases.add(orderDetailBase);
        }

        return new OrderData(orderBase, orderDetailBases);
    }

    /**
     * Hàm lấy ra thông tin chi tiết món của món thêm theo id của món
     *
     * @param inventoryItemID - id của items
     * @return List<InventoryItemDetailAddition>
     */
    public List<InventoryItemDetailAddition> getInventoryItemDetailAdditionByInventoryItemID(String inventoryItemID) {
        // Returns null on any exception; convertOrderDetailNormal treats that like an empty list
        // and keeps no toppings.
        try {
            // Lấy ra dữ liệu cho bảng chi tiết của món thêm theo id của món
            return SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(inventoryItemID);
        } catch (Exception ex) {
            // Ghi nhận lỗi nếu có
            CommonUtils.logException(ex);
            return null;
        }
    }

    /**
     * Thông tin nguyên liệu của món
     *
     * @param inventoryItemID - id của items
     * @return List<InventoryItemMaterial>
     */
    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemID(String inventoryItemID) {
        // Reads the materials from SQLite and filters them by item ID. Combos are then sorted by
        // sort order and other types by name and price. An exception is logged and whatever result
        // held at that point is returned: null if the read failed, or an unsorted list if a later
        // step failed.
        List<InventoryItemMaterial> result = null;
        try {
            // Lấy ra dữ liệu cho bảng nguyên vật liệu chế biến món theo id món hàng
            result = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItemID);

            // Lọc nguyên vật liệu theo id của item
            InventoryItemListUtils.filterMaterialsByItemId(inventoryItemID, result);

            // Lấy ra thông tin món
            InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemID);

            // Sắp xếp dữ liệu dựa theo điều kiện
            if (inventoryItem != null && inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                // Sắp xếp dữ liệu theo thứ tự
                InventoryItemListUtils.sortMaterialsBySortOrder(result);
        } else {
                // Sắp xếp mảng dữ liệu dựa theo tên và giá
                InventoryItemListUtils.sortMaterialsByNameAndPrice(result);
            }
        } catch (Exception ex) {
            // Ghi nhận lỗi khi có ngoại lệ
            CommonUtils.logException(ex);
        }
        return result;
    }
    /**
     * phương thức đóng gói dữ liệu đơn hàng online đã được tính toán
     * @param orderOnline
     * @param orderOnlineDetailList
     * @return
     */
    public OrderOnlinePackage wrapToPackage(OrderOnline orderOnline, List<OrderOnlineDetail> orderOnlineDetailList) {
        // An existing order for this online order ID is reloaded with its non-cancelled rows.
        // Otherwise the order is converted and the VAT-included flag, time slot and rows are set
        // on it. Both paths build payment info and package the order, rows, online order and raw
        // online lines. Any exception, including a null orderOnline, is logged and gives null, and
        // so does a failed conversion.
        try {
            // The VAT-included flag is applied only on the new-order path; a reloaded order keeps
            // the flag it was stored with.
            boolean isVatPrice = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderOnlineID(orderOnline.getOrderOnlineID());
            if (order != null) {
                List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                // remove order detail delete
                List<OrderDetail> result = new ArrayList<>();
                for (OrderDetail orderDetail : orderDetails) {
                    // Cancelled rows are left out, so they count neither in the package nor in the
                    // payment sums.
                    if (orderDetail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
                        result.add(orderDetail);
                    }
                }
                OrderOnlinePaymentInfo paymentInfo = buildPaymentInfo(order, orderOnline, result);
                return new OrderOnlinePackage(order, result, orderOnline, orderOnlineDetailList, paymentInfo);
            }else{
                order = convertOrderOnlineToOrder(orderOnline);
                if (order != null) {
                    order.setInventoryItemUnitPriceIncludedVAT(isVatPrice);
                    order.setTimeSlotID(mOrderTimeSlotID);
                    // Rows are built with the new order's ID and type, so their order type and
                    // pricing rows match the header.
                    List<OrderDetail> result = convertOrderOnlineDetailToOrderDetailList(order.getOrderID(), order.getEOrderType(), orderOnlineDetailList);
                    OrderOnlinePaymentInfo paymentInfo = buildPaymentInfo(order, orderOnline, result);
                    return new OrderOnlinePackage(order, result, orderOnline, orderOnlineDetailList, paymentInfo);
                }
            }
            return null;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
    }
}
