/*
 * A manager-approval request is stamped at construction with a new id, the company, branch and
 * user from cached settings, a type code and an optional note. ConfirmType and ConfirmStatus are
 * plain ints; the nested enums map those codes to constants and back. The nested classes are plain
 * payload holders, one shape per kind of request. The caller is expected to turn one of them into
 * text and store it with setData. Only RequestConfirmEditInvoice.updateOldInfo does work of its
 * own, reading missing old invoice lines from the local SQLite store.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;

/**
 * A request for a manager to approve an action. The action's details travel as JSON in Data, built
 * from one of the nested RequestConfirm... classes; RECALL resends the same request (same
 * RequestConfirmID) to withdraw it.
 */
public class RequestConfirmManagerParam {
    /**
     * Each field is named in camelCase but annotated with a PascalCase key. Renaming a field
     * leaves the JSON unchanged, while editing an annotation string changes the key the other side
     * receives.
     */
    @SerializedName("RequestConfirmID")
    private String requestConfirmID;
    @SerializedName("CompanyCode")
    private String companyCode;
    @SerializedName("BranchID")
    private String branchID;
    @SerializedName("UserName")
    private String userName;
    /**
     * Raw EnumConfirmType code. The constructor takes an int, so callers pass a constant's
     * getType(), e.g. 6 for CHANGE_TABLE. Nothing checks that the code is valid.
     */
    @SerializedName("ConfirmType")
    private int confirmType;
    /**
     * Never set by the constructor, so it starts at 0, which is the UNSEND code, until
     * setConfirmStatus is called.
     */
    @SerializedName("ConfirmStatus")
    private int confirmStatus;
    @SerializedName("ManagerID")
    private String managerID;
    @SerializedName("ManagerName")
    private String managerName;
    @SerializedName("Note")
    private String note;
    /**
     * Free text with no validation in the getter or setter. It stays null until setData is called,
     * so a request sent without it carries no action details.
     */
    @SerializedName("Data")
    private String data;

    public RequestConfirmManagerParam(int confirmType, String managerID, String managerName, CharSequence note) {
        // A new id on every construction, and the id has no setter. Resending the same id
        // therefore means reusing this instance, not building a new one with the same arguments.
        this.requestConfirmID = CommonUtils.generateUuid();
        // The cached company, branch and user are read once, here. Changes to the cache after
        // construction do not reach an existing request.
        this.companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
        this.branchID = CommonUtils.getCachedBranchId();
        this.userName = CommonUtils.getCachedUserFullName();
        this.confirmType = confirmType;
        this.managerID = managerID;
        this.managerName = managerName;
        // Copies any CharSequence into a String, so later edits to a mutable source such as a
        // StringBuilder do not change the note. A null note stays null.
        this.note = note == null ? null : note.toString();
    }

    public String getRequestConfirmID() {
        return requestConfirmID;
    }

    public int getConfirmType() {
        return confirmType;
    }

    public int getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(int confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * What the manager is asked to approve.
     */
    public enum EnumConfirmType {
        /**
         * The numbers in brackets are the codes stored in confirmType. Reordering constants is
         * harmless, but changing a number changes what an existing code maps to.
         */
        CANCEL_ORDER(1),
        CANCEL_FOOD(2),
        CANCEL_BOOKING(3),
        CANCEL_DEPOSIT(4),
        EDIT_DEPOSIT(5),
        CHANGE_TABLE(6),
        MOVE_FOOD(7),
        COMBINE_ORDER(8),
        SPLIT_ORDER(9),
        CHECK_ORDER(10),
        GIFT_FOOD(11),
        DISCOUNT_FOOD(12),
        DISCOUNT_INVOICE(13),
        EDIT_ITEM_BY_TIME(14),
        EDIT_ORDER(15),
        EDIT_INVOICE(16),
        KEEP_USING_BIRTHDAY_PROMOTION(17);

        private final int type;

        EnumConfirmType(int type) {
            this.type = type;
        }

        /**
         * Instance getType() returns the int code, while the static getType(int) below returns the
         * constant. They share a name but go in opposite directions.
         */
        public int getType() {
            return type;
        }

        /**
         * Returns null for an unknown code.
         */
        public static EnumConfirmType getType(int type) {
            // Linear scan over all constants comparing codes. getType(6) returns CHANGE_TABLE,
            // while getType(0) or getType(18) finds no match. A caller switching on the result
            // must check it first.
            for (EnumConfirmType item : values()) {
                if (item.type == type) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * State of a request: not sent, waiting for the manager, approved, refused, or withdrawn.
     */
    public enum EnumConfirmManagerStatus {
        /**
         * Code 0 matches the default of an unset int confirmStatus, so a fresh request reads back
         * as UNSEND.
         */
        UNSEND(0),
        WAITING(1),
        CONFIRM(2),
        REFUSE(3),
        RECALL(4);

        private final int type;

        EnumConfirmManagerStatus(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Returns null for an unknown code.
         */
        public static EnumConfirmManagerStatus getConfirmStatus(int type) {
            // Same linear scan as EnumConfirmType.getType. getConfirmStatus(2) gives CONFIRM and
            // getConfirmStatus(4) gives RECALL, while a code of 5 or a negative code matches
            // nothing.
            for (EnumConfirmManagerStatus item : values()) {
                if (item.type == type) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * One order line shown for approval. quantity, unitPrice, amount, taxRate and stop hold the
     * current state. The old* fields hold the earlier state, so both sides can be sent together.
     * Amounts are boxed Doubles, so unset ones stay null rather than 0, while the int and boolean
     * fields always carry 0 or false.
     */
    public static class ConfirmOrderDetailObject {
        @SerializedName("OrderDetailID")
        private String orderDetailID;
        @SerializedName("ParentID")
        private String parentID;
        @SerializedName("ItemName")
        private String itemName;
        @SerializedName("SortOrder")
        private int sortOrder;
        /**
         * Null means the value was not given. With Gson's default settings, null fields are left
         * out of the JSON, so an unset quantity is absent rather than sent as 0.
         */
        @SerializedName("Quantity")
        private Double quantity;
        @SerializedName("Amount")
        private Double amount;
        @SerializedName("PromotionType")
        private int promotionType;
        @SerializedName("ReasonName")
        private String reasonName;
        @SerializedName("UnitPrice")
        private Double unitPrice;
        @SerializedName("TaxRate")
        private Double taxRate;
        @SerializedName("UnitName")
        private String unitName;
        @SerializedName("InventoryItemType")
        private int inventoryItemType;
        @SerializedName("Stop")
        private boolean stop;
        @SerializedName("OldQuantity")
        private Double oldQuantity;
        @SerializedName("OldUnitPrice")
        private Double oldUnitPrice;
        @SerializedName("OldAmount")
        private Double oldAmount;
        @SerializedName("OldTaxRate")
        private Double oldTaxRate;
        @SerializedName("OldStop")
        private boolean oldStop;

        /**
         * Identity-only line: quantity, amount, prices and tax rate all stay null.
         */
        public ConfirmOrderDetailObject(String orderDetailID, String parentID, String itemName, int sortOrder) {
            this.orderDetailID = orderDetailID;
            this.parentID = parentID;
            this.itemName = itemName;
            this.sortOrder = sortOrder;
        }

        /**
         * Takes quantity and amount as given. Unit price stays null, and nothing checks that the
         * amount equals quantity times price.
         */
        public ConfirmOrderDetailObject(String orderDetailID, String parentID, String itemName, Double quantity, Double amount, int sortOrder) {
            this.orderDetailID = orderDetailID;
            this.parentID = parentID;
            this.itemName = itemName;
            this.quantity = quantity;
            this.amount = amount;
            this.sortOrder = sortOrder;
        }

        /**
         * The primitive double quantity is boxed into the Double field, so it is never null here.
         * Amount and unit price stay null, and promotionType and reasonName are set as given.
         */
        public ConfirmOrderDetailObject(String orderDetailID, String parentID, String itemName, double quantity, int promotionType, String reasonName, int sortOrder) {
            this.orderDetailID = orderDetailID;
            this.parentID = parentID;
            this.itemName = itemName;
            this.quantity = quantity;
            this.promotionType = promotionType;
            this.reasonName = reasonName;
            this.sortOrder = sortOrder;
        }

        public String getOrderDetailID() {
            return orderDetailID;
        }

        public String getParentID() {
            return parentID;
        }

        public Double getQuantity() {
            return quantity;
        }

        public Double getAmount() {
            return amount;
        }

        /**
         * No check against unitPrice: after setQuantity the amount is whatever was last set, so
         * callers that change one usually need to update the other.
         */
        public void setQuantity(Double quantity) {
            this.quantity = quantity;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public Double getUnitPrice() {
            return unitPrice;
        }

        public Double getTaxRate() {
            return taxRate;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public int getInventoryItemType() {
            return inventoryItemType;
        }

        public void setInventoryItemType(int inventoryItemType) {
            this.inventoryItemType = inventoryItemType;
        }

        public void setStop(boolean stop) {
            this.stop = stop;
        }

        /**
         * Stays null until setOldQuantity is called. The other old* getters return null on the
         * same terms, so they say nothing about the line's earlier state unless a caller filled
         * them.
         */
        public Double getOldQuantity() {
            return oldQuantity;
        }

        public void setOldQuantity(Double oldQuantity) {
            this.oldQuantity = oldQuantity;
        }

        public Double getOldUnitPrice() {
            return oldUnitPrice;
        }

        public void setOldUnitPrice(Double oldUnitPrice) {
            this.oldUnitPrice = oldUnitPrice;
        }

        public Double getOldAmount() {
            return oldAmount;
        }

        public void setOldAmount(Double oldAmount) {
            this.oldAmount = oldAmount;
        }

        public Double getOldTaxRate() {
            return oldTaxRate;
        }

        public void setOldTaxRate(Double oldTaxRate) {
            this.oldTaxRate = oldTaxRate;
        }

        public void setOldStop(boolean oldStop) {
            this.oldStop = oldStop;
        }

        public void setPromotionType(int promotionType) {
            this.promotionType = promotionType;
        }

        public void setReasonName(String reasonName) {
            this.reasonName = reasonName;
        }

        /**
         * A line as it stands now, from the order detail.
         */
        public ConfirmOrderDetailObject(OrderDetail orderDetail) {
            // The OrderDetail constructor copies identity, unit and type from the order detail. It
            // fills none of the old* fields, so a before/after view needs setOldQuantity and the
            // other old setters called afterwards.
            this.orderDetailID = orderDetail.getOrderDetailID();
            this.parentID = orderDetail.getParentID();
            this.itemName = orderDetail.getItemName();
            this.sortOrder = orderDetail.getSortOrder();
            this.unitName = orderDetail.getUnitName();
            this.inventoryItemType = orderDetail.getInventoryItemType();
            this.quantity = orderDetail.getQuantity();
            this.unitPrice = orderDetail.getUnitPrice();
            // Worked out here rather than read from the detail. Quantity 2 at unit price 35000
            // gives amount 70000, whatever discount or tax the line carries; the tax rate is kept
            // separately.
            this.amount = orderDetail.getQuantity() * orderDetail.getUnitPrice();
            this.taxRate = orderDetail.getTaxRate();
            this.stop = orderDetail.isStop();
        }
    }

    /**
     * Cancels a booking, carrying the booking with its detail lines. The deposit handling type and
     * refund amount start at 0 until their setters are called.
     */
    public static class RequestConfirmCancelBooking {
        @SerializedName("Booking")
        private Booking booking;
        @SerializedName("BookingDetails")
        private List<BookingDetail> bookingDetails;
        @SerializedName("CancelDepositType")
        private int cancelDepositType;
        @SerializedName("ReturnDepositAmount")
        private double returnDepositAmount;

        public RequestConfirmCancelBooking(Booking booking, List<BookingDetail> bookingDetails) {
            this.booking = booking;
            this.bookingDetails = bookingDetails;
        }

        public void setCancelDepositType(int cancelDepositType) {
            this.cancelDepositType = cancelDepositType;
        }

        public void setReturnDepositAmount(double returnDepositAmount) {
            this.returnDepositAmount = returnDepositAmount;
        }
    }

    /**
     * Two forms. The booking form fills booking, details and deposit amount and leaves order null.
     * The order form fills only order and the action, leaving booking and details null and
     * depositAmount at 0.
     */
    public static class RequestConfirmCancelDeposit {
        @SerializedName("Booking")
        private Booking booking;
        @SerializedName("BookingDetails")
        private List<BookingDetail> bookingDetails;
        @SerializedName("DepositAmount")
        private double depositAmount;
        @SerializedName("PaymentDepositAction")
        private PaymentDepositAction paymentDepositAction;
        @SerializedName("Order")
        private Order order;

        public RequestConfirmCancelDeposit(Booking booking, List<BookingDetail> bookingDetails, double depositAmount, PaymentDepositAction paymentDepositAction) {
            this.booking = booking;
            this.bookingDetails = bookingDetails;
            this.depositAmount = depositAmount;
            this.paymentDepositAction = paymentDepositAction;
        }

        public RequestConfirmCancelDeposit(Order order, PaymentDepositAction paymentDepositAction) {
            this.order = order;
            this.paymentDepositAction = paymentDepositAction;
        }
    }

    /**
     * Cancels an order. The constructor fixes identity, reason name and total. The setters can
     * later replace the reason name and add the online order id, reason id, deposit handling and a
     * status.
     */
    public static class RequestConfirmCancelOrder {
        @SerializedName("OrderID")
        private String orderID;
        @SerializedName("OrderNo")
        private String orderNo;
        @SerializedName("TableName")
        private String tableName;
        @SerializedName("OrderType")
        private int orderType;
        @SerializedName("CancelReasonName")
        private String cancelReasonName;
        @SerializedName("TotalAmount")
        private double totalAmount;
        @SerializedName("CancelDepositType")
        private int cancelDepositType;
        @SerializedName("ReturnDepositAmount")
        private double returnDepositAmount;
        @SerializedName("OrderOnlineID")
        private String orderOnlineID;
        @SerializedName("CancelReasonID")
        private String cancelReasonID;
        /**
         * A status of its own, separate from the outer request's confirmStatus. Nothing here keeps
         * the two equal, so both must be set if both are read.
         */
        @SerializedName("ConfirmStatus")
        private int confirmStatus;

        public RequestConfirmCancelOrder(String orderID, String orderNo, String tableName, int orderType, String cancelReasonName, double totalAmount) {
            this.orderID = orderID;
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.orderType = orderType;
            this.cancelReasonName = cancelReasonName;
            this.totalAmount = totalAmount;
        }

        public void setCancelDepositType(int cancelDepositType) {
            this.cancelDepositType = cancelDepositType;
        }

        public void setReturnDepositAmount(double returnDepositAmount) {
            this.returnDepositAmount = returnDepositAmount;
        }

        public void setOrderOnlineID(String orderOnlineID) {
            this.orderOnlineID = orderOnlineID;
        }

        public void setCancelReasonID(String cancelReasonID) {
            this.cancelReasonID = cancelReasonID;
        }

        public void setCancelReasonName(String cancelReasonName) {
            this.cancelReasonName = cancelReasonName;
        }

        public void setConfirmStatus(int confirmStatus) {
            this.confirmStatus = confirmStatus;
        }
    }

    /**
     * One order line to be cancelled, with its price, unit and reason. All values are fixed in the
     * constructor, since there are no setters.
     */
    public static class RequestConfirmCancelOrderDetail {
        @SerializedName("OrderID")
        private String orderID;
        @SerializedName("ItemName")
        private String itemName;
        @SerializedName("Quantity")
        private double quantity;
        @SerializedName("UnitPrice")
        private double unitPrice;
        @SerializedName("UnitName")
        private String unitName;
        @SerializedName("OrderNo")
        private String orderNo;
        @SerializedName("TableName")
        private String tableName;
        @SerializedName("CancelReasonName")
        private String cancelReasonName;

        public RequestConfirmCancelOrderDetail(String orderID, String itemName, double quantity, double unitPrice, String unitName, String orderNo, String tableName, String cancelReasonName) {
            this.orderID = orderID;
            this.itemName = itemName;
            this.quantity = quantity;
            this.unitPrice = unitPrice;
            this.unitName = unitName;
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.cancelReasonName = cancelReasonName;
        }
    }

    /**
     * Sends a whole order with its detail lines, both passed through as given.
     */
    public static class RequestConfirmCheckOrder {
        @SerializedName("Order")
        private Order order;
        @SerializedName("OrderDetails")
        private List<OrderDetail> orderDetails;

        public RequestConfirmCheckOrder(Order order, List<OrderDetail> orderDetails) {
            this.order = order;
            this.orderDetails = orderDetails;
        }
    }

    /**
     * The orders list is List<?>, so the element type is not checked here. The caller decides what
     * each combined order looks like in the JSON.
     */
    public static class RequestConfirmCombineOrder {
        @SerializedName("OrderNo")
        private String orderNo;
        @SerializedName("TableName")
        private String tableName;
        @SerializedName("Orders")
        private List<?> orders;

        public RequestConfirmCombineOrder(String orderNo, String tableName, List<?> orders) {
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.orders = orders;
        }
    }

    /**
     * The discount rate and amount are set separately and start at 0. Neither is derived from the
     * other or from quantity and unit price, so the caller must set the ones the request needs.
     */
    public static class RequestConfirmDiscountFood {
        @SerializedName("OrderID")
        private String orderID;
        @SerializedName("OrderNo")
        private String orderNo;
        @SerializedName("TableName")
        private String tableName;
        @SerializedName("ItemName")
        private String itemName;
        @SerializedName("Quantity")
        private double quantity;
        @SerializedName("UnitPrice")
        private double unitPrice;
        @SerializedName("UnitName")
        private String unitName;
        @SerializedName("ReasonName")
        private String reasonName;
        @SerializedName("DiscountRate")
        private double discountRate;
        @SerializedName("DiscountAmount")
        private double discountAmount;

        public RequestConfirmDiscountFood(String orderID, String orderNo, String tableName, String itemName, double quantity, double unitPrice, String unitName, String reasonName) {
            this.orderID = orderID;
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.itemName = itemName;
            this.quantity = quantity;
            this.unitPrice = unitPrice;
            this.unitName = unitName;
            this.reasonName = reasonName;
        }

        public void setDiscountRate(double discountRate) {
            this.discountRate = discountRate;
        }

        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }
    }

    /**
     * Same rate and amount rules as RequestConfirmDiscountFood, but for a whole order: no item,
     * quantity or price.
     */
    public static class RequestConfirmDiscountInvoice {
        @SerializedName("OrderID")
        private String orderID;
        @SerializedName("OrderNo")
        private String orderNo;
        @SerializedName("TableName")
        private String tableName;
        @SerializedName("ReasonName")
        private String reasonName;
        @SerializedName("DiscountRate")
        private double discountRate;
        @SerializedName("DiscountAmount")
        private double discountAmount;

        public RequestConfirmDiscountInvoice(String orderID, String orderNo, String tableName, String reasonName) {
            this.orderID = orderID;
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.reasonName = reasonName;
        }

        public void setDiscountRate(double discountRate) {
            this.discountRate = discountRate;
        }

        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }
    }

    /**
     * Two forms like RequestConfirmCancelDeposit, each with the deposit before and after. The
     * booking form leaves order null; the order form leaves booking and details null.
     */
    public static class RequestConfirmEditDeposit {
        @SerializedName("Booking")
        private Booking booking;
        @SerializedName("BookingDetails")
        private List<BookingDetail> bookingDetails;
        @SerializedName("OldDepositAmount")
        private double oldDepositAmount;
        @SerializedName("NewDepositAmount")
        private double newDepositAmount;
        @SerializedName("Order")
        private Order order;

        public RequestConfirmEditDeposit(Booking booking, List<BookingDetail> bookingDetails, double oldDepositAmount, double newDepositAmount) {
            this.booking = booking;
            this.bookingDetails = bookingDetails;
            this.oldDepositAmount = oldDepositAmount;
            this.newDepositAmount = newDepositAmount;
        }

        public RequestConfirmEditDeposit(Order order, double oldDepositAmount, double newDepositAmount) {
            this.order = order;
            this.oldDepositAmount = oldDepositAmount;
            this.newDepositAmount = newDepositAmount;
        }
    }

    /**
     * Carries an invoice before and after an edit. The new invoice and lines come from the
     * constructor. The coupon, payments, reason and the old invoice come from setters. The old
     * lines come either from a setter or from updateOldInfo.
     */
    public static class RequestConfirmEditInvoice {
        @SerializedName("SAInvoice")
        private SAInvoice sAInvoice;
        @SerializedName("SAInvoiceDetails")
        private List<SAInvoiceDetail> sAInvoiceDetails;
        @SerializedName("ReasonName")
        private String reasonName;
        @SerializedName("SaInvoiceCoupon")
        private SAInvoiceCoupon saInvoiceCoupon;
        @SerializedName("SaInvoicePayments")
        private List<SAInvoicePayment> saInvoicePayments;
        @SerializedName("OldSAInvoice")
        private SAInvoice oldSAInvoice;
        @SerializedName("OldSAInvoiceDetails")
        private List<SAInvoiceDetail> oldSAInvoiceDetails;

        public RequestConfirmEditInvoice(SAInvoice sAInvoice, List<SAInvoiceDetail> sAInvoiceDetails) {
            this.sAInvoice = sAInvoice;
            this.sAInvoiceDetails = sAInvoiceDetails;
        }

        public void setReasonName(String reasonName) {
            this.reasonName = reasonName;
        }

        public void setSaInvoiceCoupon(SAInvoiceCoupon saInvoiceCoupon) {
            this.saInvoiceCoupon = saInvoiceCoupon;
        }

        public void setSaInvoicePayments(List<SAInvoicePayment> saInvoicePayments) {
            this.saInvoicePayments = saInvoicePayments;
        }

        public void setOldSAInvoice(SAInvoice oldSAInvoice) {
            this.oldSAInvoice = oldSAInvoice;
        }

        public void setOldSAInvoiceDetails(List<SAInvoiceDetail> oldSAInvoiceDetails) {
            this.oldSAInvoiceDetails = oldSAInvoiceDetails;
        }

        /**
         * Fills the lines of the invoice before the edit from the stored copy of OldSAInvoice,
         * when they were not given.
         */
        public void updateOldInfo() {
            // Stops early when there is no old invoice to look up by, or when old lines were
            // already supplied. Lines given through setOldSAInvoiceDetails are never overwritten,
            // and after a successful lookup a second call does nothing.
            if (oldSAInvoice == null || oldSAInvoiceDetails != null) {
                return;
            }
            try {
                // Loads the lines stored under the old invoice's RefID. If the lookup throws, the
                // error is only logged and oldSAInvoiceDetails stays null, so a later call tries
                // again.
                oldSAInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(oldSAInvoice.getRefID());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Changes the check-in time of an item charged by time, keeping old and new times side by
     * side. How the two Dates appear in JSON depends on the serializer's date settings.
     */
    public static class RequestConfirmEditItemByTime {
        @SerializedName("OrderID")
        private String orderID;
        @SerializedName("OrderNo")
        private String orderNo;
        @SerializedName("TableName")
        private String tableName;
        @SerializedName("ItemName")
        private String itemName;
        @SerializedName("OldCheckIn")
        private Date oldCheckIn;
        @SerializedName("NewCheckIn")
        private Date newCheckIn;
        @SerializedName("UnitPrice")
        private double unitPrice;
        @SerializedName("UnitName")
        private String unitName;

        public RequestConfirmEditItemByTime(String orderID, String orderNo, String tableName, String itemName, Date oldCheckIn, Date newCheckIn, double unitPrice, String unitName) {
            this.orderID = orderID;
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.itemName = itemName;
            this.oldCheckIn = oldCheckIn;
            this.newCheckIn = newCheckIn;
            this.unitPrice = unitPrice;
            this.unitName = unitName;
        }
    }

    /**
     * Edits an order as a whole. Totals and five lists of changed lines come through the
     * constructor. Order type, delivery amount, time slot and table name come in old/new pairs
     * through setters, so any pair not set stays 0 or null.
     */
    public static class RequestConfirmEditOrderSaveDraft {
        @SerializedName("OrderID")
        private String orderID;
        @SerializedName("OrderNo")
        private String orderNo;
        @SerializedName("TableName")
        private String tableName;
        /**
         * Together with totalAmount this gives the change in the order total, e.g. 150000 before
         * and 120000 after shows a drop of 30000. Nothing here checks either figure against the
         * listed lines.
         */
        @SerializedName("OldTotalAmount")
        private double oldTotalAmount;
        @SerializedName("TotalAmount")
        private double totalAmount;
        @SerializedName("OrderDetailChangeQuantity")
        private List<ConfirmOrderDetailObject> orderDetailChangeQuantity;
        @SerializedName("OrderDetailChangeTime")
        private List<ConfirmOrderDetailObject> orderDetailChangeTime;
        @SerializedName("OrderDetailChangePrice")
        private List<ConfirmOrderDetailObject> orderDetailChangePrice;
        @SerializedName("OldFreeItemDetails")
        private List<ConfirmOrderDetailObject> oldFreeItemDetails;
        @SerializedName("NewFreeItemDetails")
        private List<ConfirmOrderDetailObject> newFreeItemDetails;
        /**
         * Both codes start at 0, so an unset pair reads as no change, even when the real type code
         * is not 0.
         */
        @SerializedName("OldOrderType")
        private int oldOrderType;
        @SerializedName("OrderType")
        private int orderType;
        @SerializedName("OldDeliveryAmount")
        private double oldDeliveryAmount;
        @SerializedName("DeliveryAmount")
        private double deliveryAmount;
        @SerializedName("OldTimeSlot")
        private String oldTimeSlot;
        @SerializedName("TimeSlot")
        private String timeSlot;
        @SerializedName("OldTableName")
        private String oldTableName;
        @SerializedName("NewTableName")
        private String newTableName;

        public RequestConfirmEditOrderSaveDraft(String orderID, String orderNo, String tableName, double oldTotalAmount, double totalAmount, List<ConfirmOrderDetailObject> orderDetailChangeQuantity, List<ConfirmOrderDetailObject> orderDetailChangeTime, List<ConfirmOrderDetailObject> orderDetailChangePrice, List<ConfirmOrderDetailObject> oldFreeItemDetails, List<ConfirmOrderDetailObject> newFreeItemDetails) {
            this.orderID = orderID;
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.oldTotalAmount = oldTotalAmount;
            this.totalAmount = totalAmount;
            this.orderDetailChangeQuantity = orderDetailChangeQuantity;
            this.orderDetailChangeTime = orderDetailChangeTime;
            this.orderDetailChangePrice = orderDetailChangePrice;
            this.oldFreeItemDetails = oldFreeItemDetails;
            this.newFreeItemDetails = newFreeItemDetails;
        }

        public void setOldOrderType(int oldOrderType) {
            this.oldOrderType = oldOrderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public void setOldDeliveryAmount(double oldDeliveryAmount) {
            this.oldDeliveryAmount = oldDeliveryAmount;
        }

        public void setDeliveryAmount(double deliveryAmount) {
            this.deliveryAmount = deliveryAmount;
        }

        public void setOldTimeSlot(String oldTimeSlot) {
            this.oldTimeSlot = oldTimeSlot;
        }

        public void setTimeSlot(String timeSlot) {
            this.timeSlot = timeSlot;
        }

        public void setOldTableName(String oldTableName) {
            this.oldTableName = oldTableName;
        }

        public void setNewTableName(String newTableName) {
            this.newTableName = newTableName;
        }
    }

    /**
     * Gives away one item, with its quantity, price, unit and reason. All values are fixed in the
     * constructor.
     */
    public static class RequestConfirmGiftFood {
        @SerializedName("OrderID")
        private String orderID;
        @SerializedName("OrderNo")
        private String orderNo;
        @SerializedName("TableName")
        private String tableName;
        @SerializedName("ItemName")
        private String itemName;
        @SerializedName("Quantity")
        private double quantity;
        @SerializedName("UnitPrice")
        private double unitPrice;
        @SerializedName("UnitName")
        private String unitName;
        @SerializedName("ReasonName")
        private String reasonName;

        public RequestConfirmGiftFood(String orderID, String orderNo, String tableName, String itemName, double quantity, double unitPrice, String unitName, String reasonName) {
            this.orderID = orderID;
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.itemName = itemName;
            this.quantity = quantity;
            this.unitPrice = unitPrice;
            this.unitName = unitName;
            this.reasonName = reasonName;
        }
    }

    /**
     * Moves food between orders. It carries the full OrderDetail plus a separate quantity, and
     * nothing here ties that quantity to the detail's own quantity.
     */
    public static class RequestConfirmMoveFood {
        @SerializedName("FromOrderNo")
        private String fromOrderNo;
        @SerializedName("ToOrderNo")
        private String toOrderNo;
        @SerializedName("FromTableName")
        private String fromTableName;
        @SerializedName("ToTableName")
        private String toTableName;
        @SerializedName("Quantity")
        private double quantity;
        @SerializedName("OrderDetail")
        private OrderDetail orderDetail;

        public RequestConfirmMoveFood(String fromOrderNo, String toOrderNo, String fromTableName, String toTableName, double quantity, OrderDetail orderDetail) {
            this.fromOrderNo = fromOrderNo;
            this.toOrderNo = toOrderNo;
            this.fromTableName = fromTableName;
            this.toTableName = toTableName;
            this.quantity = quantity;
            this.orderDetail = orderDetail;
        }
    }

    /**
     * Moves an order between tables, naming the order and its old and new table. All three come
     * from the constructor.
     */
    public static class RequestConfirmMoveOrder {
        @SerializedName("OrderNo")
        private String orderNo;
        @SerializedName("OldTableName")
        private String oldTableName;
        @SerializedName("NewTableName")
        private String newTableName;

        public RequestConfirmMoveOrder(String orderNo, String oldTableName, String newTableName) {
            this.orderNo = orderNo;
            this.oldTableName = oldTableName;
            this.newTableName = newTableName;
        }
    }

    /**
     * The splitOrders list is List<?>, so, as with combined orders, the caller decides the element
     * type.
     */
    public static class RequestConfirmSplitOrder {
        @SerializedName("OrderNo")
        private String orderNo;
        @SerializedName("TableName")
        private String tableName;
        @SerializedName("SplitOrders")
        private List<?> splitOrders;

        public RequestConfirmSplitOrder(String orderNo, String tableName, List<?> splitOrders) {
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.splitOrders = splitOrders;
        }
    }

    /**
     * Unlike the other payload classes, every field is public and there is only a no-argument
     * constructor. Callers fill it by direct assignment, and any field left unassigned stays null.
     */
    public static class RequestConfirmUsingBirthdayPromotion {
        @SerializedName("RefID")
        public String refID;
        @SerializedName("RefNo")
        public String refNo;
        @SerializedName("OrderID")
        public String orderID;
        @SerializedName("OrderNo")
        public String orderNo;
        @SerializedName("TableName")
        public String tableName;
        @SerializedName("Promotion")
        public Promotion promotion;
        @SerializedName("Description")
        public String description;
        @SerializedName("CustomerName")
        public String customerName;
        @SerializedName("CustomerTel")
        public String customerTel;
        @SerializedName("ReasonName")
        public String reasonName;

        public RequestConfirmUsingBirthdayPromotion() {
        }
    }
}
