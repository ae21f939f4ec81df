/*
 * Converts between the app's order-side objects (orders, order lines, bookings, table selections,
 * notifications) and its invoice-side objects (SAInvoice, invoice lines, temporary invoices,
 * coupons). It also builds new order lines from menu items, additions, combo children and
 * materials. Most methods build and return new objects. The exceptions:
 * resetOrderDetailsForKitchen and resetOrderDetailsForOrder rewrite the given list in place,
 * wrapSAInvoiceDetail wraps the invoice line it is given, and the two promotion-line helpers zero
 * the outward price and amount of the parent invoice line passed in. A new order line usually
 * comes from a create method and then goes through toSAInvoiceDetail, which computes the invoice
 * amount from the line's price and quantity at that moment, so the price must be final before that
 * call. Several list methods rebuild parent links by position, and IDs, timestamps and the acting
 * user come from CommonUtils UUID generation and cached values.
 */
package vn.com.cyretro.qlnh.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.ismaclibrary.enums.ENotificationType;
import vn.com.cyretro.ismaclibrary.notification.NotificationEntity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnh.enums.OrderSyncType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.SendKitchenType;
import vn.com.cyretro.qlnh.enums.NotificationStatus;
import vn.com.cyretro.qlnh.enums.NotificationType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.enums.ReferenceType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.BookingDetailHistoryWrapper;
import vn.com.cyretro.qlnh.object.BookingHistoryWrapper;
import vn.com.cyretro.qlnh.object.CompactDataContent;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Notification;
import vn.com.cyretro.qlnh.object.ObjectReceiver;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailHistoryWrapper;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnh.object.OrderHistoryWrapper;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoice5Food;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail5Food;
import vn.com.cyretro.qlnh.object.SAInvoiceDetailTemp;
import vn.com.cyretro.qlnh.object.SAInvoiceTemporary;
import vn.com.cyretro.qlnh.object.Supplier;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.object.service.OpenApiCouponCodeInfoResult;
import vn.com.cyretro.qlnh.object.service.SAInvoiceCouponObject;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;

public class OrderConverter {

    /**
     * Copies the invoice into a new SAInvoice5Food through ObjectFieldCopier.copyFields. The new
     * target object is passed first and the source second, the same argument order used by every
     * copyFields call in this class.
     */
    public static SAInvoice5Food toSAInvoice5Food(SAInvoice pSaInvoice) {
        SAInvoice5Food saInvoice5Food = new SAInvoice5Food();
        ObjectFieldCopier.copyFields(saInvoice5Food, pSaInvoice);
        return saInvoice5Food;
    }

    /**
     * Rebuilds an Order from an invoice by mapping the shared header fields back, roughly the
     * reverse of toSAInvoice. A null invoice does not return null: it yields a blank Order with
     * only its default state, so callers always get an object. The result is marked EditMode.EDIT,
     * not ADD.
     */
    public static Order toOrder(SAInvoice pSaInvoice) {

        Order order = new Order();

        if (pSaInvoice != null) {

            order.setEEditMode(EditMode.EDIT);
            order.setOrderID(pSaInvoice.getOrderID());
            order.setOrderNo(pSaInvoice.getOrderNo());
            order.setOrderType(pSaInvoice.getOrderType());
            order.setEOrderType(pSaInvoice.getEOrderType());
            order.setOrderDate(pSaInvoice.getOrderDate());
            order.setTel(pSaInvoice.getTel());
            order.setOrderDate(pSaInvoice.getOrderDate());
            order.setTimeSlotID(pSaInvoice.getTimeSlotID());
            order.setRequestDescription(pSaInvoice.getRequestDescription());
            order.setWaitingNumber(pSaInvoice.getWaitingNumber());
            // Order status is derived only from payment status: NOT_PAY gives SERVING, and every
            // other payment status gives REQUEST_PAYMENT.
            order.setEOrderStatus(pSaInvoice.getEPaymentStatus() == PaymentStatus.NOT_PAY ? OrderStatus.SERVING : OrderStatus.REQUEST_PAYMENT);
            order.setTableName(pSaInvoice.getTableName());
            order.setAreaID(pSaInvoice.getAreaID());
            order.setAreaName(pSaInvoice.getAreaName());
            order.setNumberOfPeople(pSaInvoice.getNumberOfPeople());
            order.setTableList(pSaInvoice.getTableList());
            // The invoice's waiter fields become the order's employee. The cashier, however, is
            // the user ID cached at call time rather than anything stored on the invoice.
            order.setEmployeeID(pSaInvoice.getWaiterEmployeeID());
            order.setEmployeeName(pSaInvoice.getWaiterEmployeeName());
            order.setCashierEmployeeID(CommonUtils.getCachedUserId());
            order.setCustomerID(pSaInvoice.getCustomerID());
            order.setCustomerName(pSaInvoice.getCustomerName());
            order.setCustomerTel(pSaInvoice.getCustomerTel());
            // The invoice field MemberCard maps to the order field MemberCardNo; toSAInvoice
            // performs the opposite mapping.
            order.setMemberCardNo(pSaInvoice.getMemberCard());
            order.setMemberLevelName(pSaInvoice.getMemberLevelName());

            // Delivery and deposit fields are copied value for value, so an order rebuilt here and
            // converted back through toSAInvoice keeps the same delivery fee and deposit
            // reference.
            order.setDeliveryAmount(pSaInvoice.getDeliveryAmount());
            order.setDeliveryEmployeeName(pSaInvoice.getDeliveryEmployeeName());
            order.setShippingDueDate(pSaInvoice.getShippingDueDate());
            order.setShippingAddress(pSaInvoice.getShippingAddress());

            order.setDepositRefID(pSaInvoice.getDepositRefID());
            order.setDepositRefType(pSaInvoice.getDepositRefType());
            order.setDepositAmount(pSaInvoice.getDepositAmount());
        }

        return order;

    }

    /**
     * Snapshots the invoice's amounts into a new SAInvoiceTemporary that has its own UUID. pTimes
     * is stored as given, so the caller decides the sequence number. pSaInvoice is read without a
     * null check and must be non-null.
     */
    public static SAInvoiceTemporary toSAInvoiceTemporary(SAInvoice pSaInvoice, int pTimes) {

        SAInvoiceTemporary saInvoiceTemporary = new SAInvoiceTemporary();

        saInvoiceTemporary.setSAInvoiceTemporaryID(CommonUtils.generateUuid());

        saInvoiceTemporary.setRefID(pSaInvoice.getRefID());
        saInvoiceTemporary.setRefNo(pSaInvoice.getRefNo());
        // RefDate, CreatedDate and ModifiedDate are the current GMT time, not the invoice's date.
        // Created-by and modified-by are the cached user ID.
        saInvoiceTemporary.setRefDate(CommonUtils.getCurrentGmtDate());
        saInvoiceTemporary.setTimes(pTimes);
        saInvoiceTemporary.setServiceAmount(pSaInvoice.getServiceAmount());
        saInvoiceTemporary.setVATAmount(pSaInvoice.getVATAmount());
        saInvoiceTemporary.setSaleAmount(pSaInvoice.getSaleAmount());
        saInvoiceTemporary.setDiscountAmount(pSaInvoice.getDiscountAmount());
        saInvoiceTemporary.setTotalAmount(pSaInvoice.getTotalAmount());
        saInvoiceTemporary.setPromotionAmount(pSaInvoice.getPromotionAmount());
        saInvoiceTemporary.setPromotionItemsAmount(pSaInvoice.getPromotionItemsAmount());
        saInvoiceTemporary.setEmployeeID(pSaInvoice.getEmployeeID());
        saInvoiceTemporary.setBranchID(pSaInvoice.getBranchID());
        saInvoiceTemporary.setCreatedDate(CommonUtils.getCurrentGmtDate());
        saInvoiceTemporary.setCreatedBy(CommonUtils.getCachedUserId());
        saInvoiceTemporary.setModifiedDate(CommonUtils.getCurrentGmtDate());
        saInvoiceTemporary.setDeliveryAmount(pSaInvoice.getDeliveryAmount());
        saInvoiceTemporary.setRemainAmount(pSaInvoice.getRemainAmount());
        saInvoiceTemporary.setModifiedBy(CommonUtils.getCachedUserId());

        return saInvoiceTemporary;
    }

    /**
     * Maps suppliers to ObjectReceiver entries of type Provider, using the vendor contact name as
     * the contact. A null or empty list returns null rather than an empty list, so callers must
     * null-check the result. toCustomerReceivers and toEmployeeReceivers follow the same rule.
     */
    public static List<ObjectReceiver> toSupplierReceivers(List<Supplier> suppliers) {
        List<ObjectReceiver> receivers = null;
        if (suppliers != null && suppliers.size() > 0) {
            receivers = new ArrayList<>();
            for (Supplier supplier : suppliers) {
                ObjectReceiver objectReceiver = new ObjectReceiver();
                objectReceiver.setObjectID(supplier.getObjectID());
                objectReceiver.setObjectName(supplier.getObjectName());
                objectReceiver.setContactName(supplier.getVendorContactName());
                objectReceiver.setObjectCode(supplier.getObjectCode());
                objectReceiver.setAddress(supplier.getObjectAddress());
                objectReceiver.setObjectType(ObjectReceiver.EObjectType.Provider);
                receivers.add(objectReceiver);
            }
        }
        return receivers;
    }

    /**
     * Turns order lines into invoice lines in two passes. The first pass converts each line and
     * appends right after it a giveaway line, when the order line is a free item, and then a
     * promotion-by-dish line, when the line has a promotion ID. The second pass gives every line a
     * fresh ID and rebuilds parent links by position, so the input must list each child after its
     * parent and before the next top-level line. orderDetails must be non-null.
     */
    public static List<SAInvoiceDetail> toSAInvoiceDetails(List<OrderDetail> orderDetails, SAInvoice pSAInvoice) {
        List<SAInvoiceDetail> listSAInvoiceDetail = new ArrayList<>();
        String parentId = "";
        // parentInventoryItemType and parentId carry state across the second loop. Their starting
        // values only matter if the first output line is a child: that child then gets an empty
        // ParentID and type 0.
        int parentInventoryItemType = 0;
        for (int i = 0; i < orderDetails.size(); i++) {
            OrderDetail orderDetail = orderDetails.get(i);
            SAInvoiceDetail saInvoiceDetail = toSAInvoiceDetail(orderDetail, pSAInvoice);
            listSAInvoiceDetail.add(saInvoiceDetail);
            // The giveaway line is created while this invoice line's RefDetailID still equals the
            // order line's OrderDetailID. It therefore has a non-null ParentID whenever the order
            // line has an ID, and the second pass treats it as a child.
            if (orderDetail.isFreeItemFromOrder()) {
                listSAInvoiceDetail.add(createFreeItemDetail(orderDetail, saInvoiceDetail, pSAInvoice));
            }
            //Check khuyen mai cho mon
            if (!TextUtils.isEmpty(orderDetail.getPromotionID())) {
                // Clearing the ParentID makes this dish top-level in the second pass, so the
                // promotion line appended next (whose ParentID is the dish's OrderDetailID)
                // attaches to this dish and not to an earlier line. A dish that was a child of
                // another line becomes top-level once it carries a promotion.
                saInvoiceDetail.setParentID(null);
                listSAInvoiceDetail.add(createPromotionByDishDetail(orderDetail, saInvoiceDetail));
            }
        }

        // Liên kết chi tiết đơn hàng
        parentId = "";
        // Worked example: input A (ParentID null), B (addition under A) and C (ParentID null, with
        // a promotion) produce A, B, C, P. A gets new ID a1 and becomes the current parent. B is
        // re-pointed to a1 and takes A's InventoryItemType. C gets c1 and becomes the current
        // parent. P has a non-null ParentID, so it is re-pointed to c1. The old ParentID values
        // are never read; only position decides the parent.
        for (SAInvoiceDetail saInvoiceDetail : listSAInvoiceDetail) {
            // Every line gets a new UUID here, overwriting the OrderDetailID that
            // toSAInvoiceDetail copied in, so invoice line IDs differ from order line IDs after
            // this method.
            saInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
            if (saInvoiceDetail.getParentID() != null) {
                saInvoiceDetail.setParentID(parentId);
                // Children take the current parent's InventoryItemType, overriding whatever
                // toSAInvoiceDetail or the promotion helpers set.
                saInvoiceDetail.setInventoryItemType(parentInventoryItemType);
            } else {
                parentId = saInvoiceDetail.getRefDetailID();
                parentInventoryItemType = saInvoiceDetail.getInventoryItemType();
            }
        }
        // end link detail

        return listSAInvoiceDetail;
    }

    /**
     * Variant of toSAInvoiceDetails for lists in which gifts are their own order lines. A line
     * with both a non-blank PromotionID and a non-blank ParentID becomes a donate line under the
     * most recent other line. Every other line becomes a normal invoice line that can own the gift
     * lines after it. No free-item or promotion-by-dish lines are produced here.
     */
    public static List<SAInvoiceDetail> toSAInvoiceDetailsWithPromotion(List<OrderDetail> orderDetails, SAInvoice pSAInvoice) {
        List<SAInvoiceDetail> listSAInvoiceDetail = new ArrayList<>();
        String parentId = "";
        int parentInventoryItemType = 0;
        SAInvoiceDetail itemInvitedParent = null;
        for (int i = 0; i < orderDetails.size(); i++) {
            OrderDetail orderDetail = orderDetails.get(i);
            if (!CommonUtils.isNullOrBlank(orderDetail.getPromotionID())
                    && !CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                // A gift line that comes before any normal line finds itemInvitedParent still null
                // and adds nothing to the output.
                if (itemInvitedParent != null) {
                    listSAInvoiceDetail.add(createPromotionDonateDetail(orderDetail, itemInvitedParent));
                }
            } else {
                //Neu la mon cha thi lay lam mon cha mon khuyen mai
                itemInvitedParent = toSAInvoiceDetail(orderDetail, pSAInvoice);
                // Only this branch updates itemInvitedParent, so consecutive gift lines all attach
                // to the same preceding normal line.
                listSAInvoiceDetail.add(itemInvitedParent);
            }
        }

        // Liên kết chi tiết đơn hàng
        parentId = "";
        // This is the same positional relinking as in toSAInvoiceDetails. A donate line keeps the
        // gift's non-blank ParentID, so here it attaches to the nearest preceding line whose
        // ParentID is null. If the line itemInvitedParent referred to was itself a child, that is
        // a different line.
        for (SAInvoiceDetail saInvoiceDetail : listSAInvoiceDetail) {
            saInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
            if (saInvoiceDetail.getParentID() != null) {
                saInvoiceDetail.setParentID(parentId);
                saInvoiceDetail.setInventoryItemType(parentInventoryItemType);
            } else {
                parentId = saInvoiceDetail.getRefDetailID();
                parentInventoryItemType = saInvoiceDetail.getInventoryItemType();
            }
        }
        // end link detail

        return listSAInvoiceDetail;
    }

    /**
     * Copies an Order into a new OrderBase through ObjectFieldCopier, with the target first.
     */
    public static OrderBase toOrderBase(Order pOrder) {
        OrderBase orderBase = new OrderBase();
        ObjectFieldCopier.copyFields(orderBase, pOrder);
        return orderBase;
    }

    /**
     * Builds a new, unsent order line for one unit of a menu item: a fresh UUID, EditMode ADD,
     * status NOT_SEND, quantity 1, and Price and UnitPrice both set to the item's base price. No
     * tax rate is set. The WithPrice and ByOrderType variants add a tax rate when they are given
     * an order type.
     */
    public static OrderDetail createOrderDetail(InventoryItem pInventoryItem, String orderID) {
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderID(orderID);
        // Each call produces a new line ID, so adding the same item twice gives two separate lines
        // rather than one merged line.
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemID(pInventoryItem.getInventoryItemID());
        orderDetail.setItemName(pInventoryItem.getInventoryItemName());
        orderDetail.setInventoryItemNameForKitchen(pInventoryItem.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemType(pInventoryItem.getInventoryItemType());
        orderDetail.setEInventoryItemType(pInventoryItem.getEInventoryItemType());
        orderDetail.setInventoryItemCode(pInventoryItem.getInventoryItemCode());
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);

        //set mac dinh so luong muon lay =1 va don vi cho mon an
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setUnitID(pInventoryItem.getUnitID());
        orderDetail.setUnitName(pInventoryItem.getUnitName());
        orderDetail.setInventoryItemID(pInventoryItem.getInventoryItemID());

        //set gia ban
        double defaultQuantity = 1;
        // The quantity starts at 1. createOrderDetailWithQuantity and createOrderDetailWrapper
        // overwrite it afterwards.
        orderDetail.setQuantity(defaultQuantity);
        orderDetail.setOriginalPrice(pInventoryItem.getOriginalPrice());
        orderDetail.setUnitPrice(pInventoryItem.getPrice());
        orderDetail.setPrice(pInventoryItem.getPrice());
        //allow adjust price
        orderDetail.setAllowAdjustPrice(pInventoryItem.isAllowAdjustPrice());

        return orderDetail;
    }

    /**
     * Same as createOrderDetail except that the quantity is the given value. The price stays the
     * item's base price. The line amount is not stored here; toSAInvoiceDetail later computes it
     * as UnitPrice × Quantity.
     */
    public static OrderDetail createOrderDetailWithQuantity(InventoryItem pInventoryItem, String orderID, double quantity) {
        OrderDetail orderDetail = createOrderDetail(pInventoryItem, orderID);
        orderDetail.setQuantity(quantity);
        return orderDetail;
    }

    /**
     * Builds a line with the given quantity. When orderType is non-null, it replaces the base
     * price with the item's price for that order type, rounded by CommonUtils.roundAmount, and
     * sets the matching tax rate. When orderType is null, the line keeps the base price and no tax
     * rate. convertInventoryItemToOrderDetail delegates here.
     */
    public static OrderDetail createOrderDetailWithPrice(InventoryItem pInventoryItem, String orderID, double quantity, OrderType orderType) {
        OrderDetail orderDetail = createOrderDetailWithQuantity(pInventoryItem, orderID, quantity);
        if (orderType != null) {
            double price = pInventoryItem.getUnitPriceByTimeOrOrderType(orderType);
            price = CommonUtils.roundAmount(price);
            // Price and UnitPrice both get the rounded value, so later amounts start from it. For
            // example, if roundAmount returns 35,000 and the quantity is 2, toSAInvoiceDetail
            // gives 70,000.
            orderDetail.setPrice(price);
            orderDetail.setUnitPrice(price);
            orderDetail.setTaxRate(pInventoryItem.getTaxRateByTimeOrOrderType(orderType));
        }

        return orderDetail;
    }

    /**
     * Same as createOrderDetailWithPrice with the quantity fixed at 1 by createOrderDetail.
     */
    public static OrderDetail createOrderDetailByOrderType(InventoryItem pInventoryItem, String orderID, OrderType orderType) {
        OrderDetail orderDetail = createOrderDetail(pInventoryItem, orderID);
        if (orderType != null) {
            double price = pInventoryItem.getUnitPriceByTimeOrOrderType(orderType);
            price = CommonUtils.roundAmount(price);
            orderDetail.setPrice(price);
            orderDetail.setUnitPrice(price);
            orderDetail.setTaxRate(pInventoryItem.getTaxRateByTimeOrOrderType(orderType));
        }

        return orderDetail;
    }

    /**
     * Builds a child line of a combo. EInventoryItemType is forced to COMBO while
     * InventoryItemType keeps the item's own value, and AcceptExchange is always true. The
     * quantity comes from the menu item record, not from the given line, so unlike materials it is
     * not multiplied by the parent's quantity.
     */
    public static OrderDetail createComboChildDetail(InventoryItem pInventoryItem, OrderDetail pParentOrderDetail) {
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderID(pParentOrderDetail.getOrderID());
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemID(pInventoryItem.getInventoryItemID());
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemName(pInventoryItem.getInventoryItemName());
        orderDetail.setInventoryItemNameForKitchen(pInventoryItem.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(pInventoryItem.getInventoryItemCode());
        orderDetail.setInventoryItemType(pInventoryItem.getInventoryItemType());
        orderDetail.setEInventoryItemType(InventoryItemType.COMBO);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        // ParentID is copied from the given line's own ParentID, not from its OrderDetailID. The
        // child therefore gets the same parent as the given line, and a null ParentID when that
        // line is top-level.
        orderDetail.setParentID(pParentOrderDetail.getParentID());

        orderDetail.setUnitID(pInventoryItem.getUnitID());
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setUnitName(pInventoryItem.getUnitName());
        orderDetail.setInventoryItemID(pInventoryItem.getInventoryItemID());

        //set gia ban
        orderDetail.setQuantity(pInventoryItem.getQuantity());
        orderDetail.setOriginalPrice(pInventoryItem.getOriginalPrice());
        orderDetail.setUnitPrice(pInventoryItem.getPrice());
        orderDetail.setPrice(pInventoryItem.getPrice());
        orderDetail.setAcceptExchange(true);
        // When the given line has an OriginalItemID, the child takes that ID and the given line's
        // OriginalPrice, replacing the item's own original price set above.
        if (pParentOrderDetail.getOriginalItemID() != null) {
            orderDetail.setOriginalItemID(pParentOrderDetail.getOriginalItemID());
            orderDetail.setOriginalPrice(pParentOrderDetail.getOriginalPrice());

        }
        return orderDetail;
    }

    /**
     * createComboChildDetail plus, when orderType is non-null, the rounded order-type price and
     * tax rate, following the same steps as createOrderDetailWithPrice.
     */
    public static OrderDetail createComboChildDetailWithPrice(InventoryItem pInventoryItem, OrderDetail pParentOrderDetail, OrderType orderType) {
        OrderDetail orderDetail = createComboChildDetail(pInventoryItem, pParentOrderDetail);
        if (orderType != null) {
            double price = pInventoryItem.getUnitPriceByTimeOrOrderType(orderType);
            price = CommonUtils.roundAmount(price);
            orderDetail.setPrice(price);
            orderDetail.setUnitPrice(price);
            orderDetail.setTaxRate(pInventoryItem.getTaxRateByTimeOrOrderType(orderType));
        }
        return orderDetail;
    }

    /**
     * Builds a line for an InventoryItemDetailAddition under the given parent line. ItemID is null
     * and ParentID is the parent's OrderDetailID, so the parent must already have its ID. The
     * addition's description becomes ItemName, and its note becomes the line Description.
     * TimesToSendKitchenInOrder and EInventoryItemType are copied from the parent.
     */
    public static OrderDetail createAdditionDetail(InventoryItemDetailAddition pInventoryItemDetailAddition, String orderID, OrderDetail pParentOrderDetail) {
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderID(orderID);
        orderDetail.setParentID(pParentOrderDetail.getOrderDetailID());
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemID(null);
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setTimesToSendKitchenInOrder(pParentOrderDetail.getTimesToSendKitchenInOrder());
        orderDetail.setInventoryItemAdditionID(pInventoryItemDetailAddition.getInventoryItemDetailAdditionID());
        orderDetail.setItemName(pInventoryItemDetailAddition.getDescription());
        orderDetail.setInventoryItemNameForKitchen(pInventoryItemDetailAddition.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(pInventoryItemDetailAddition.getInventoryItemCode());
        orderDetail.setInventoryItemID(pInventoryItemDetailAddition.getInventoryItemID());
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setDescription(pInventoryItemDetailAddition.getNote());
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setEInventoryItemType(pParentOrderDetail.getEInventoryItemType());
        //set gia ban
        double quantity = pParentOrderDetail.getQuantity();
        // The quantity follows the parent at creation time. A parent of 3 gives the addition a
        // quantity of 3, and a later change to the parent's quantity does not change the addition.
        orderDetail.setQuantity(quantity);
        orderDetail.setUnitPrice(pInventoryItemDetailAddition.getPrice());
        orderDetail.setPrice(pInventoryItemDetailAddition.getPrice());
        orderDetail.setMenu(pInventoryItemDetailAddition.isMenu());
        // The addition's unit name is used only when it is non-blank, and no UnitID is set on this
        // line.
        if (!CommonUtils.isNullOrBlank(pInventoryItemDetailAddition.getUnitName())) {
            orderDetail.setUnitName(pInventoryItemDetailAddition.getUnitName());
        }

        return orderDetail;
    }

    /**
     * createAdditionDetail plus, when orderType is non-null, the addition's rounded order-type
     * price and tax rate. convertAdditionToOrderDetail delegates here.
     */
    public static OrderDetail createAdditionDetailWithPrice(InventoryItemDetailAddition pInventoryItemDetailAddition, String orderID, OrderDetail pParentOrderDetail, OrderType orderType) {
        OrderDetail orderDetail = createAdditionDetail(pInventoryItemDetailAddition, orderID, pParentOrderDetail);
        if (orderType != null) {
            double price = pInventoryItemDetailAddition.getUnitPriceByTimeOrOrderType(orderType);
            price = CommonUtils.roundAmount(price);
            orderDetail.setPrice(price);
            orderDetail.setUnitPrice(price);
            orderDetail.setTaxRate(pInventoryItemDetailAddition.getTaxRateByTimeOrOrderType(orderType));
        }
        return orderDetail;
    }

    /**
     * Builds a line for a material of the parent item. OriginalItemID and ItemID are both the
     * material's child item ID, and OriginalPrice, Price and UnitPrice all take the material
     * price. The line copies the parent's EInventoryItemType but not its InventoryItemType.
     */
    public static OrderDetail createMaterialDetail(InventoryItemMaterial pInventoryItemMaterial, String orderID, OrderDetail pParentOrderDetail) {
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOriginalItemID(pInventoryItemMaterial.getChildItemID());
        orderDetail.setOrderID(orderID);
        orderDetail.setParentID(pParentOrderDetail.getOrderDetailID());
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemID(pInventoryItemMaterial.getChildItemID());
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemName(pInventoryItemMaterial.getInventoryItemName());
        orderDetail.setInventoryItemNameForKitchen(pInventoryItemMaterial.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(pInventoryItemMaterial.getChildItemCode());
        orderDetail.setInventoryItemID(pInventoryItemMaterial.getInventoryItemID());
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setEInventoryItemType(pParentOrderDetail.getEInventoryItemType());

        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);

        orderDetail.setUnitID(pInventoryItemMaterial.getUnitID());
        orderDetail.setUnitName(pInventoryItemMaterial.getUnitName());

        //set gia ban
        orderDetail.setOriginalPrice(pInventoryItemMaterial.getPrice());
        // The promotion ID and name are inherited only when the parent has a non-null promotion
        // ID. Otherwise both stay unset.
        if (pParentOrderDetail.getPromotionID() != null) {
            orderDetail.setPromotionID(pParentOrderDetail.getPromotionID());
            orderDetail.setPromotionName(pParentOrderDetail.getPromotionName());
        }
        // The quantity scales with the parent. For example, a material quantity of 0.25 and a
        // parent quantity of 4 give 1.0. The product is a plain double multiplication with no
        // rounding.
        orderDetail.setQuantity(pInventoryItemMaterial.getQuantity() * pParentOrderDetail.getQuantity());
        orderDetail.setUnitPrice(pInventoryItemMaterial.getPrice());
        orderDetail.setPrice(pInventoryItemMaterial.getPrice());
        orderDetail.setAcceptExchange(pInventoryItemMaterial.isAcceptExchange());
        //allow adjust price
        orderDetail.setAllowAdjustPrice(pInventoryItemMaterial.isAllowAdjustPrice());

        return orderDetail;
    }

    /**
     * Converts order lines into OrderDetailBase copies. A null list gives an empty list, unlike
     * toOrderDetailBasesOrNull, which returns null for null or empty input.
     */
    public static List<OrderDetailBase> toOrderDetailBases(List<OrderDetail> pOrderDetails) {
        ArrayList<OrderDetailBase> orderDetailBases = new ArrayList<>();
        if (pOrderDetails != null) {
            for (OrderDetail orderDetail : pOrderDetails) {
                OrderDetailBase orderDetailBase = new OrderDetailBase();
                ObjectFieldCopier.copyFields(orderDetailBase, orderDetail);
                orderDetailBases.add(orderDetailBase);
            }
        }
        return orderDetailBases;
    }

    /**
     * Builds an order line for the item with the given quantity, plus its invoice line against the
     * SAInvoice held by pCurrentUser. That SAInvoice must be non-null. The quantity is set before
     * conversion, so the invoice amount is UnitPrice × quantity at the base price. No tax rate or
     * order-type price is applied here, unlike createOrderDetailWrapperForOrder.
     */
    public static OrderDetailWrapper createOrderDetailWrapper(final InventoryItem pInventoryItem, final String orderID, final double quantity, final OrderWrapper pCurrentUser) {
        OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
        OrderDetail orderDetail = createOrderDetail(pInventoryItem, orderID);
        orderDetail.setQuantity(quantity);

        // them mon
        SAInvoiceDetail itemSaInvoiceDetail = toSAInvoiceDetail(orderDetail, pCurrentUser.getSaInvoice());
        // The invoice line replaces the RefDetailID copied from the order line with its own UUID,
        // so the two IDs in the wrapper differ.
        itemSaInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());

        orderDetailWrapper.setOrderDetail(orderDetail);
        // This re-applies the order quantity, which toSAInvoiceDetail has already copied, so the
        // invoice line's Quantity and Amount stay consistent.
        itemSaInvoiceDetail.setQuantity(orderDetail.getQuantity());
        orderDetailWrapper.setSaInvoiceDetail(itemSaInvoiceDetail);
        return orderDetailWrapper;
    }

    /**
     * Builds a one-unit order line and its invoice line, using the order type of pCurrentUser's
     * Order for the tax rate and, when the price-after-tax setting is on, for the price.
     * OutwardPrice is copied here, which createOrderDetail does not do. pCurrentUser must hold a
     * non-null Order and SAInvoice.
     */
    public static OrderDetailWrapper createOrderDetailWrapperForOrder(InventoryItem pInventoryItem, String orderID, OrderWrapper pCurrentUser) {
        OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderID(orderID);
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemID(pInventoryItem.getInventoryItemID());
        orderDetail.setItemName(pInventoryItem.getInventoryItemName());
        orderDetail.setInventoryItemNameForKitchen(pInventoryItem.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(pInventoryItem.getInventoryItemCode());
        orderDetail.setInventoryItemType(pInventoryItem.getInventoryItemType());
        orderDetail.setEInventoryItemType(pInventoryItem.getEInventoryItemType());
        orderDetail.setInventoryItemCode(pInventoryItem.getInventoryItemCode());
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);

        //set mac dinh so luong muon lay =1 va don vi cho mon an
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setUnitID(pInventoryItem.getUnitID());
        orderDetail.setUnitName(pInventoryItem.getUnitName());
        orderDetail.setInventoryItemID(pInventoryItem.getInventoryItemID());

        //set gia ban
        orderDetail.setQuantity(1);
        orderDetail.setOriginalPrice(pInventoryItem.getOriginalPrice());
        orderDetail.setUnitPrice(pInventoryItem.getPrice());
        orderDetail.setPrice(pInventoryItem.getPrice());
        orderDetail.setOutwardPrice(pInventoryItem.getOutwardPrice());
        //allow adjust price
        orderDetail.setAllowAdjustPrice(pInventoryItem.isAllowAdjustPrice());
        // thue
        Order order = pCurrentUser.getOrder();
        // The tax rate is set even when the order type is null. What the getter returns in that
        // case is decided inside InventoryItem.
        orderDetail.setTaxRate(pInventoryItem.getTaxRateByTimeOrOrderType(order.getEOrderType()));

        orderDetailWrapper.setOrderDetail(orderDetail);
        // Only when PermissionManager reports unit prices after tax and the order has a type is
        // the base price replaced with the rounded order-type price. This must happen before
        // toSAInvoiceDetail below: the invoice amount is computed from UnitPrice at conversion
        // time and would otherwise use the base price. The wrapper already holds this same
        // OrderDetail object, so the new price is visible through it.
        if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax() && order.getEOrderType() != null) {
            double price = pInventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            price = CommonUtils.roundAmount(price);
            orderDetail.setPrice(price);
            orderDetail.setUnitPrice(price);
        }
        // them mon
        SAInvoiceDetail itemSaInvoiceDetail = toSAInvoiceDetail(orderDetail, pCurrentUser.getSaInvoice());
        // The invoice line gets its own UUID rather than sharing the order line's ID.
        itemSaInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
        orderDetailWrapper.setSaInvoiceDetail(itemSaInvoiceDetail);

        return orderDetailWrapper;
    }

    /**
     * Wrapper form of createComboChildDetail. It sets the same fields (COMBO type, AcceptExchange
     * true, ParentID copied from the given line's ParentID, the OriginalItemID override), adds
     * AllowAdjustPrice and the tax rate for the current order's type, then builds the invoice line
     * with its own RefDetailID. The item's base price is kept; no order-type price is applied.
     */
    public static OrderDetailWrapper createComboChildWrapper(InventoryItem pInventoryItem, OrderDetail pParentOrderDetail, OrderWrapper pCurrentUser) {
        OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderID(pParentOrderDetail.getOrderID());
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemID(pInventoryItem.getInventoryItemID());
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemName(pInventoryItem.getInventoryItemName());
        orderDetail.setInventoryItemNameForKitchen(pInventoryItem.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(pInventoryItem.getInventoryItemCode());
        orderDetail.setInventoryItemType(pInventoryItem.getInventoryItemType());
        orderDetail.setEInventoryItemType(InventoryItemType.COMBO);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setParentID(pParentOrderDetail.getParentID());

        orderDetail.setUnitID(pInventoryItem.getUnitID());
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setUnitName(pInventoryItem.getUnitName());
        orderDetail.setInventoryItemID(pInventoryItem.getInventoryItemID());

        //set gia ban
        orderDetail.setQuantity(pInventoryItem.getQuantity());
        orderDetail.setOriginalPrice(pInventoryItem.getOriginalPrice());
        orderDetail.setUnitPrice(pInventoryItem.getPrice());
        orderDetail.setPrice(pInventoryItem.getPrice());
        orderDetail.setAcceptExchange(true);
        orderDetail.setAllowAdjustPrice(pInventoryItem.isAllowAdjustPrice());
        if (pParentOrderDetail.getOriginalItemID() != null) {
            orderDetail.setOriginalItemID(pParentOrderDetail.getOriginalItemID());
            orderDetail.setOriginalPrice(pParentOrderDetail.getOriginalPrice());
        }
        Order order = pCurrentUser.getOrder();
        // pCurrentUser must hold a non-null Order, because its order type is read here.
        orderDetail.setTaxRate(pInventoryItem.getTaxRateByTimeOrOrderType(order.getEOrderType()));

        orderDetailWrapper.setOrderDetail(orderDetail);
        // them mon
        SAInvoiceDetail itemSaInvoiceDetail = toSAInvoiceDetail(orderDetail, pCurrentUser.getSaInvoice());
        itemSaInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
        orderDetailWrapper.setSaInvoiceDetail(itemSaInvoiceDetail);

        return orderDetailWrapper;
    }

    /**
     * Wrapper form of createAdditionDetail. Its invoice line exists only when the addition has a
     * positive price or is a menu item. A free, non-menu addition gets an order line and a null
     * SaInvoiceDetail, so callers must handle that null. ParentID comes from the parent wrapper's
     * order line, and the quantity from that line's current quantity.
     */
    public static OrderDetailWrapper createAdditionWrapper(InventoryItemDetailAddition pInventoryItemDetailAddition, String orderID, OrderDetailWrapper pParentOrderDetail, OrderWrapper pCurrentUser) {
        OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();

        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderID(orderID);
        orderDetail.setParentID(pParentOrderDetail.getOrderDetail().getOrderDetailID());
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemID(null);
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setInventoryItemAdditionID(pInventoryItemDetailAddition.getInventoryItemDetailAdditionID());
        orderDetail.setItemName(pInventoryItemDetailAddition.getDescription());
        orderDetail.setInventoryItemNameForKitchen(pInventoryItemDetailAddition.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(pInventoryItemDetailAddition.getInventoryItemCode());
        orderDetail.setInventoryItemID(pInventoryItemDetailAddition.getInventoryItemID());
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setDescription(pInventoryItemDetailAddition.getNote());
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setEInventoryItemType(pParentOrderDetail.getOrderDetail().getEInventoryItemType());

        //set gia ban
        double quantity = pParentOrderDetail.getOrderDetail().getQuantity();
        orderDetail.setQuantity(quantity);
        orderDetail.setUnitPrice(pInventoryItemDetailAddition.getPrice());
        orderDetail.setPrice(pInventoryItemDetailAddition.getPrice());
        orderDetail.setMenu(pInventoryItemDetailAddition.isMenu());
        orderDetailWrapper.setOrderDetail(orderDetail);

        // For example, an addition priced 0 with isMenu false skips this block, while one priced
        // 5,000 enters it. TaxRate is only set inside this block, so a free addition keeps the
        // default tax rate.
        if (pInventoryItemDetailAddition.getPrice() > 0 || pInventoryItemDetailAddition.isMenu()) {
            // ty le thue theo loai don hang
            Order order = pCurrentUser.getOrder();
            Double taxRate = 0.0;
            // AT_RESTAURANT, BRING_HOME and DELIVERY each read their own rate from the addition.
            // Any other order type, including null, leaves the rate at 0.0.
            if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                taxRate = pInventoryItemDetailAddition.getServeAtRestaurantTaxRate();
            } else if (order.getEOrderType() == OrderType.BRING_HOME) {
                taxRate = pInventoryItemDetailAddition.getTakeAwayTaxRate();
            } else if (order.getEOrderType() == OrderType.DELIVERY) {
                taxRate = pInventoryItemDetailAddition.getDeliveryTaxRate();
            }
            orderDetail.setTaxRate(taxRate);

            // them mon addition
            SAInvoiceDetail itemSaInvoiceDetail = toSAInvoiceDetail(orderDetail, pCurrentUser.getSaInvoice());
            itemSaInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
            // The invoice line's parent is the parent wrapper's invoice RefDetailID, not its order
            // line ID, so the parent wrapper must have a non-null SaInvoiceDetail here.
            itemSaInvoiceDetail.setParentID(pParentOrderDetail.getSaInvoiceDetail().getRefDetailID());
            orderDetailWrapper.setSaInvoiceDetail(itemSaInvoiceDetail);
        } else {
            orderDetailWrapper.setSaInvoiceDetail(null);
        }
        return orderDetailWrapper;
    }

    /**
     * Wrapper form of createMaterialDetail. It uses the same quantity scaling, promotion
     * inheritance and material prices, and also copies InventoryItemType from the parent. It
     * applies no order-type price or tax rate before building the invoice line.
     */
    public static OrderDetailWrapper createMaterialWrapper(InventoryItemMaterial pInventoryItemMaterial, String orderID, OrderDetail pParentOrderDetail, OrderWrapper pCurrentUser) {
        OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOriginalItemID(pInventoryItemMaterial.getChildItemID());
        orderDetail.setOrderID(orderID);
        orderDetail.setParentID(pParentOrderDetail.getOrderDetailID());
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemID(pInventoryItemMaterial.getChildItemID());
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemName(pInventoryItemMaterial.getInventoryItemName());
        orderDetail.setInventoryItemNameForKitchen(pInventoryItemMaterial.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(pInventoryItemMaterial.getChildItemCode());
        orderDetail.setInventoryItemID(pInventoryItemMaterial.getInventoryItemID());
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setEInventoryItemType(pParentOrderDetail.getEInventoryItemType());
        orderDetail.setInventoryItemType(pParentOrderDetail.getInventoryItemType());
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);

        orderDetail.setUnitID(pInventoryItemMaterial.getUnitID());
        orderDetail.setUnitName(pInventoryItemMaterial.getUnitName());

        //set gia ban
        orderDetail.setOriginalPrice(pInventoryItemMaterial.getPrice());
        if (pParentOrderDetail.getPromotionID() != null) {
            orderDetail.setPromotionID(pParentOrderDetail.getPromotionID());
            orderDetail.setPromotionName(pParentOrderDetail.getPromotionName());
        }
        // The parent quantity is read once. A material quantity of 2 under a parent of 3 gives 6,
        // and that product is what the invoice line's amount uses.
        orderDetail.setQuantity(pInventoryItemMaterial.getQuantity() * pParentOrderDetail.getQuantity());
        orderDetail.setUnitPrice(pInventoryItemMaterial.getPrice());
        orderDetail.setPrice(pInventoryItemMaterial.getPrice());
        orderDetail.setAcceptExchange(pInventoryItemMaterial.isAcceptExchange());

        orderDetailWrapper.setOrderDetail(orderDetail);
        // them mon
        SAInvoiceDetail itemSaInvoiceDetail = toSAInvoiceDetail(orderDetail, pCurrentUser.getSaInvoice());
        itemSaInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
        orderDetailWrapper.setSaInvoiceDetail(itemSaInvoiceDetail);
        // allow adjust price
        orderDetail.setAllowAdjustPrice(pInventoryItemMaterial.isAllowAdjustPrice());
        return orderDetailWrapper;
    }

    /**
     * Builds a new unpaid invoice header from an order: EditMode ADD, a new UUID RefID, the
     * current GMT RefDate and status NOT_PAY. It returns null for a null order. The cashier comes
     * from the cached user, the waiter from the order's employee, and delivery-partner promotion
     * settings from the local partner table. A promotion amount from the partner becomes the
     * invoice promotion.
     */
    public static SAInvoice toSAInvoice(Order pOrder) {
        if (pOrder != null) {
            SAInvoice sInvoice = new SAInvoice();

            sInvoice.setEEditMode(EditMode.ADD);
            sInvoice.setRefID(CommonUtils.generateUuid());
            // RefType and SalePolicyType are fixed constants and do not depend on the order.
            sInvoice.setRefType(550);
            sInvoice.setRefDate(CommonUtils.getCurrentGmtDate());
            sInvoice.setAddress(pOrder.getAddress());
            sInvoice.setOrderID(pOrder.getOrderID());
            sInvoice.setOrderNo(pOrder.getOrderNo());
            sInvoice.setOrderType(pOrder.getOrderType());
            sInvoice.setEOrderType(pOrder.getEOrderType());
            sInvoice.setOrderDate(pOrder.getOrderDate());
            sInvoice.setTel(pOrder.getTel());
            sInvoice.setOrderDate(pOrder.getOrderDate());
            sInvoice.setEPaymentStatus(PaymentStatus.NOT_PAY);

            //set thong tin khac
            sInvoice.setTimeSlotID(pOrder.getTimeSlotID());
            // The invoice's RequestDescription takes the order's payment description, not its
            // request description. SADescription below joins the payment note, the note detail and
            // the payment description through PaymentBusiness.joinNotes.
            sInvoice.setRequestDescription(pOrder.getPaymentDescription());
            sInvoice.setSalePolicyType(2);

            sInvoice.setPaymentNote(pOrder.getPaymentNote());
            sInvoice.setPaymentNoteDetail(pOrder.getPaymentNoteDetail());

            String sadescriptionTemp = PaymentBusiness.joinNotes(pOrder.getPaymentNote(), pOrder.getPaymentNoteDetail(), pOrder.getPaymentDescription());
            sInvoice.setSADescription(sadescriptionTemp);

            sInvoice.setTableName(pOrder.getTableName());
            //khu vuc va vi tri ngoi
            sInvoice.setAreaID(pOrder.getAreaID());
            sInvoice.setAreaName(pOrder.getAreaName());

            sInvoice.setNumberOfPeople(pOrder.getNumberOfPeople());
            // Student and PWD head counts and the cached InvoiceAutoID registration fields are
            // copied only when PermissionManager reports the Philippines setting. If the cached
            // record is null, those registration fields stay unset.
            if (PermissionManager.getInstance().isPhilippines()) {
                sInvoice.setNumberOfStudent(pOrder.getNumberOfStudent());
                sInvoice.setNumberOfPWD(pOrder.getNumberOfPWD());
                InvoiceAutoID invoiceAutoID = CommonUtils.getCachedInvoiceAutoId();
                if (invoiceAutoID != null) {
                    sInvoice.setMINCode(invoiceAutoID.getMINCode());
                    sInvoice.setVATREGTINCode(invoiceAutoID.getVATREGTINCode());
                    sInvoice.setSerialNumber(invoiceAutoID.getSerialNumber());
                    sInvoice.setRegisterNumber(invoiceAutoID.getRegisterNumber());
                    sInvoice.setDeviceSupplier(invoiceAutoID.getDeviceSupplier());
                }
            }

            sInvoice.setTableList(pOrder.getTableList());
            sInvoice.setWaiterEmployeeID(pOrder.getEmployeeID());
            sInvoice.setWaiterEmployeeName(pOrder.getEmployeeName());

            // EmployeeID and FullName are the user cached at call time. They are separate from the
            // waiter fields above, which come from the order.
            sInvoice.setEmployeeID(CommonUtils.getCachedUserId());
            sInvoice.setFullName(CommonUtils.getCachedUserFullName());

            //set thong tin khach hang
            sInvoice.setCustomerID(pOrder.getCustomerID());
            sInvoice.setCustomerName(pOrder.getCustomerName());
            sInvoice.setCustomerTel(pOrder.getCustomerTel());
            sInvoice.setMemberCard(pOrder.getMemberCardNo());
            sInvoice.setMemberLevelName(pOrder.getMemberLevelName());

            //set thong tin giao hang neu co

            sInvoice.setDeliveryAmount(pOrder.getDeliveryAmount());
            sInvoice.setDeliveryEmployeeName(pOrder.getDeliveryEmployeeName());
            sInvoice.setShippingDueDate(pOrder.getShippingDueDate());
            sInvoice.setShippingAddress(pOrder.getShippingAddress());

            sInvoice.setDepositRefID(pOrder.getDepositRefID());
            sInvoice.setDepositRefType(pOrder.getDepositRefType());
            sInvoice.setDepositAmount(pOrder.getDepositAmount());

            //set thong tin tinh toan thue
            sInvoice.setApplyTaxWhenRequire(false);
            // Tax-when-required and service-fee-when-required are always false here.
            // Price-includes-VAT comes from the order, and per-item service tax comes from
            // PermissionManager.
            sInvoice.setApplyServiceFeeWhenRequire(false);
            sInvoice.setInventoryItemUnitPriceIncludedVAT(pOrder.isInventoryItemUnitPriceIncludedVAT());
            sInvoice.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isTaxForServiceEachItem());
            // kenh ban hang
            sInvoice.setSaleChanelID(pOrder.getSaleChanelID());
            sInvoice.setDeliveryPartnerType(pOrder.getDeliveryPartnerType());
            // For delivery orders with a non-blank partner ID, the partner ID and the partner's
            // order code are copied. If the partner is found in the local table, its promotion
            // type, promotion value and cash-with-promotion flag are copied too.
            if (pOrder.getOrderType() == OrderType.DELIVERY.getValue() && !CommonUtils.isNullOrBlank(pOrder.getDeliveryPartnerID())) {
                sInvoice.setDeliveryPartnerID(pOrder.getDeliveryPartnerID());
                sInvoice.setOrderPartnerCode(pOrder.getOrderPartnerCode());
                DeliveryPartner deliveryPartner = SQLiteDeliveryPartnerBL.getInstance().getDeliveryPartnerByID(pOrder.getDeliveryPartnerID());
                if (deliveryPartner != null) {
                    sInvoice.setDeliveryPromotionType(deliveryPartner.getDeliveryPromotionType());
                    sInvoice.setDeliveryPromotionValue(deliveryPartner.getDeliveryPromotionValue());
                    sInvoice.setReceiveCashWithPromotion(deliveryPartner.isReceiveCashWithPromotion());
                }

            }
            // A non-null sale channel ID triggers a second lookup in the same partner table. When
            // found, it overwrites the promotion settings set above, so the sale channel's
            // settings win when both IDs resolve. When the record is missing, earlier values stay.
            if (pOrder.getSaleChanelID() != null) {
                DeliveryPartner deliveryPartner = SQLiteDeliveryPartnerBL.getInstance().getDeliveryPartnerByID(pOrder.getSaleChanelID());
                if (deliveryPartner != null) {
                    sInvoice.setDeliveryPromotionType(deliveryPartner.getDeliveryPromotionType());
                    sInvoice.setDeliveryPromotionValue(deliveryPartner.getDeliveryPromotionValue());
                    sInvoice.setReceiveCashWithPromotion(deliveryPartner.isReceiveCashWithPromotion());
                }
            }

            // A positive promotion-from-partner amount becomes PromotionAmount; zero or negative
            // amounts leave the promotion fields untouched. The label is the restaurant-promotion
            // string unless the upper-cased order number contains "GF", which selects the other
            // string. getOrderNo must be non-null on this path.
            if (pOrder.getPromotionFromPartner() > 0) {
                sInvoice.setPromotionAmount(pOrder.getPromotionFromPartner());
                int promotionNameRes = R.string.title_promotion_restaurant;
                if (pOrder.getOrderNo().toUpperCase().contains("GF")) {
                    promotionNameRes = R.string.promotion_from_grab;
                }
                sInvoice.setPromotionName(MyApplication.getAppContext().getString(promotionNameRes));
            }
            sInvoice.setWaitingNumber(pOrder.getWaitingNumber());
            return sInvoice;
        }
        return null;
    }

    /**
     * Copies each coupon base into a new SAInvoiceCoupon. Null or empty input returns null, not an
     * empty list.
     */
    public static List<SAInvoiceCoupon> toSAInvoiceCoupons(List<SAInvoiceCouponBase> pSaInvoiceCourpons) {
        if (pSaInvoiceCourpons != null && pSaInvoiceCourpons.size() > 0) {
            List<SAInvoiceCoupon> orderDetailList = new ArrayList<>();
            for (SAInvoiceCouponBase courpon : pSaInvoiceCourpons) {
                SAInvoiceCoupon saInvoiceCoupon = new SAInvoiceCoupon();
                ObjectFieldCopier.copyFields(saInvoiceCoupon, courpon);
                orderDetailList.add(saInvoiceCoupon);
            }
            return orderDetailList;
        }
        return null;
    }

    /**
     * Converts one order line into one invoice line; every list and wrapper method here goes
     * through it. RefDetailID starts as the OrderDetailID and RefID as the invoice's RefID, and
     * callers that need distinct IDs overwrite RefDetailID afterwards. pSAInvoice must be
     * non-null.
     */
    public static SAInvoiceDetail toSAInvoiceDetail(OrderDetail pOrderDetail, SAInvoice pSAInvoice) {

        SAInvoiceDetail saInvoiceDetail = new SAInvoiceDetail();
        saInvoiceDetail.setRefDetailID(pOrderDetail.getOrderDetailID());
        saInvoiceDetail.setRefID(pSAInvoice.getRefID());
        // Line type: additions become DISH_MORE. Otherwise OTHER_DIFFERENT items become OTHER, and
        // every other type, including a null type, becomes DISH.
        if (pOrderDetail.isInventoryItemAddition()) {
            saInvoiceDetail.setERefDetailType(RefDetailType.DISH_MORE);
        } else {
            if (pOrderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                saInvoiceDetail.setERefDetailType(RefDetailType.OTHER);
            } else {
                saInvoiceDetail.setERefDetailType(RefDetailType.DISH);
            }
        }
        saInvoiceDetail.setItemID(pOrderDetail.getItemID());
        saInvoiceDetail.setItemName(pOrderDetail.getItemName());
        saInvoiceDetail.setUnitID(pOrderDetail.getUnitID());
        saInvoiceDetail.setQuantity(pOrderDetail.getQuantity());
        saInvoiceDetail.setUnitPrice(pOrderDetail.getUnitPrice());
        saInvoiceDetail.setOriginalUnitPrice(pOrderDetail.getOriginalPrice());
        // Amount is UnitPrice × Quantity rounded by roundAmount, for example 3 × 25,000 = 75,000.
        // The order line's Price field is not used.
        saInvoiceDetail.setAmount(CommonUtils.roundAmount(pOrderDetail.getUnitPrice() * pOrderDetail.getQuantity()));
        //set gia ban ra ngoai
        saInvoiceDetail.setOutwardPrice(pOrderDetail.getOutwardPrice());

        saInvoiceDetail.setEEditMode(EditMode.ADD);

        saInvoiceDetail.setDescription(pOrderDetail.getDescription());
        saInvoiceDetail.setSortOrder(pOrderDetail.getSortOrder());
        // ParentID is copied as it stands. toSAInvoiceDetails and toSAInvoiceDetailsWithPromotion
        // later rely on only whether it is null, not on its value.
        saInvoiceDetail.setParentID(pOrderDetail.getParentID());
        saInvoiceDetail.setInventoryItemAdditionID(pOrderDetail.getInventoryItemAdditionID());
        //khuyen mai

        saInvoiceDetail.setPromotionID(null);
        // Promotion fields are cleared on the dish line itself, and PromotionParent below only
        // records whether the order line had a promotion ID. The promotion line is built
        // separately by the list converters.
        saInvoiceDetail.setPromotionName(null);
        saInvoiceDetail.setPromotionRate(0);
        saInvoiceDetail.setPromotionType(0);
        saInvoiceDetail.setOrderDetailID(pOrderDetail.getOrderDetailID());
        saInvoiceDetail.setUnitName(pOrderDetail.getUnitName());
        saInvoiceDetail.setInventoryItemType(pOrderDetail.getInventoryItemType());
        saInvoiceDetail.setPromotionParent(!TextUtils.isEmpty(pOrderDetail.getPromotionID()));
        saInvoiceDetail.setOutwardPrice(pOrderDetail.getOutwardPrice());
        // OutwardAmount is OutwardPrice × Quantity with no rounding, for example 2 × 12,500 =
        // 25,000.
        saInvoiceDetail.setOutwardAmount(saInvoiceDetail.getOutwardPrice() * saInvoiceDetail.getQuantity());
        saInvoiceDetail.setListChildDetail(pOrderDetail.getListChildDetail());
        saInvoiceDetail.setHasChildren(pOrderDetail.isHasChildren());
        saInvoiceDetail.setTaxID(pOrderDetail.getTaxID());
        saInvoiceDetail.setTaxRate(pOrderDetail.getTaxRate());

        saInvoiceDetail.setTaxDescription(pOrderDetail.getTaxDescription());
        saInvoiceDetail.setTaxAmount(pOrderDetail.getTaxAmount());
        saInvoiceDetail.setMenu(pOrderDetail.isMenu());
        saInvoiceDetail.setListOrderDetailID(pOrderDetail.getListOrderDetailIDCombined());
        saInvoiceDetail.setTakeAwayItem(pOrderDetail.isTakeAwayItem());
        //truong hop set tax rate o detail
        saInvoiceDetail.setTaxRate(pOrderDetail.getTaxRate());
        // Lines billed by time get check-in and check-out stamps. CheckIn keeps the order line's
        // value or, if it has none, the current GMT time with seconds truncated. CheckOut keeps
        // the order line's value only when the line is stopped and has one; otherwise it is the
        // current time, so a running line ends at now.
        if (pOrderDetail.isItemByTime()) {
            if (pOrderDetail.getCheckIn() != null) {
                saInvoiceDetail.setCheckIn(pOrderDetail.getCheckIn());
            } else {
                Date currentDate = CommonUtils.getCurrentGmtDate();
                saInvoiceDetail.setCheckIn(CommonUtils.truncateSeconds(currentDate));
            }
            if (pOrderDetail.isStop() && pOrderDetail.getCheckOut() != null) {
                saInvoiceDetail.setCheckOut(pOrderDetail.getCheckOut());
            } else {
                saInvoiceDetail.setCheckOut(CommonUtils.getCurrentGmtDate());
            }
            // neu check out than check in thi set bang nhau
            if (saInvoiceDetail.getCheckOut().before(saInvoiceDetail.getCheckIn())) {
                // If check-out comes before check-in, it is raised to check-in. For example, a
                // check-in of 10:05 and a check-out of 10:04 become 10:05 to 10:05, so the span is
                // never negative.
                saInvoiceDetail.setCheckOut(saInvoiceDetail.getCheckIn());
            }
            // Both stamps are final before this call, which receives the line in that state.
            NegativeInvoiceUtils.fillItemByTimeDetail(saInvoiceDetail, true);
        }
        return saInvoiceDetail;
    }

    /**
     * Converts a booking line to an order line. It keeps the booking line ID as the order line ID
     * and uses the order's BookingID, not its OrderID, as OrderID. IDs, description and creation
     * fields are copied only when non-null, otherwise the new object's defaults remain.
     */
    private static OrderDetail toOrderDetailFromBookingDetail(BookingDetail pBookingDetail, Order pOrder) {
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderDetailID(pBookingDetail.getBookingDetailID());
        orderDetail.setOrderID(pOrder.getBookingID());
        orderDetail.setAreaServiceID(pBookingDetail.getAreaServiceID());
        if (pBookingDetail.getItemID() != null) {
            orderDetail.setItemID(pBookingDetail.getItemID());
        }
        if (pBookingDetail.getParentID() != null) {
            orderDetail.setParentID(pBookingDetail.getParentID());
        }
        if (pBookingDetail.getInventoryItemAdditionID() != null) {
            orderDetail.setInventoryItemAdditionID(pBookingDetail.getInventoryItemAdditionID());
        }
        if (pBookingDetail.getUnitID() != null) {
            orderDetail.setUnitID(pBookingDetail.getUnitID());
        }
        orderDetail.setQuantity(pBookingDetail.getQuantity());
        if (pBookingDetail.getDescription() != null) {
            orderDetail.setDescription(pBookingDetail.getDescription());
        }
        orderDetail.setOrderDetailStatus(pBookingDetail.getBookingDetailStatus());
        orderDetail.setSortOrder(pBookingDetail.getSortOrder());
        orderDetail.setPrintStatus(pBookingDetail.isPrintStatus());
        orderDetail.setEEditMode(pBookingDetail.getEEditMode());
        if (pBookingDetail.getCreatedDate() != null) {
            orderDetail.setCreatedDate(pBookingDetail.getCreatedDate());
        }
        if (pBookingDetail.getCreatedBy() != null) {
            orderDetail.setCreatedBy(pBookingDetail.getCreatedBy());
        }
        // The modified date and user are stamped at call time, not copied from the booking line.
        orderDetail.setModifiedDate(CommonUtils.getCurrentGmtDate());
        orderDetail.setModifiedBy(CommonUtils.getCachedUserId());
        orderDetail.setCookedQuantity(pBookingDetail.getCookedQuantity());
        orderDetail.setServedQuantity(pBookingDetail.getServedQuantity());
        orderDetail.setItemName(pBookingDetail.getItemName());
        orderDetail.setInventoryItemNameForKitchen(pBookingDetail.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(pBookingDetail.getInventoryItemCode());
        orderDetail.setCookingQuantity(pBookingDetail.getCookingQuantity());
        orderDetail.setUnitPrice(pBookingDetail.getUnitPrice());
        orderDetail.setSendKitchenBarDate(pBookingDetail.getSendKitchenBarDate());
        orderDetail.setUnitName(pBookingDetail.getUnitName());
        orderDetail.setInventoryItemType(pBookingDetail.getInventoryItemType());
        // Amount is UnitPrice × Quantity without rounding, unlike toSAInvoiceDetail, which rounds.
        orderDetail.setAmount(pBookingDetail.getUnitPrice() * pBookingDetail.getQuantity());
        orderDetail.setOriginalItemID(pBookingDetail.getOriginalItemID());
        orderDetail.setPrintKitchenBarID(pBookingDetail.getPrintKitchenBarID());
        orderDetail.setOtherPrintKitchenBarID(pBookingDetail.getOtherPrintKitchenBarID());

        orderDetail.setTimesToSendKitchenInOrder(pBookingDetail.getTimesToSendKitchenInOrder());

        return orderDetail;

    }

    /**
     * Builds a sent-to-kitchen history entry for a booking: a new send-group UUID, the send date
     * from the history record's modified date, and the Booking flag true. The booking status is
     * used for both the booking status and the order status.
     */
    public static OrderHistorySendKitchenBar createBookingKitchenBarHistory(Booking pCurrentUser, OrderHistory pCurOrderHistory) {
        OrderHistorySendKitchenBar orderHistory = new OrderHistorySendKitchenBar();
        orderHistory.setItemHistoryType(OrderSyncType.ORDER_HISTORY_SENT);
        orderHistory.setRefID(pCurrentUser.getBookingID());
        orderHistory.setSendGroupID(CommonUtils.generateUuid());
        orderHistory.setSendDate(pCurOrderHistory.getModifiedDate());
        orderHistory.setCustomerName(pCurrentUser.getCustomerName());
        orderHistory.setBooking(true);
        orderHistory.setEmployeeID(pCurrentUser.getEmployeeID());
        orderHistory.setTableName(pCurrentUser.getTableName());
        orderHistory.setSendType(SendKitchenType.SEND_KITCHEN.getValue());
        orderHistory.setBookingStatus(pCurrentUser.getBookingStatus());
        orderHistory.setOrderStatus(pCurrentUser.getBookingStatus());
        orderHistory.setRefNo(pCurrentUser.getBookingNo());
        orderHistory.setCreateDate(pCurrentUser.getBookingDate());
        // The order type is the fixed int 4, not an enum value. createOrderKitchenBarHistory
        // instead copies the order's enum type.
        orderHistory.setOrderType(4);
        orderHistory.setOrderHistory(pCurOrderHistory);
        orderHistory.setCurrentBooking(pCurrentUser);
        return orderHistory;
    }

    /**
     * Creates a new order from a booking with a fresh UUID, EditMode ADD, type BOOKING and an
     * order date of now, keeping the booking's ID, number and status. EBookingStatus, the table
     * list and RequestMeal are copied only when non-null, so otherwise the new order's defaults
     * remain.
     */
    public static Order toOrderFromBooking(Booking pBooking) {
        Order order = new Order();
        order.setOrderID(CommonUtils.generateUuid());
        order.setEnableSendKitchen(pBooking.getEnableSendKitchen());
        order.setOrderDate(CommonUtils.getCurrentGmtDate());
        order.setBookingID(pBooking.getBookingID());
        order.setBookingNo(pBooking.getBookingNo());
        order.setBookingStatus(pBooking.getBookingStatus());
        if (pBooking.getEBookingStatus() != null) {
            order.setEBookingStatus(pBooking.getEBookingStatus());
        }

        order.setEEditMode(EditMode.ADD);
        order.setEOrderType(OrderType.BOOKING);
        order.setBookingDate(pBooking.getBookingDate());
        order.setTableName(pBooking.getTableName());
        order.setCustomerID(pBooking.getCustomerID());

        order.setTel(pBooking.getCustomerTel());
        if (pBooking.getTableList() != null) {
            order.setTableList(pBooking.getTableList());
        }
        order.setCustomerTel(pBooking.getCustomerTel());
        order.setCustomerName(pBooking.getCustomerName());
        order.setNumberOfPeople(pBooking.getNumberOfPeople());
        order.setFromTime(pBooking.getFromTime());
        // RequestDescription is written twice here. The kitchen-bar request assigned two lines
        // below is the value that remains; the other request is also stored in RequestOther.
        order.setRequestDescription(pBooking.getRequestOther());
        order.setToTime(pBooking.getToTime());
        order.setRequestDescription(pBooking.getRequestKitchenBar());
        order.setPaymentDescription(pBooking.getPaymentDescription());
        order.setRequestOther(pBooking.getRequestOther());
        order.setDepositAmount(pBooking.getDepositAmount());
        if (pBooking.getRequestMeal() != null) {
            order.setRequestMeal(pBooking.getRequestMeal());
        }
        order.setIsArrangedTable(pBooking.getIsArrangedTable());
        order.setOrderFood(pBooking.isOrderFood());
        order.setDepositRefType(pBooking.getDepositRefType());
        order.setDepositRefID(pBooking.getDepositRefID());
        order.setListItemCode(pBooking.getListItemCode());
        order.setListItemName(pBooking.getListItemName());
        order.setListItemNameNonUnicode(pBooking.getListItemNameNonUnicode());
        order.setEmployeeID(pBooking.getEmployeeID());
        order.setInventoryItemUnitPriceIncludedVAT(pBooking.isInventoryItemUnitPriceIncludedVAT());

        order.setDinningList(pBooking.getDinningList());
        return order;
    }

    /**
     * Order counterpart of createBookingKitchenBarHistory. The Booking flag is false,
     * BookingStatus is the fixed -1, and the entry takes the order's own status, number, date and
     * enum order type.
     */
    public static OrderHistorySendKitchenBar createOrderKitchenBarHistory(Order pCurrentUser, OrderHistory pCurOrderHistory) {
        OrderHistorySendKitchenBar orderHistory = new OrderHistorySendKitchenBar();
        orderHistory.setItemHistoryType(OrderSyncType.ORDER_HISTORY_SENT);
        orderHistory.setRefID(pCurrentUser.getOrderID());

        orderHistory.setSendGroupID(CommonUtils.generateUuid());
        orderHistory.setSendDate(pCurOrderHistory.getModifiedDate());

        orderHistory.setCustomerName(pCurrentUser.getCustomerName());
        orderHistory.setBooking(false);
        orderHistory.setEmployeeID(pCurrentUser.getEmployeeID());
        orderHistory.setTableName(pCurrentUser.getTableName());
        orderHistory.setSendType(SendKitchenType.SEND_KITCHEN.getValue());
        orderHistory.setBookingStatus(-1);
        orderHistory.setOrderStatus(pCurrentUser.getOrderStatus());
        orderHistory.setRefNo(pCurrentUser.getOrderNo());
        orderHistory.setCreateDate(pCurrentUser.getOrderDate());
        orderHistory.setEOrderType(pCurrentUser.getEOrderType());
        orderHistory.setOrderHistory(pCurOrderHistory);
        orderHistory.setCurrentOrder(pCurrentUser);
        return orderHistory;
    }

    public static SAInvoiceCoupon toSAInvoiceCouponFromOutput(String pRefID, CouponFiveFoodOutput data) {
        // Builds a new coupon record for invoice pRefID from a coupon lookup response. It returns
        // null when the response has no data; data itself must be non-null.
        if (data.getData() != null) {
            SAInvoiceCoupon saInvoiceCoupon = new SAInvoiceCoupon();
            SAInvoiceCouponObject saInvoiceCouponObject = data.getData();
            saInvoiceCoupon.setRefID(pRefID);
            saInvoiceCoupon.setSAInvoiceCouponID(CommonUtils.generateUuid());
            saInvoiceCoupon.setCouponCode(saInvoiceCouponObject.getCouponCode());
            saInvoiceCoupon.setCouponName(saInvoiceCouponObject.getCouponName());
            saInvoiceCoupon.setCouponID(saInvoiceCouponObject.getCouponCodeId());
            saInvoiceCoupon.setApplyFromDate(saInvoiceCouponObject.getApplyFromDate());
            saInvoiceCoupon.setApplyToDate(saInvoiceCouponObject.getApplyToDate());
            saInvoiceCoupon.setDiscountType(saInvoiceCouponObject.getDiscountType());
            saInvoiceCoupon.setDiscountAmount(saInvoiceCouponObject.getDiscountAmount());
            saInvoiceCoupon.setDiscountPercent(saInvoiceCouponObject.getDiscountPercent());
            saInvoiceCoupon.setApplyFor(saInvoiceCouponObject.getApplyFor());
            saInvoiceCoupon.setApplyCondition(saInvoiceCouponObject.getApplyCondition());
            saInvoiceCoupon.setUnlimitedApply(saInvoiceCouponObject.isUnlimitedApply());
            saInvoiceCoupon.setDeviceID(CommonUtils.getAndroidId());
            saInvoiceCoupon.setCouponStatus(saInvoiceCouponObject.getCouponStatus());
            // The created date is device time from new Date(), unlike the GMT helpers used
            // elsewhere in this class. Created-by is the cached user's full name, not the user ID.
            saInvoiceCoupon.setCreatedDate(new Date());
            saInvoiceCoupon.setCreatedBy(CommonUtils.getCachedUserFullName());
            saInvoiceCoupon.setEditMode(EditMode.ADD.getValue());
            saInvoiceCoupon.setApplyUnReleaseCode(saInvoiceCouponObject.isApplyUnReleaseCode());
            saInvoiceCoupon.setApplyForRecipient(saInvoiceCouponObject.isApplyForRecipient());
            saInvoiceCoupon.setHideCodeForCashier(saInvoiceCouponObject.isHideCodeForCashier());
            saInvoiceCoupon.setCustomerId(saInvoiceCouponObject.getCustomerId());
            saInvoiceCoupon.setDiscountMax(saInvoiceCouponObject.getDiscountMax());

            saInvoiceCoupon.setApplyDay(saInvoiceCouponObject.getApplyDay());
            saInvoiceCoupon.setDayExclude(saInvoiceCouponObject.getDayExclude());
            saInvoiceCoupon.setFromTime(saInvoiceCouponObject.getFromTime());
            saInvoiceCoupon.setToTime(saInvoiceCouponObject.getToTime());
            saInvoiceCoupon.setAllowApplyToBranch(saInvoiceCouponObject.isAllowApplyToBranch());
            saInvoiceCoupon.setApplyType(saInvoiceCouponObject.getApplyType());
            saInvoiceCoupon.setOrderApply(saInvoiceCouponObject.getOrderApply());
            saInvoiceCoupon.setScopeApply(saInvoiceCouponObject.getScopeApply());
            saInvoiceCoupon.setNumberLimitCoupon(saInvoiceCouponObject.getNumberLimitCoupon());
            saInvoiceCoupon.setNumberUseInDay(saInvoiceCouponObject.getNumberUseInDay());
            saInvoiceCoupon.setCouponType(saInvoiceCouponObject.getCouponType());
            saInvoiceCoupon.setMinInvoiceValue(saInvoiceCouponObject.getMinInvoiceValue());
            // qua tang
            saInvoiceCoupon.setLimitCoupon(saInvoiceCouponObject.isLimitCoupon());
            saInvoiceCoupon.setPromotionCukCukId(saInvoiceCouponObject.getPromotionCukCukId());
            saInvoiceCoupon.setPromotionGiftName(saInvoiceCouponObject.getPromotionGiftName());
            // InventoryItem Info
            saInvoiceCoupon.setInventoryItemId(saInvoiceCouponObject.getInventoryItemID());
            saInvoiceCoupon.setInventoryItemCode(saInvoiceCouponObject.getInventoryItemCode());

            // membership
            if (saInvoiceCouponObject.getMemberShipInfoObj() != null) {
                // When membership info is present, its membership ID replaces the customer ID
                // copied above.
                saInvoiceCoupon.setCustomerId(saInvoiceCouponObject.getMemberShipInfoObj().getMembershipId());
            }
            return saInvoiceCoupon;
        }
        return null;
    }

    /**
     * Builds the promotion-by-dish line that toSAInvoiceDetails places after a dish. It is typed
     * PROMOTION_BY_DISH with the DONATE promotion type, named after the promotion, and parented by
     * the order line ID, so the relinking pass puts it under that dish. Amount is
     * OriginalPromotionQuantity × UnitPrice without rounding, for example 2 × 50,000 = 100,000.
     * OutwardAmount uses the order line's full quantity instead.
     */
    private static SAInvoiceDetail createPromotionByDishDetail(OrderDetail orderDetail, SAInvoiceDetail pItemSaInvoiceDetail) {
        SAInvoiceDetail saInvoiceDetail = new SAInvoiceDetail();
        saInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
        // qua tang theo mon
        saInvoiceDetail.setPromotionID(orderDetail.getPromotionID());
        saInvoiceDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
        saInvoiceDetail.setRefID(pItemSaInvoiceDetail.getRefID());
        saInvoiceDetail.setItemName(orderDetail.getPromotionName());
        saInvoiceDetail.setPromotionName(orderDetail.getPromotionName());
        saInvoiceDetail.setEEditMode(EditMode.ADD);
        saInvoiceDetail.setQuantity(orderDetail.getOriginalPromotionQuantity());
        saInvoiceDetail.setUnitPrice(orderDetail.getUnitPrice());
        saInvoiceDetail.setOriginalUnitPrice(orderDetail.getOriginalPrice());
        saInvoiceDetail.setAmount(orderDetail.getOriginalPromotionQuantity() * orderDetail.getUnitPrice());

        saInvoiceDetail.setOutwardPrice(orderDetail.getOutwardPrice());
        saInvoiceDetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DONATE);
        saInvoiceDetail.setOutwardAmount(orderDetail.getOutwardPrice() * orderDetail.getQuantity());

        saInvoiceDetail.setDescription(orderDetail.getDescription());
        saInvoiceDetail.setSortOrder(orderDetail.getSortOrder());
        //bien cho parent detail
        saInvoiceDetail.setParentID(orderDetail.getOrderDetailID());

        // detail ko co mon addition
        saInvoiceDetail.setInventoryItemAdditionID(null);
        // With no OrderDetailID and no addition ID, this line has no matching order line.
        saInvoiceDetail.setOrderDetailID(null);
        saInvoiceDetail.setInventoryItemType(orderDetail.getInventoryItemType());
        //clear noi dung mon cha
        pItemSaInvoiceDetail.setOutwardPrice(0);
        pItemSaInvoiceDetail.setOutwardAmount(0);
        return saInvoiceDetail;
    }

    /**
     * Builds the same kind of coupon record as toSAInvoiceCouponFromOutput, but from the open-API
     * result, whose getters have different names (getApplyDays, getExceptDays, getApplyFromTime).
     * The ID is narrowed with an int cast, and data must be non-null.
     */
    public static SAInvoiceCoupon toSAInvoiceCouponFromOpenApi(String pRefID, OpenApiCouponCodeInfoResult data) {
        SAInvoiceCoupon saInvoiceCoupon = new SAInvoiceCoupon();
        saInvoiceCoupon.setRefID(pRefID);
        saInvoiceCoupon.setSAInvoiceCouponID(CommonUtils.generateUuid());
        saInvoiceCoupon.setCouponCode(data.getCode());
        saInvoiceCoupon.setCouponName(data.getName());
        saInvoiceCoupon.setCouponID((int) data.getId());
        saInvoiceCoupon.setApplyFromDate(data.getApplyFromDate());
        saInvoiceCoupon.setApplyToDate(data.getApplyToDate());
        saInvoiceCoupon.setDiscountType(data.getDiscountType());
        saInvoiceCoupon.setDiscountAmount(data.getDiscountAmount());
        saInvoiceCoupon.setDiscountPercent(data.getDiscountPercent());
        saInvoiceCoupon.setApplyCondition(data.getApplyCondition());
        saInvoiceCoupon.setUnlimitedApply(data.isUnlimitedApply());
        saInvoiceCoupon.setDeviceID(CommonUtils.getAndroidId());
        // Like the other coupon converter, it uses device time and the cached user's full name for
        // the creation fields.
        saInvoiceCoupon.setCreatedDate(new Date());
        saInvoiceCoupon.setCreatedBy(CommonUtils.getCachedUserFullName());
        saInvoiceCoupon.setEditMode(EditMode.ADD.getValue());

        saInvoiceCoupon.setApplyUnReleaseCode(data.isApplyUnReleaseCode());
        saInvoiceCoupon.setApplyForRecipient(data.isApplyForRecipient());
        saInvoiceCoupon.setHideCodeForCashier(data.isHideCodeForCashier());
        saInvoiceCoupon.setCustomerId(data.getCustomerId());
        saInvoiceCoupon.setDiscountMax(data.getDiscountMax());

        saInvoiceCoupon.setCouponStatus(data.getCouponStatus());
        saInvoiceCoupon.setApplyDay(data.getApplyDays());
        saInvoiceCoupon.setDayExclude(data.getExceptDays());

        saInvoiceCoupon.setFromTime(data.getApplyFromTime());
        saInvoiceCoupon.setToTime(data.getApplyToTime());
        saInvoiceCoupon.setOrderApply(data.getOrderApply());
        saInvoiceCoupon.setInventoryItemId(data.getInventoryItemId());
        saInvoiceCoupon.setPromotionGiftName(data.getPromotionGiftName());
        saInvoiceCoupon.setApplyType(data.getApplyType());
        saInvoiceCoupon.setScopeApply(data.getScopeApply());
        saInvoiceCoupon.setMinInvoiceValue(data.getMinInvoiceValue());
        saInvoiceCoupon.setInventoryItemCode(data.getInventoryItemCode());

        return saInvoiceCoupon;
    }

    /**
     * Builds the giveaway line for a free item. It is parented by the dish's current RefDetailID,
     * typed PROMOTION_BY_DISH with the INVITED promotion type, and given a zero promotion rate.
     * Both the int and the enum forms of the detail type and promotion type are set.
     */
    private static SAInvoiceDetail createFreeItemDetail(OrderDetail orderDetail, SAInvoiceDetail pItemSaInvoiceDetail, SAInvoice pSAInvoice) {
        SAInvoiceDetail saInvoiceDetail = new SAInvoiceDetail();

        saInvoiceDetail.setEEditMode(EditMode.ADD);
        saInvoiceDetail.setRefID(pSAInvoice.getRefID());
        saInvoiceDetail.setParentID(pItemSaInvoiceDetail.getRefDetailID());
        saInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());

        String promotionName = MyApplication.getAppContext().getString(R.string.common_label_giveaway_by);
        // A reason is appended in parentheses, so "birthday" gives "<label> (birthday)". A null or
        // empty reason leaves the label alone.
        if (!TextUtils.isEmpty(orderDetail.getFreeItemReason())) {
            promotionName = promotionName + " (" + orderDetail.getFreeItemReason() + ")";
        }
        saInvoiceDetail.setPromotionID(null);
        saInvoiceDetail.setItemName(promotionName);
        saInvoiceDetail.setPromotionName(promotionName);
        saInvoiceDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
        saInvoiceDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
        saInvoiceDetail.setPromotionType(PromotionWithInvitationType.INVITED.getValue());
        saInvoiceDetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.INVITED);

        saInvoiceDetail.setQuantity(orderDetail.getQuantityFreeItem());
        saInvoiceDetail.setUnitPrice(orderDetail.getUnitPrice());
        saInvoiceDetail.setPromotionRate(0f);
        // Amount is the free quantity × unit price through PreciseNumber, then roundAmount. For
        // example, 2 × 45,000 = 90,000.
        PreciseNumber promotionAmount = PreciseNumber.multiply(orderDetail.getQuantityFreeItem(), orderDetail.getUnitPrice());
        saInvoiceDetail.setAmount(CommonUtils.roundAmount(promotionAmount.getValue()));

        return saInvoiceDetail;
    }

    /**
     * Maps customers to ObjectReceiver entries of type Customer, with the customer name used as
     * both the object name and the contact. Null or empty input returns null.
     */
    public static List<ObjectReceiver> toCustomerReceivers(List<Customer> customers) {
        List<ObjectReceiver> receivers = null;
        if (customers != null && customers.size() > 0) {
            receivers = new ArrayList<>();
            for (Customer customer : customers) {
                ObjectReceiver objectReceiver = new ObjectReceiver();
                objectReceiver.setObjectID(customer.getCustomerID());
                objectReceiver.setObjectName(customer.getCustomerName());
                objectReceiver.setContactName(customer.getCustomerName());
                objectReceiver.setObjectCode(customer.getCustomerCode());
                objectReceiver.setAddress(customer.getAddress());
                objectReceiver.setObjectType(ObjectReceiver.EObjectType.Customer);
                receivers.add(objectReceiver);
            }
        }
        return receivers;
    }

    /**
     * Builds a donate line for a gift order line in toSAInvoiceDetailsWithPromotion, under the
     * latest normal invoice line. Quantity and Amount both take the order line's PromotionAmount.
     * UnitPrice and OutwardPrice come from the gift line, and OutwardAmount is its OutwardPrice ×
     * Quantity.
     */
    private static SAInvoiceDetail createPromotionDonateDetail(OrderDetail orderDetail, SAInvoiceDetail pItemInvitedParent) {

        SAInvoiceDetail saDonateInvoiceDetail = new SAInvoiceDetail();
        saDonateInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
        // qua tang theo mon
        saDonateInvoiceDetail.setPromotionID(orderDetail.getPromotionID());
        saDonateInvoiceDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
        saDonateInvoiceDetail.setRefID(pItemInvitedParent.getRefID());
        saDonateInvoiceDetail.setItemName(orderDetail.getPromotionName());
        saDonateInvoiceDetail.setPromotionName(orderDetail.getPromotionName());
        saDonateInvoiceDetail.setEEditMode(EditMode.ADD);
        saDonateInvoiceDetail.setQuantity(orderDetail.getPromotionAmount());
        saDonateInvoiceDetail.setUnitPrice(orderDetail.getUnitPrice());
        saDonateInvoiceDetail.setOriginalUnitPrice(orderDetail.getOriginalPrice());
        saDonateInvoiceDetail.setAmount(orderDetail.getPromotionAmount());

        saDonateInvoiceDetail.setOutwardPrice(orderDetail.getOutwardPrice());
        saDonateInvoiceDetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DONATE);
        saDonateInvoiceDetail.setOutwardAmount(orderDetail.getOutwardPrice() * orderDetail.getQuantity());

        saDonateInvoiceDetail.setDescription(orderDetail.getDescription());
        saDonateInvoiceDetail.setSortOrder(orderDetail.getSortOrder());
        //bien cho parent detail
        saDonateInvoiceDetail.setParentID(orderDetail.getParentID());

        // detail ko co mon addition
        saDonateInvoiceDetail.setInventoryItemAdditionID(null);
        // Like the promotion-by-dish line, this line has no OrderDetailID, and the parent's
        // outward price and amount are zeroed below.
        saDonateInvoiceDetail.setOrderDetailID(null);
        saDonateInvoiceDetail.setInventoryItemType(orderDetail.getInventoryItemType());
        //clear noi dung mon cha
        pItemInvitedParent.setOutwardPrice(0);
        pItemInvitedParent.setOutwardAmount(0);
        return saDonateInvoiceDetail;
    }

    /**
     * Packs a booking and its lines into a CompactDataContent by copying them into history
     * wrappers. A null booking leaves the master unset. The detail list is set only when at least
     * one line was copied, so null or empty input leaves it unset rather than empty.
     */
    public static CompactDataContent toBookingCompactContent(Booking pBooking, List<BookingDetail> pBookingDetails) {
        CompactDataContent dataContent = new CompactDataContent();
        List<BookingDetailHistoryWrapper> bookingDetailHistoryWrappers = new ArrayList<BookingDetailHistoryWrapper>();
        if (pBooking != null) {
            BookingHistoryWrapper bookingHistoryWrapper = new BookingHistoryWrapper();
            ObjectFieldCopier.copyFields(bookingHistoryWrapper, pBooking);
            dataContent.setBookingMaster(bookingHistoryWrapper);
        }
        if (pBookingDetails != null) {
            for (BookingDetail bookingDetail : pBookingDetails) {
                BookingDetailHistoryWrapper bookingDetailHistoryWrapper = new BookingDetailHistoryWrapper();
                ObjectFieldCopier.copyFields(bookingDetailHistoryWrapper, bookingDetail);
                bookingDetailHistoryWrappers.add(bookingDetailHistoryWrapper);
            }
        }
        if (!bookingDetailHistoryWrappers.isEmpty()) {
            dataContent.setListBookingDetail(bookingDetailHistoryWrappers);
        }
        return dataContent;
    }

    /**
     * Rebuilds an order line from an existing invoice line and wraps the two together.
     * parentOrderDetail, when given, becomes the parent.
     */
    public static OrderDetailWrapper wrapSAInvoiceDetail(OrderDetail parentOrderDetail, SAInvoiceDetail pSaInvoiceDetail) {
        OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setEEditMode(EditMode.ADD);
        // The order line reuses the invoice line's OrderDetailID, so both objects in the wrapper
        // refer to the same order line ID.
        orderDetail.setOrderDetailID(pSaInvoiceDetail.getOrderDetailID());
        orderDetail.setItemID(pSaInvoiceDetail.getItemID());
        orderDetail.setItemName(pSaInvoiceDetail.getItemName());
        orderDetail.setInventoryItemCode(pSaInvoiceDetail.getInventoryItemCode());
        orderDetail.setUnitID(pSaInvoiceDetail.getUnitID());
        orderDetail.setQuantity(pSaInvoiceDetail.getQuantity());
        orderDetail.setUnitPrice(pSaInvoiceDetail.getUnitPrice());
        orderDetail.setAmount(pSaInvoiceDetail.getAmount());

        orderDetail.setOutwardPrice(pSaInvoiceDetail.getOutwardPrice());

        orderDetail.setDescription(pSaInvoiceDetail.getDescription());
        orderDetail.setSortOrder(pSaInvoiceDetail.getSortOrder());
        if (parentOrderDetail != null) {
            orderDetail.setParentID(parentOrderDetail.getOrderDetailID());
        }
        orderDetail.setInventoryItemAdditionID(pSaInvoiceDetail.getInventoryItemAdditionID());
        // The order line gets a new RefDetailID. The invoice line is wrapped as is and keeps its
        // own IDs.
        orderDetail.setRefDetailID(CommonUtils.generateUuid());

        orderDetail.setUnitName(pSaInvoiceDetail.getUnitName());
        orderDetail.setInventoryItemType(pSaInvoiceDetail.getInventoryItemType());

        orderDetail.setOutwardPrice(orderDetail.getOutwardPrice());
        // Amount is assigned twice; the invoice line's outward amount assigned here is the value
        // that remains.
        orderDetail.setAmount(pSaInvoiceDetail.getOutwardAmount());
        //khuyen mai
        orderDetail.setPromotionID(pSaInvoiceDetail.getPromotionID());
        orderDetail.setPromotionName(pSaInvoiceDetail.getPromotionName());
        orderDetail.setHasChildren(pSaInvoiceDetail.isHasChildren());
        orderDetailWrapper.setOrderDetail(orderDetail);
        orderDetailWrapper.setSaInvoiceDetail(pSaInvoiceDetail);
        return orderDetailWrapper;
    }

    /**
     * Order counterpart of toBookingCompactContent, with the same rule: the master is set only for
     * a non-null order and the detail list only when non-empty.
     */
    public static CompactDataContent toOrderCompactContent(Order pOrder, List<OrderDetail> pOrderDetails) {
        CompactDataContent dataContent = new CompactDataContent();
        if (pOrder != null) {
            OrderHistoryWrapper orderHistoryWrapper = new OrderHistoryWrapper();
            ObjectFieldCopier.copyFields(orderHistoryWrapper, pOrder);
            dataContent.setOrderMaster(orderHistoryWrapper);
        }
        List<OrderDetailHistoryWrapper> orderDetailHistoryWrappers = new ArrayList<OrderDetailHistoryWrapper>();
        if (pOrderDetails != null) {
            for (OrderDetail orderDetail : pOrderDetails) {
                OrderDetailHistoryWrapper orderDetailHistoryWrapper = new OrderDetailHistoryWrapper();
                ObjectFieldCopier.copyFields(orderDetailHistoryWrapper, orderDetail);
                orderDetailHistoryWrappers.add(orderDetailHistoryWrapper);
            }
        }
        if (!orderDetailHistoryWrappers.isEmpty()) {
            dataContent.setListOrderDetail(orderDetailHistoryWrappers);
        }
        return dataContent;
    }

    /**
     * Keeps, in their original order, the orders whose dining-table ID list contains the map
     * object's ID. A null list gives an empty result, and each order's table ID list must be
     * non-null.
     */
    public static List<Order> filterOrdersByTable(MapObject mapObject, List<Order> pOrders) {
        List<Order> result = new ArrayList<>();
        if (pOrders != null) {
            for (int i = 0; i < pOrders.size(); i++) {
                if (pOrders.get(i).getListDinningTableID().contains(mapObject.getMapObjectID())) {
                    result.add(pOrders.get(i));
                }
            }
        }
        return result;
    }

    /**
     * Variant of toBookingCompactContent for the base entity types, with the same null and empty
     * rules.
     */
    public static CompactDataContent toBookingBaseCompactContent(BookingBase pBooking, List<BookingDetailBase> pBookingDetails) {
        CompactDataContent dataContent = new CompactDataContent();
        List<BookingDetailHistoryWrapper> bookingDetailHistoryWrappers = new ArrayList<BookingDetailHistoryWrapper>();
        if (pBooking != null) {
            BookingHistoryWrapper bookingHistoryWrapper = new BookingHistoryWrapper();
            ObjectFieldCopier.copyFields(bookingHistoryWrapper, pBooking);
            dataContent.setBookingMaster(bookingHistoryWrapper);
        }
        if (pBookingDetails != null) {
            for (BookingDetailBase bookingDetail : pBookingDetails) {
                BookingDetailHistoryWrapper bookingDetailHistoryWrapper = new BookingDetailHistoryWrapper();
                ObjectFieldCopier.copyFields(bookingDetailHistoryWrapper, bookingDetail);
                bookingDetailHistoryWrappers.add(bookingDetailHistoryWrapper);
            }
        }
        if (!bookingDetailHistoryWrappers.isEmpty()) {
            dataContent.setListBookingDetail(bookingDetailHistoryWrappers);
        }
        return dataContent;
    }

    /**
     * Prepares order lines to be sent again under pBookingID. It rewrites the given list in place
     * and returns that same list. Each line keeps its old ID in OrderDetailIDSendKitchen, gets a
     * new UUID, EditMode ADD, and a status taken from its BookingDetailStatus.
     */
    public static List<OrderDetail> resetOrderDetailsForKitchen(List<OrderDetail> pOrderDetails, String pBookingID) {
        String parentId = "";
        int inventoryItemType = 0;
        for (OrderDetail orderDetail : pOrderDetails) {
            orderDetail.setOrderDetailStatus(orderDetail.getBookingDetailStatus());
            orderDetail.setOrderDetailIDSendKitchen(orderDetail.getOrderDetailID());
            orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            orderDetail.setOrderID(pBookingID);
            orderDetail.setEEditMode(EditMode.ADD);
            // Parents are relinked by position. P (top-level, old ID p0) followed by C (under p0)
            // becomes P with new ID p1 and C under p1. The parent ID is read after the new UUID
            // has been assigned, which makes this work. Children take the parent's
            // InventoryItemType, and a child that comes first gets an empty ParentID.
            if (orderDetail.getParentID() != null) {
                //set lại parent ID cho order detail
                orderDetail.setParentID(parentId);
                orderDetail.setInventoryItemType(inventoryItemType);
            } else {//ordertails cha
                inventoryItemType = orderDetail.getInventoryItemType();
                parentId = orderDetail.getOrderDetailID();
            }
            //reset dang quantity
            if (orderDetail.isItemByTime()) {
                // Lines billed by time restart: check-in becomes now with seconds truncated, and
                // quantity, price and unit price become 0.
                orderDetail.setCheckIn(CommonUtils.truncateSeconds(CommonUtils.getCurrentGmtDate()));
                orderDetail.setQuantity(0);
                orderDetail.setPrice(0);
                orderDetail.setUnitPrice(0);
            }
        }
        return pOrderDetails;
    }

    /**
     * Variant of toOrderCompactContent for the base entity types, with the same null and empty
     * rules.
     */
    public static CompactDataContent toOrderBaseCompactContent(OrderBase pOrder, List<OrderDetailBase> pOrderDetails) {
        CompactDataContent dataContent = new CompactDataContent();
        if (pOrder != null) {
            OrderHistoryWrapper orderHistoryWrapper = new OrderHistoryWrapper();
            ObjectFieldCopier.copyFields(orderHistoryWrapper, pOrder);
            dataContent.setOrderMaster(orderHistoryWrapper);
        }
        List<OrderDetailHistoryWrapper> orderDetailHistoryWrappers = new ArrayList<OrderDetailHistoryWrapper>();
        if (pOrderDetails != null) {
            for (OrderDetailBase orderDetail : pOrderDetails) {
                OrderDetailHistoryWrapper orderDetailHistoryWrapper = new OrderDetailHistoryWrapper();
                ObjectFieldCopier.copyFields(orderDetailHistoryWrapper, orderDetail);
                orderDetailHistoryWrappers.add(orderDetailHistoryWrapper);
            }
        }
        if (!orderDetailHistoryWrappers.isEmpty()) {
            dataContent.setListOrderDetail(orderDetailHistoryWrappers);
        }
        return dataContent;
    }

    /**
     * Converts selected table references into map objects. The input must be non-null, and
     * EditMode is copied as is, including null.
     */
    public static List<MapObject> toMapObjects(List<DinningTableReference> dinningTableReferenceSelected) {
        List<MapObject> mapObjectList = new ArrayList<>();
        MapObject mapObject;
        for (DinningTableReference item : dinningTableReferenceSelected) {
            mapObject = new MapObject();
            mapObject.setMapObjectID(item.getDinningTableID());
            mapObject.setMapObjectName(item.getDinningTableName());
            mapObject.setAreaID(item.getAreaID());
            mapObject.setAreaName(item.getAreaName());
            mapObject.setCapacity(item.getCapacity());
            mapObject.setEEditMode(item.getEEditMode());

            mapObjectList.add(mapObject);
        }
        return mapObjectList;
    }

    /**
     * Same as toMapObjects, but also stamps every map object with orderID and copies the table
     * description.
     */
    public static List<MapObject> toMapObjectsWithOrder(List<DinningTableReference> dinningTableReferenceSelected, String orderID) {
        List<MapObject> mapObjectList = new ArrayList<>();
        MapObject mapObject;
        for (DinningTableReference item : dinningTableReferenceSelected) {
            mapObject = new MapObject();
            mapObject.setMapObjectID(item.getDinningTableID());
            mapObject.setMapObjectName(item.getDinningTableName());
            mapObject.setAreaID(item.getAreaID());
            mapObject.setOrderID(orderID);

            mapObject.setAreaName(item.getAreaName());
            mapObject.setCapacity(item.getCapacity());
            mapObject.setDescription(item.getDescription());
            mapObject.setEEditMode(item.getEEditMode());

            mapObjectList.add(mapObject);
        }
        return mapObjectList;
    }

    /**
     * Converts each invoice detail base into a temporary line; null input gives an empty list.
     */
    public static List<SAInvoiceDetailTemp> toSAInvoiceDetailTemps(List<SAInvoiceDetailBase> pSAInvoiceDetailBaseTemps) {
        List<SAInvoiceDetailTemp> saInvoiceDetailTemps = new ArrayList<>();
        if (pSAInvoiceDetailBaseTemps != null) {
            for (SAInvoiceDetailBase saInvoiceDetailBaseTemp : pSAInvoiceDetailBaseTemps) {
                saInvoiceDetailTemps.add(toSAInvoiceDetailTemp(saInvoiceDetailBaseTemp));
            }
        }
        return saInvoiceDetailTemps;
    }

    private static SAInvoiceDetailTemp toSAInvoiceDetailTemp(SAInvoiceDetailBase pSaInvoiceDetailBase) {
        SAInvoiceDetailTemp saInvoiceDetailTemp = new SAInvoiceDetailTemp();

        saInvoiceDetailTemp.setRefDetailID(pSaInvoiceDetailBase.getRefDetailID());
        saInvoiceDetailTemp.setRefID(pSaInvoiceDetailBase.getRefID());
        saInvoiceDetailTemp.setItemID(pSaInvoiceDetailBase.getItemID());
        saInvoiceDetailTemp.setItemName(pSaInvoiceDetailBase.getItemName());
        saInvoiceDetailTemp.setQuantity(pSaInvoiceDetailBase.getQuantity());
        saInvoiceDetailTemp.setUnitPrice(pSaInvoiceDetailBase.getUnitPrice());
        saInvoiceDetailTemp.setAmount(pSaInvoiceDetailBase.getAmount());
        // The source's PromotionRate becomes the temporary line's DiscountRate. The other fields
        // are copied under the same names.
        saInvoiceDetailTemp.setDiscountRate(pSaInvoiceDetailBase.getPromotionRate());
        saInvoiceDetailTemp.setParentID(pSaInvoiceDetailBase.getParentID());
        saInvoiceDetailTemp.setInventoryItemAdditionID(pSaInvoiceDetailBase.getInventoryItemAdditionID());
        return saInvoiceDetailTemp;
    }

    /**
     * Returns null if either argument is null. Otherwise it returns one order line per booking
     * line, in the same order.
     */
    public static List<OrderDetail> toOrderDetailsFromBookingDetails(List<BookingDetail> pBookingDetails, Order pOrder) {
        if (pBookingDetails != null && pOrder != null) {
            List<OrderDetail> orderDetails = new ArrayList<OrderDetail>();
            for (BookingDetail bookingDetail : pBookingDetails) {
                orderDetails.add(toOrderDetailFromBookingDetail(bookingDetail, pOrder));
            }
            return orderDetails;
        } else {
            return null;
        }

    }

    /**
     * A null list gives an empty list. Each booking becomes a new order with its own fresh UUID.
     */
    public static List<Order> toOrdersFromBookings(List<Booking> bookings) {
        List<Order> orders = new ArrayList<>();
        if (bookings != null) {
            for (int i = 0; i < bookings.size(); i++) {
                orders.add(OrderConverter.toOrderFromBooking(bookings.get(i)));
            }
        }
        return orders;
    }

    /**
     * Maps employees to ObjectReceiver entries of type Employee, with the full name used as both
     * the name and the contact and the current address as the address. Null or empty input returns
     * null.
     */
    public static List<ObjectReceiver> toEmployeeReceivers(List<EmployeeBase> employees) {
        List<ObjectReceiver> receivers = null;
        if (employees != null && employees.size() > 0) {
            receivers = new ArrayList<>();
            for (EmployeeBase employee : employees) {
                ObjectReceiver objectReceiver = new ObjectReceiver();
                objectReceiver.setObjectID(employee.getEmployeeID());
                objectReceiver.setObjectName(employee.getFullName());
                objectReceiver.setContactName(employee.getFullName());
                objectReceiver.setObjectCode(employee.getEmployeeCode());
                objectReceiver.setAddress(employee.getCurrentAddress());
                objectReceiver.setObjectType(ObjectReceiver.EObjectType.Employee);
                receivers.add(objectReceiver);
            }
        }
        return receivers;

    }

    /**
     * Same copy as toOrderDetailBases, but null or empty input returns null instead of an empty
     * list.
     */
    public static List<OrderDetailBase> toOrderDetailBasesOrNull(List<OrderDetail> pOrderDetails) {
        if (pOrderDetails != null && pOrderDetails.size() > 0) {
            ArrayList<OrderDetailBase> orderDetailBases = new ArrayList<>();
            for (OrderDetail orderDetail : pOrderDetails) {
                OrderDetailBase orderDetailBase = new OrderDetailBase();
                ObjectFieldCopier.copyFields(orderDetailBase, orderDetail);
                orderDetailBases.add(orderDetailBase);
            }
            return orderDetailBases;
        }
        return null;
    }

    /**
     * Builds one BOOKING table reference per selected map object, each with a new UUID, the
     * booking's time window and status, and a RefDate of device time now. The list must be
     * non-null.
     */
    public static List<DinningTableReference> toBookingTableReferences(List<MapObject> mapObjectSelected, Booking pBooking) {
        List<DinningTableReference> list = new ArrayList<>();
        DinningTableReference dinningTableReference;
        for (MapObject item : mapObjectSelected) {
            dinningTableReference = new DinningTableReference();
            dinningTableReference.setDinningTableReferenceID(CommonUtils.generateUuid());
            dinningTableReference.setDinningTableID(item.getMapObjectID()); //mapobject id
            dinningTableReference.setDinningTableName(item.getMapObjectName()); //mapobject name
            dinningTableReference.setAreaID(item.getAreaID());
            dinningTableReference.setAreaName(item.getAreaName());
            dinningTableReference.setERefType(ReferenceType.BOOKING);
            // The branch is the booking's branch, or the cached branch ID when the booking's
            // branch is blank.
            String branchID = CommonUtils.isNullOrBlank(pBooking.getBranchID()) ? CommonUtils.getCachedBranchId() : pBooking.getBranchID();
            dinningTableReference.setBranchID(branchID);
            dinningTableReference.setCapacity(item.getCapacity());
            dinningTableReference.setRefDate(Calendar.getInstance().getTime());
            dinningTableReference.setRefID(pBooking.getBookingID());
            dinningTableReference.setDescription(item.getDescription());
            dinningTableReference.setEBookingStatus(pBooking.getEBookingStatus());
            dinningTableReference.setMapObjectID(item.getMapObjectID());
            dinningTableReference.setToTime(pBooking.getToTime());
            dinningTableReference.setFromTime(pBooking.getFromTime());
            //set EEditMode
            if (item.getEEditMode() != null) {
                //khi bấm đổi trạng thái mà bàn đã là add rồi thì vẫn lưu là add
                if (item.getEEditMode() != EditMode.ADD) {
                    // A map object marked ADD, or one with no mode, becomes ADD. Any other mode
                    // becomes EDIT.
                    dinningTableReference.setEEditMode(EditMode.EDIT);
                } else {
                    dinningTableReference.setEEditMode(EditMode.ADD);
                }
            } else {
                dinningTableReference.setEEditMode(EditMode.ADD);
            }
            list.add(dinningTableReference);
        }
        return list;
    }

    /**
     * Builds one ORDER table reference per selected map object with the order's status. A null
     * list gives an empty list, and the branch follows the same fallback as
     * toBookingTableReferences.
     */
    public static List<DinningTableReference> toOrderTableReferences(List<MapObject> mapObjectSelected, Order order) {
        List<DinningTableReference> list = new ArrayList<>();
        if (mapObjectSelected != null) {
            DinningTableReference dinningTableReference;
            for (MapObject item : mapObjectSelected) {
                dinningTableReference = new DinningTableReference();
                dinningTableReference.setDinningTableReferenceID(CommonUtils.generateUuid());
                dinningTableReference.setDinningTableID(item.getMapObjectID()); //mapobject id
                dinningTableReference.setDinningTableName(item.getMapObjectName()); //mapobject name
                dinningTableReference.setAreaID(item.getAreaID());
                dinningTableReference.setAreaName(item.getAreaName());
                dinningTableReference.setERefType(ReferenceType.ORDER);
                String branchID = CommonUtils.isNullOrBlank(order.getBranchID()) ? CommonUtils.getCachedBranchId() : order.getBranchID();
                dinningTableReference.setBranchID(branchID);
                dinningTableReference.setCapacity(item.getCapacity());
                dinningTableReference.setRefDate(Calendar.getInstance().getTime());
                dinningTableReference.setRefID(order.getOrderID());
                dinningTableReference.setDescription(item.getDescription());
                dinningTableReference.setEOrderStatus(order.getEOrderStatus());
                dinningTableReference.setMapObjectID(item.getMapObjectID());
                // The order's table note is attached only when exactly one table is selected. With
                // two or more tables, no reference gets the note.
                if (mapObjectSelected.size() == 1) {
                    dinningTableReference.setTableNote(order.getTableNote());
                }

                //set EEditMode
                if (item.getEEditMode() != null) {
                    // Unlike toBookingTableReferences, any non-null mode, including ADD, becomes
                    // EDIT here; only a null mode gives ADD.
                    dinningTableReference.setEEditMode(EditMode.EDIT);
                } else {
                    dinningTableReference.setEEditMode(EditMode.ADD);
                }
                list.add(dinningTableReference);
            }
        }

        return list;
    }

    /**
     * Builds a single ORDER table reference that is always new: it sets both the enum and the int
     * edit mode to ADD and applies the same branch fallback. No table note is set.
     */
    public static DinningTableReference toOrderTableReference(MapObject mapObjectSelected, Order order) {
        DinningTableReference dinningTableReference = new DinningTableReference();
        dinningTableReference.setDinningTableReferenceID(CommonUtils.generateUuid());
        dinningTableReference.setDinningTableID(mapObjectSelected.getMapObjectID()); //mapobject id
        dinningTableReference.setDinningTableName(mapObjectSelected.getMapObjectName()); //mapobject name
        String branchID = CommonUtils.isNullOrBlank(order.getBranchID()) ? CommonUtils.getCachedBranchId() : order.getBranchID();
        dinningTableReference.setBranchID(branchID);
        dinningTableReference.setERefType(ReferenceType.ORDER);
        dinningTableReference.setDescription(mapObjectSelected.getDescription());
        dinningTableReference.setEEditMode(EditMode.ADD);
        dinningTableReference.setEditMode(EditMode.ADD.getValue());
        dinningTableReference.setAreaID(mapObjectSelected.getAreaID());
        dinningTableReference.setAreaName(mapObjectSelected.getAreaName());
        dinningTableReference.setCapacity(mapObjectSelected.getCapacity());
        dinningTableReference.setRefDate(Calendar.getInstance().getTime());
        dinningTableReference.setRefID(order.getOrderID());
        dinningTableReference.setEOrderStatus(order.getEOrderStatus());
        dinningTableReference.setMapObjectID(mapObjectSelected.getMapObjectID());
        return dinningTableReference;
    }

    /**
     * Converts each entity with toNotification; null input gives an empty list.
     */
    public static List<Notification> toNotifications(List<NotificationEntity> pNotificationEntities) {
        List<Notification> notifications = new ArrayList<>();
        if (pNotificationEntities != null) {
            for (NotificationEntity notificationEntity : pNotificationEntities) {
                notifications.add(toNotification(notificationEntity));
            }
        }
        return notifications;
    }

    /**
     * Converts a pushed notification entity into a new local Notification with its own UUID. It
     * keeps the entity's notification ID, title, content and URI. Its status is RECEIVED,
     * ForceRead is false, and the audit fields are the cached user's full name and the current GMT
     * time.
     */
    public static Notification toNotification(NotificationEntity pNotificationEntity) {

        Notification _notifyMessage = new Notification();

        _notifyMessage.setNotificationID(CommonUtils.generateUuid());
        // One type check decides both the local notification type and the date pattern. The
        // matching type is parsed as date and 24-hour time separated by 'T'; every other type is
        // parsed with a 12-hour clock and an AM/PM marker, both with the English locale.
        boolean isCukCuk = pNotificationEntity.getType() == ENotificationType.CUKCUK.getValue();
        _notifyMessage.setENotificationType(isCukCuk ? NotificationType.CUKCUK_ISMAC : NotificationType.ISMAC);

        _notifyMessage.setISMACID(pNotificationEntity.getNotificationID());
        _notifyMessage.setTitle(pNotificationEntity.getTitle());
        _notifyMessage.setSubContent(pNotificationEntity.getSubContent());
        _notifyMessage.setDetailUri(pNotificationEntity.getDetailUri());
        Date pushDate;
        if (isCukCuk) {
            pushDate = CommonUtils.parseDate("yyyy-MM-dd'T'HH:mm:ss", pNotificationEntity.getCreateDate(), Locale.ENGLISH);
        } else {
            pushDate = CommonUtils.parseDate("yyyy-MM-dd hh:mm:ss a", pNotificationEntity.getCreateDate(), Locale.ENGLISH);
        }
        // An unparseable date (a null result) or one earlier than CommonUtils.getMinDate is
        // replaced by that minimum date, so PushDate is always set.
        if (pushDate == null || pushDate.compareTo(CommonUtils.getMinDate()) < 0) {
            pushDate = CommonUtils.getMinDate();
        }
        _notifyMessage.setPushDate(pushDate);
        _notifyMessage.setForceRead(false);
        _notifyMessage.setENotificationStatus(NotificationStatus.RECEIVED);
        _notifyMessage.setContentDetail(pNotificationEntity.getContentDetail());

        _notifyMessage.setCreatedBy(CommonUtils.getCachedUserFullName());
        _notifyMessage.setModifiedBy(CommonUtils.getCachedUserFullName());
        _notifyMessage.setCreatedDate(CommonUtils.getCurrentGmtDate());
        _notifyMessage.setModifiedDate(CommonUtils.getCurrentGmtDate());

        return _notifyMessage;
    }

    /**
     * Returns null if either argument is null. Otherwise it returns one booking line per order
     * line, in the same order.
     */
    public static List<BookingDetail> toBookingDetails(List<OrderDetail> orderDetails, Booking pCurBooking) {
        if (orderDetails != null && pCurBooking != null) {
            List<BookingDetail> bookingDetails = new ArrayList<BookingDetail>();
            for (OrderDetail orderDetail : orderDetails) {
                bookingDetails.add(toBookingDetail(orderDetail, pCurBooking));
            }
            return bookingDetails;
        } else {
            return null;
        }

    }

    /**
     * Converts an order line to a booking line. copyFields fills the shared fields first; if it
     * throws, the exception is logged and the explicit assignments below still run. Fields guarded
     * by null checks keep whatever copyFields put there when the order line's value is null, and
     * every unguarded assignment overrides the copied value.
     */
    private static BookingDetail toBookingDetail(OrderDetail pOrderDetail, Booking pCurBooking) {
        BookingDetail bookingDetail = new BookingDetail();
        bookingDetail.setBookingDetailID(pOrderDetail.getOrderDetailID());
        bookingDetail.setBookingID(pCurBooking.getBookingID());
        try {
            ObjectFieldCopier.copyFields(bookingDetail, pOrderDetail);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        if (pOrderDetail.getItemID() != null) {
            bookingDetail.setItemID(pOrderDetail.getItemID());
        }
        if (pOrderDetail.getParentID() != null) {
            bookingDetail.setParentID(pOrderDetail.getParentID());
        }
        if (pOrderDetail.getInventoryItemAdditionID() != null) {
            bookingDetail.setInventoryItemAdditionID(pOrderDetail.getInventoryItemAdditionID());
        }
        if (pOrderDetail.getUnitID() != null) {
            bookingDetail.setUnitID(pOrderDetail.getUnitID());
        }
        bookingDetail.setQuantity(pOrderDetail.getQuantity());
        if (pOrderDetail.getDescription() != null) {
            bookingDetail.setDescription(pOrderDetail.getDescription());
        }
        bookingDetail.setBookingDetailStatus(pOrderDetail.getOrderDetailStatus());
        bookingDetail.setSortOrder(pOrderDetail.getSortOrder());
        bookingDetail.setPrintStatus(pOrderDetail.getPrintStatus());
        bookingDetail.setEEditMode(pOrderDetail.getEEditMode());
        if (pOrderDetail.getCreatedDate() != null) {
            bookingDetail.setCreatedDate(pOrderDetail.getCreatedDate());
        }
        if (pOrderDetail.getCreatedBy() != null) {
            bookingDetail.setCreatedBy(pOrderDetail.getCreatedBy());
        }
        // The modified date and user are stamped at call time.
        bookingDetail.setModifiedDate(CommonUtils.getCurrentGmtDate());
        bookingDetail.setModifiedBy(CommonUtils.getCachedUserId());
        bookingDetail.setCookedQuantity(pOrderDetail.getCookedQuantity());
        bookingDetail.setServedQuantity(pOrderDetail.getServedQuantity());
        bookingDetail.setItemName(pOrderDetail.getItemName());
        bookingDetail.setInventoryItemNameForKitchen(pOrderDetail.getInventoryItemNameForKitchen());
        bookingDetail.setCookingQuantity(pOrderDetail.getCookingQuantity());
        //gio add mon
        bookingDetail.setUnitPrice(pOrderDetail.getUnitPrice());

        bookingDetail.setSendKitchenBarDate(pOrderDetail.getSendKitchenBarDate());
        bookingDetail.setUnitName(pOrderDetail.getUnitName());
        bookingDetail.setInventoryItemType(pOrderDetail.getInventoryItemType());
        // Amount is UnitPrice × Quantity without rounding.
        bookingDetail.setAmount(pOrderDetail.getUnitPrice() * pOrderDetail.getQuantity());

        bookingDetail.setOriginalItemID(pOrderDetail.getOriginalItemID());
        bookingDetail.setPrintKitchenBarID(pOrderDetail.getPrintKitchenBarID());
        bookingDetail.setOtherPrintKitchenBarID(pOrderDetail.getOtherPrintKitchenBarID());
        //REPRINT
        bookingDetail.setReprintHistoryBase(pOrderDetail.getReprintHistoryBase());

        return bookingDetail;
    }

    /**
     * Builds a minimal Booking carrying only the ID, customer, branch and deposit fields, and
     * always returns a new object. The booking ID falls back to the order ID when the order has no
     * booking ID.
     */
    @NonNull
    public static Booking toBooking(Order order) {
        Booking pBooking = new Booking();
        //nếu ban đầu không có bookingID => lấy order ID làm booking ID
        pBooking.setBookingID(order.getBookingID() == null ? order.getOrderID() : order.getBookingID());
        //customer
        pBooking.setCustomerID(order.getCustomerID());
        pBooking.setCustomerName(order.getCustomerName());
        pBooking.setCustomerTel(order.getCustomerTel());
        pBooking.setBranchID(order.getBranchID());
        //coc
        pBooking.setDepositRefID(order.getDepositRefID());
        pBooking.setDepositRefType(order.getDepositRefType());
        pBooking.setDepositAmount(order.getDepositAmount());
        return pBooking;
    }

    /**
     * Copies each invoice line not marked DELETE into an SAInvoiceDetail5Food, leaving deleted
     * lines out. The input list must be non-null.
     */
    public static List<SAInvoiceDetail5Food> toSAInvoiceDetail5Foods(List<SAInvoiceDetail> listSAInvoiceDetail) {
        List<SAInvoiceDetail5Food> result = new ArrayList<>();
        for (SAInvoiceDetail saInvoiceDetail : listSAInvoiceDetail) {
            if (saInvoiceDetail.getEEditMode() != EditMode.DELETE) {
                SAInvoiceDetail5Food saInvoiceDetail5Food = new SAInvoiceDetail5Food();
                ObjectFieldCopier.copyFields(saInvoiceDetail5Food, saInvoiceDetail);
                result.add(saInvoiceDetail5Food);
            }
        }
        return result;
    }

    /**
     * Returns the line that createMaterialDetail builds; its prices come only from the material
     * record.
     */
    public static OrderDetail createMaterialDetailWithPrice(InventoryItemMaterial pInventoryItemMaterial, String orderID, OrderDetail pParentOrderDetail, OrderType orderType) {
        OrderDetail orderDetail = createMaterialDetail(pInventoryItemMaterial, orderID, pParentOrderDetail);

        return orderDetail;
    }

    /**
     * Runs resetOrderDetailsForKitchen with the order's ID as the target, so the lines are
     * rewritten in place under that order.
     */
    public static List<OrderDetail> resetOrderDetailsForOrder(List<OrderDetail> pOrderDetails, Order order) {
        String orderId = order.getOrderID();
        return resetOrderDetailsForKitchen(pOrderDetails, orderId);

    }

    // The same conversions under the names that other screens call them by.

    public static OrderDetail convertAdditionToOrderDetail(InventoryItemDetailAddition addition, String orderID, OrderDetail parentOrderDetail, OrderType orderType) {
        // With a null orderType, the addition keeps its base price and gets no tax rate.
        return createAdditionDetailWithPrice(addition, orderID, parentOrderDetail, orderType);
    }

    /**
     * With a null orderType, the line keeps the item's base price and gets no tax rate.
     */
    public static OrderDetail convertInventoryItemToOrderDetail(InventoryItem inventoryItem, String orderID, double quantity, OrderType orderType) {
        return createOrderDetailWithPrice(inventoryItem, orderID, quantity, orderType);
    }

}
