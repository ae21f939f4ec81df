/*
 * Models one restaurant order, whether dine-in, booking, delivery or from an online partner, and
 * carries it between Android components as a Parcelable. It also tracks edits using two JSON
 * snapshots taken by cloneObject. The first, objectClone, is a normalized OrderCheckChanged copy
 * that isChanged rebuilds and compares against. The second, printOrderChanged, is a baseline for
 * change printing, built from the stored order history when there is one and from the current
 * state when there is not; isPrintOrderChanged compares against it and also checks merge and
 * transfer history. Both checks depend on cloneObject having run first. The int codes for type,
 * status, booking status and edit mode are paired with enum views that are computed lazily and
 * cached.
 */
package vn.com.cyretro.qlnh.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IIgnoreAnnotation;
import libraries.sqlite.ITimeAnnotation;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PowerGsonHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.ComparisonOrder;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;

public class Order implements Parcelable {
    /**
     * JSON snapshot of an OrderCheckChanged copy, written by cloneObject and read by isChanged.
     * The no-arg constructor sets it to an empty string. A null value makes isChanged return true.
     */
    private transient String objectClone;
    /**
     * Baseline JSON for change printing, written by cloneObject and read by isPrintOrderChanged.
     * It stays null until a baseline is built, and a null baseline never counts as a change by
     * string comparison.
     */
    private transient String printOrderChanged;
    private String OrderID;
    /**
     * Int code of the order type, backing the cached EOrderType. getOrderPartnerCode and
     * isUsingDeliveryPartner both compare it with the DELIVERY value.
     */
    private int OrderType;
    private String WaitingNumber;
    private String DishDescription;
    private String OrderNo;
    private String WaiterEmployeeName;
    /**
     * Int code of the order status, backing the cached EOrderStatus. setOrderStatus changes only
     * this code and not the cached enum.
     */
    private int OrderStatus;
    private int DepositType;
    private String RequestMeal;
    private String RequestOther;
    private boolean IsServedAll;
    private String TableName;
    private String TableList;
    private String BookingNo;
    /**
     * Int code of the booking status, from which getEBookingStatus derives its enum on first use.
     */
    private int BookingStatus;
    private String CustomerID;
    private String CustomerTel;
    private String ListDinningTableID;
    private String MealID;
    private String OrderStatusName;
    private boolean IsArrangedTable;
    private boolean IsOrderFood;
    private double TotalMoney;
    private String CustomerName;
    private String EmployeeName;
    private String Tel;
    private String MealName;
    private String DepositRefID;
    private int DepositRefType;
    private boolean IsChangeInforOrder;
    private String DinningTableID;
    private String MemberLevelName;
    private String MemberCardNo;
    private String AreaID;
    private String AreaName;
    private String ShippingAddress;
    private double DeliveryAmount;
    private double DepositAmount;
    private String DeliveryEmployeeName;
    private String EmployeeID;
    private String CashierEmployeeID;
    private int NumberOfPeople;
    private String RequestDescription;
    private String PaymentNote;
    private String PaymentNoteDetail;
    private String BranchID;
    private String CancelReasonID;
    private String CancelReasonName;
    private double TotalAmount;
    private double RemainAmount;
    private String SAInvoiceRefID;
    private String SAInvoiceRefNo;
    private String BookingID;
    private String BeforeBookingID;
    private String CancelEmployeeID;
    private String CancelEmployeeName;
    private String TimeSlotID;
    private String TableDescription;
    private int Priority;
    private int EnableSendKitchen;
    private String EditVersion;
    /**
     * Stored flag read by IsBooking(). isBooking() ignores it and derives its answer from
     * BookingID, so the two can disagree.
     */
    private boolean IsBooking;
    private String DeviceID;
    private String PaymentDescription;
    private double InvoiceRemainAmount;
    private boolean isNotSavePrepay;
    private boolean IsEditSAInvoice;
    private String ListItemName;
    private String ListItemCode;
    private String ListItemNameNonUnicode;
    private String CreatedBy;
    private String ModifiedBy;
    private String Address;
    private boolean IsSplitOrder;
    private String LastChangeInfo;
    /**
     * Long identifier written and read with writeLong/readLong, unlike the other numeric ids in
     * this class, which are strings.
     */
    private long MemberShipID;
    private String MemberShipCode;
    private boolean InventoryItemUnitPriceIncludedVAT;
    private String CreatedEmployeeID;
    private String TableNote;
    private String SelfOrderID;
    private String DinningList;
    /**
     * Carries the sqlite library's IIgnoreAnnotation, yet writeToParcel still writes it and the
     * Parcel constructor still reads it.
     */
    @IIgnoreAnnotation
    private boolean isAllowStoreDinningInOrderTemp;
    @IIgnoreAnnotation
    private boolean isResetCustomerInfoChildOrderWhenSplit;
    private String CouponCode;
    /**
     * Starts at 0 for a new order and travels through the parcel as an int.
     */
    private int GuestCheckTurn = 0;

    // OrderOnline
    private String BookingDeliveryID;
    private String OrderOnlineID;
    private int DeliveryProviderStatus;
    private String DeliveryForm;
    private String ServiceType;
    private double PartnerDeliveryFee;
    private String DeliveryNote;
    private String BillNo;
    private String DeliveryAddressID;
    private String ProvinceOrCity;
    private String District;
    private String WardOrCommune;
    private String DeliveryPartnerID;
    private String DeliveryPartnerName;
    private String OrderPartnerCode;
    private int DeliveryPartnerType;

    private int NumberOfPWD;
    private int NumberOfStudent;

    private int PaymentTypeOrderOnline;
    private int PaymentStatusOrderOnline;
    private int CardTypeOrderOnline;

    private String CardIDOrderOnline;
    private String CardNameOrderOnline;
    private double PaymentAmountOrderOnline;
    private double VoucherAmountOrderOnline;

    private String VoucherCodeOrderOnline;
    private String BankAccountIDOrderOnline;
    /**
     * Promotion ids held as one string. isContainPromotionID searches it by substring, not item by
     * item.
     */
    private String ListPromotionIDOrderOnline;

    private String FoodOrderDeliveryID;
    private String PartnerOrderID;
    private String ShortOrderNumber;
    private double PromotionFromPartner;
    private String PartnerOrderState;
    private double OldAmountFromPartner;
    private double TotalFood;

    private String ShiftRecordID;
    /**
     * Cached enum view of the EditMode int. It is filled on the first getEEditMode call and kept
     * in step only by setEEditMode.
     */
    private transient EditMode EEditMode;
    private String ListPromotionIDOrderOnlineTemporary;
    private boolean IsPrintTemporary;
    private  EnumEventType.EnumOrderEventType  eventType;
    /**
     * OrderDate alone is marked with ITimeAnnotation(isDateTime = true); the other Date fields
     * carry no annotation.
     */
    @ITimeAnnotation(isDateTime = true)
    private Date OrderDate;
    private Date BookingDate;
    private Date FromTime;
    private Date ToTime;
    private Date LastSendKitchen;
    private Date ShippingDueDate;
    private Date RequestCheckoutTime;
    private transient Date CreatedDate;
    private Date ModifiedDate;
    private Date ShippingDate;
    private transient boolean IsSelected;
    private boolean IsApplyForNoPromotion;
    private transient boolean IsLoadOnServer;

    /**
     * Int edit mode, 0 until set. initDefaultPrintOrderChanged builds no baseline while it equals
     * the ADD value.
     */
    private transient int EditMode;
    private double PromotionRate;
    private String SaleChanelID;
    private transient CancelReason cancelReason;
    /**
     * Starts true for every new instance. Being transient, it is not part of the parcel.
     */
    private transient boolean IsRefreshSAInvoice = true;

    private String CancelApproverID;
    private String CancelApproverName;

    private boolean HasSAInvoiceTemp;
    private transient OrderStatus EOrderStatus;
    private transient OrderType EOrderType;
    private transient BookingStatus EBookingStatus;

    @IIgnoreAnnotation
    private boolean isNeedUpdateModifiedDate = true;

    /**
     * Khởi tạo print order changed từ thông tin hiện tại của order
     */
    private void initDefaultPrintOrderChanged() {
        // Builds the print baseline from this order's own current fields. It is used when no
        // usable history exists.
        try {
            // A new order in ADD mode has nothing to compare against, so printOrderChanged keeps
            // whatever value it already holds, which is null on a fresh instance.
            if (this.EditMode != vn.com.cyretro.qlnh.enums.EditMode.ADD.getValue()) {
                ComparisonOrder comparisonOrder = new ComparisonOrder();
                // lay thong tin fill vao order
                ObjectFieldCopier.copyFields(comparisonOrder, this);

                // Turns an empty table name into null, so that "" and a missing name serialize to
                // the same JSON and do not show up as a change.
                if (TextUtils.isEmpty(comparisonOrder.getTableName())) {
                    comparisonOrder.setTableName(null);
                }

                if (TextUtils.isEmpty(comparisonOrder.getRequestDescription())) {
                    comparisonOrder.setRequestDescription(null);
                }

                // Compares a booking as an at-restaurant order, so turning a booking into a
                // dine-in order is not treated as a printable change.
                if (comparisonOrder.getOrderType() == vn.com.cyretro.qlnh.enums.OrderType.BOOKING.getValue()) {
                    comparisonOrder.setOrderType(vn.com.cyretro.qlnh.enums.OrderType.AT_RESTAURANT.getValue());
                }

                // bỏ phần mili giây
                Date calendarTime = comparisonOrder.getShippingDueDate();
                // Example: a due time of 10:30:00.457 becomes 10:30:00.000, so a value that
                // differs only below the second still matches an earlier snapshot.
                if (calendarTime != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(calendarTime);
                    calendar.set(Calendar.MILLISECOND, 0);
                    comparisonOrder.setShippingDueDate(calendar.getTime());
                }
                // Clears the shipping, employee, customer and head-count fields, so edits to those
                // alone never make the baseline differ. isPrintOrderChanged clears the same fields
                // before it compares.
                comparisonOrder.setShippingAddress(null);
                comparisonOrder.setEmployeeID(null);
                comparisonOrder.setCustomerTel(null);
                comparisonOrder.setNumberOfPeople(0);
                comparisonOrder.setCustomerID(null);
                comparisonOrder.setCustomerName(null);
                // Stores the normalized copy as JSON. isPrintOrderChanged later compares this
                // string against a freshly built one.
                printOrderChanged = GsonHelper.getDefaultGson().toJson(comparisonOrder);
            }
        } catch (Exception e) {
            // If any step fails, the error is logged and printOrderChanged keeps its previous
            // value.
            CommonUtils.logException(e);
        }
    }

    /**
     * Khởi tạo thông tin print order changed
     */
    private void initPrintOrderChanged() {
        try {
            // Looks up the saved history first by OrderID. Only when nothing is found and a
            // BookingID exists does it try the booking's history.
            OrderHistory orderHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(OrderID);
            if (orderHistory == null && !TextUtils.isEmpty(BookingID)) {
                orderHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(BookingID);

            }
            // With no record, or with a record that has no content, it falls back to a baseline
            // built from the current order.
            if (orderHistory == null || orderHistory.getDataContent() == null) {
                // khong co lich su thi khoi tao tu order hien tai
                initDefaultPrintOrderChanged();
            } else {
                // Parses the stored history content. An order master, when present, takes priority
                // over a booking master.
                DataContent dataContent = GsonHelper.getDefaultGson().fromJson(orderHistory.getDataContent(), DataContent.class);
                if (dataContent != null) {
                    if (dataContent.getOrderMaster() != null) {
                        ComparisonOrder comparisonOrder = new ComparisonOrder();
                        // Fills the comparison object from the historic order master rather than
                        // from this order, so the baseline reflects what was last recorded.
                        ObjectFieldCopier.copyFields(comparisonOrder, dataContent.getOrderMaster());

                        // Applies the same empty-to-null, booking-to-dine-in and millisecond rules
                        // as initDefaultPrintOrderChanged, so that both baselines normalize alike.
                        if (TextUtils.isEmpty(comparisonOrder.getTableName())) {
                            comparisonOrder.setTableName(null);
                        }

                        if (TextUtils.isEmpty(comparisonOrder.getRequestDescription())) {
                            comparisonOrder.setRequestDescription(null);
                        }

                        if (comparisonOrder.getOrderType() == vn.com.cyretro.qlnh.enums.OrderType.BOOKING.getValue()) {
                            comparisonOrder.setOrderType(vn.com.cyretro.qlnh.enums.OrderType.AT_RESTAURANT.getValue());
                        }

                        // bỏ phần mili giây
                        Date calendarTime = comparisonOrder.getShippingDueDate();
                        if (calendarTime != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(calendarTime);
                            calendar.set(Calendar.MILLISECOND, 0);
                            comparisonOrder.setShippingDueDate(calendar.getTime());
                        }
                        // Clears the same customer, employee and head-count fields as the other
                        // baseline paths.
                        comparisonOrder.setShippingAddress(null);
                        comparisonOrder.setEmployeeID(null);
                        comparisonOrder.setCustomerTel(null);
                        comparisonOrder.setNumberOfPeople(0);
                        comparisonOrder.setCustomerID(null);
                        comparisonOrder.setCustomerName(null);
                        printOrderChanged = GsonHelper.getDefaultGson().toJson(comparisonOrder);
                    } else {
                        // Without an order master, only a booking master can serve as the
                        // baseline, and only for an order that has a BookingID. In every other
                        // case printOrderChanged keeps its previous value.
                        if (!TextUtils.isEmpty(BookingID)) {
                            if (dataContent.getBookingMaster() != null) {
                                // Converts the historic booking master into comparison form, using
                                // this order's current OrderType as the type.
                                ComparisonOrder comparisonOrder = OrderHistoryHelper.toComparisonOrder(dataContent.getBookingMaster(), OrderType);

                                // Converts the historic booking's type so it compares as an
                                // at-restaurant order.
                                if (comparisonOrder.getOrderType() == vn.com.cyretro.qlnh.enums.OrderType.BOOKING.getValue()) {
                                    comparisonOrder.setOrderType(vn.com.cyretro.qlnh.enums.OrderType.AT_RESTAURANT.getValue());
                                }

                                // Clears the shipping, employee, customer and head-count fields
                                // before serializing, as the other baseline paths do.
                                comparisonOrder.setShippingAddress(null);
                                comparisonOrder.setEmployeeID(null);
                                comparisonOrder.setCustomerTel(null);
                                comparisonOrder.setNumberOfPeople(0);
                                comparisonOrder.setCustomerID(null);
                                comparisonOrder.setCustomerName(null);

                                printOrderChanged = GsonHelper.getDefaultGson().toJson(comparisonOrder);
                            }
                        }
                    }
                } else {
                    // Content that parses to null is treated like a missing history, so the
                    // baseline comes from the current order.
                    initDefaultPrintOrderChanged();
                }
            }
        } catch (Exception e) {
            // Any lookup or parse failure is logged, and printOrderChanged is left untouched.
            CommonUtils.logException(e);
        }
    }

    private boolean isChangeOrderWhenMergeAndExchange() {
        // Returns true as soon as at least one merge or transfer history record exists for this
        // OrderID, so any past merge or transfer counts as a change.
        try {
            List<OrderHistory> mergeAndTranferOrder = SQLiteOrderHistoryBL.getInstance().getAllOrderMergeTranferHistoryByRefID(OrderID);
            if (mergeAndTranferOrder != null && !mergeAndTranferOrder.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            // A failed lookup is logged and reported as false, meaning no merge or transfer
            // history.
            CommonUtils.logException(e);
        }

        return false;
    }

    public OrderBase buildOrderBase() {
        try {
            // Creates a fresh OrderBase and fills it from this order's fields through
            // ObjectFieldCopier.
            OrderBase orderBase = new OrderBase();

            ObjectFieldCopier.copyFields(orderBase, this);

            return orderBase;
        } catch (Exception e) {
            CommonUtils.logException(e);
            // Callers receive null when copying fails and must check for it before using the
            // result.
            return null;
        }
    }

    /**
     * @Des clone object để check việc có thay đổi các thông tin trong đơn hàng
     */
    public void cloneObject() {
        try {
            // With the multi-dish permission, the baseline comes from
            // OrderChangeFormatter.buildHistoryJson. isPrintOrderChanged uses the same permission
            // test to pick its matching comparison path.
            if (PermissionManager.getInstance().canServeMultiDishNow()) {
                printOrderChanged = OrderChangeFormatter.buildHistoryJson(this);
            } else {
                // khởi tạo thông tin print order changed
                initPrintOrderChanged();
            }

            // Builds the edit snapshot from an OrderCheckChanged copy. isChanged must apply
            // exactly the same normalization for the comparison to hold.
            OrderCheckChanged order = new OrderCheckChanged();
            ObjectFieldCopier.copyFields(order, this);

            // Normalizes empty strings to null here and in isChanged, so clearing a table name to
            // "" right after cloning still reads as unchanged.
            if (TextUtils.isEmpty(order.getTableName())) {
                order.setTableName(null);
            }

            if (TextUtils.isEmpty(order.getRequestDescription())) {
                order.setRequestDescription(null);
            }

            // Stores the edit snapshot. Call cloneObject again after saving if later edits should
            // be measured from the saved state.
            objectClone = GsonHelper.getDefaultGson().toJson(order);
        } catch (Exception e) {
            // On failure the stack trace is printed, and objectClone may still hold an older
            // snapshot or the constructor's empty string.
            e.printStackTrace();
        }
    }

    /**
     * @return true nếu thông tin đơn hàng khác với bản đã clone
     */
    public boolean isChanged() {
        try {
            // Rebuilds the same normalized OrderCheckChanged JSON as cloneObject and compares the
            // two strings.
            OrderCheckChanged order = new OrderCheckChanged();
            ObjectFieldCopier.copyFields(order, this);

            if (TextUtils.isEmpty(order.getTableName())) {
                order.setTableName(null);
            }

            if (TextUtils.isEmpty(order.getRequestDescription())) {
                order.setRequestDescription(null);
            }

            // A JSON string for an object is never empty, so an order whose clone is still the
            // constructor's "" always reads as changed. Example: cloneObject, then
            // setTableName("") gives matching JSON and false; then setTableName("T2") gives a
            // different string and true.
            return getObjectClone() == null || !getObjectClone().equals(GsonHelper.getDefaultGson().toJson(order));
        } catch (Exception e) {
            // A copy or serialization failure is logged and treated as no change.
            CommonUtils.logException(e);
        }
        return false;
    }

    protected Order(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them. Adding, removing or
        // reordering a field on one side only shifts every value after it.
        OrderID = in.readString();
        OrderType = in.readInt();
        WaitingNumber = in.readString();
        DishDescription = in.readString();
        OrderNo = in.readString();
        WaiterEmployeeName = in.readString();
        OrderStatus = in.readInt();
        DepositType = in.readInt();
        RequestMeal = in.readString();
        RequestOther = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        IsServedAll = in.readByte() != 0;
        TableName = in.readString();
        TableList = in.readString();
        BookingNo = in.readString();
        BookingStatus = in.readInt();
        CustomerID = in.readString();
        CustomerTel = in.readString();
        ListDinningTableID = in.readString();
        MealID = in.readString();
        OrderStatusName = in.readString();
        IsArrangedTable = in.readByte() != 0;
        IsOrderFood = in.readByte() != 0;
        TotalMoney = in.readDouble();
        CustomerName = in.readString();
        EmployeeName = in.readString();
        Tel = in.readString();
        MealName = in.readString();
        DepositRefID = in.readString();
        DepositRefType = in.readInt();
        IsChangeInforOrder = in.readByte() != 0;
        DinningTableID = in.readString();
        MemberLevelName = in.readString();
        MemberCardNo = in.readString();
        AreaID = in.readString();
        AreaName = in.readString();
        ShippingAddress = in.readString();
        DeliveryAmount = in.readDouble();
        DepositAmount = in.readDouble();
        DeliveryEmployeeName = in.readString();
        EmployeeID = in.readString();
        CashierEmployeeID = in.readString();
        NumberOfPeople = in.readInt();
        RequestDescription = in.readString();
        PaymentNote = in.readString();
        PaymentNoteDetail = in.readString();
        BranchID = in.readString();
        CancelReasonID = in.readString();
        CancelReasonName = in.readString();
        TotalAmount = in.readDouble();
        RemainAmount = in.readDouble();
        SAInvoiceRefID = in.readString();
        SAInvoiceRefNo = in.readString();
        BookingID = in.readString();
        BeforeBookingID = in.readString();
        CancelEmployeeID = in.readString();
        CancelEmployeeName = in.readString();
        TimeSlotID = in.readString();
        TableDescription = in.readString();
        Priority = in.readInt();
        EnableSendKitchen = in.readInt();
        EditVersion = in.readString();
        IsBooking = in.readByte() != 0;
        DeviceID = in.readString();
        PaymentDescription = in.readString();
        InvoiceRemainAmount = in.readDouble();
        isNotSavePrepay = in.readByte() != 0;
        IsEditSAInvoice = in.readByte() != 0;
        ListItemName = in.readString();
        ListItemCode = in.readString();
        ListItemNameNonUnicode = in.readString();
        CreatedBy = in.readString();
        ModifiedBy = in.readString();
        Address = in.readString();
        IsSplitOrder = in.readByte() != 0;
        LastChangeInfo = in.readString();
        // Reads the membership id as a long, matching writeLong on the writing side.
        MemberShipID = in.readLong();
        MemberShipCode = in.readString();
        InventoryItemUnitPriceIncludedVAT = in.readByte() != 0;
        CreatedEmployeeID = in.readString();
        TableNote = in.readString();
        SelfOrderID = in.readString();
        DinningList = in.readString();
        isAllowStoreDinningInOrderTemp = in.readByte() != 0;
        isResetCustomerInfoChildOrderWhenSplit = in.readByte() != 0;
        // Reads the modified-date flag in the same position where writeToParcel writes it, after
        // the two ignored flags.
        isNeedUpdateModifiedDate = in.readByte() != 0;
        CouponCode = in.readString();
        // Reads the guest-check turn just before the online-order block begins.
        GuestCheckTurn = in.readInt();

        // Start of the online and delivery fields, in the same sequence as the write side.
        BookingDeliveryID = in.readString();
        OrderOnlineID = in.readString();
        DeliveryProviderStatus = in.readInt();
        DeliveryForm = in.readString();
        ServiceType = in.readString();
        PartnerDeliveryFee = in.readDouble();
        DeliveryNote = in.readString();
        BillNo = in.readString();
        DeliveryAddressID = in.readString();
        ProvinceOrCity = in.readString();
        District = in.readString();
        WardOrCommune = in.readString();
        DeliveryPartnerID = in.readString();
        // OrderPartnerCode is read as a raw field here, regardless of order type.
        OrderPartnerCode = in.readString();
        NumberOfPWD = in.readInt();
        NumberOfStudent = in.readInt();

        PaymentTypeOrderOnline = in.readInt();
        PaymentStatusOrderOnline = in.readInt();
        CardTypeOrderOnline = in.readInt();

        CardIDOrderOnline = in.readString();
        CardNameOrderOnline = in.readString();
        PaymentAmountOrderOnline = in.readDouble();
        VoucherAmountOrderOnline = in.readDouble();

        VoucherCodeOrderOnline = in.readString();
        BankAccountIDOrderOnline = in.readString();

        FoodOrderDeliveryID = in.readString();
        PartnerOrderID = in.readString();
        ShortOrderNumber = in.readString();

        PromotionFromPartner = in.readDouble();
        PartnerOrderState = in.readString();
        OldAmountFromPartner = in.readDouble();
        TotalFood = in.readDouble();

        ShiftRecordID = in.readString();
        IsPrintTemporary = in.readByte() != 0;
        // Reads each Date with readValue, so a null date written by writeValue comes back as null.
        OrderDate = (java.util.Date) in.readValue(java.util.Date.class.getClassLoader());
        BookingDate = (java.util.Date) in.readValue(java.util.Date.class.getClassLoader());
        FromTime = (java.util.Date) in.readValue(java.util.Date.class.getClassLoader());
        ToTime = (java.util.Date) in.readValue(java.util.Date.class.getClassLoader());
        LastSendKitchen = (java.util.Date) in.readValue(java.util.Date.class.getClassLoader());
        ShippingDueDate = (java.util.Date) in.readValue(java.util.Date.class.getClassLoader());
        RequestCheckoutTime = (java.util.Date) in.readValue(java.util.Date.class.getClassLoader());
        // CreatedDate is transient yet is still carried through the parcel.
        CreatedDate = (java.util.Date) in.readValue(java.util.Date.class.getClassLoader());
        ModifiedDate = (java.util.Date) in.readValue(java.util.Date.class.getClassLoader());
        ShippingDate = (java.util.Date) in.readValue(java.util.Date.class.getClassLoader());
        // DeliveryPartnerType comes last on both sides and must remain the final read.
        DeliveryPartnerType = in.readInt();
    }

    /**
     * @return order đang bán là booking
     */
    public boolean IsBooking() {
        // Returns the stored flag. isBooking() answers from BookingID instead.
        return IsBooking;
    }

    public void setBooking(boolean isBooking) {
        // Has the same effect as setIsBooking.
        IsBooking = isBooking;
    }

    public void setIsBooking(boolean isBooking) {
        IsBooking = isBooking;
    }

    public Order() {
        // Starts the edit snapshot as an empty string, so isChanged reports a change until
        // cloneObject runs.
        objectClone = "";
    }

    public void setIsArrangedTable(boolean IsArrangedTable) {
        this.IsArrangedTable = IsArrangedTable;
    }

    public boolean isArrangedTable() {
        return IsArrangedTable;
    }

    public void setArrangedTable(boolean arrangedTable) {
        // Has the same effect as setIsArrangedTable.
        IsArrangedTable = arrangedTable;
    }

    public String getOrderPartnerCode() {
        // Exposes the partner code only for delivery orders; every other order type returns null
        // even when the field is set.
        if (OrderType == vn.com.cyretro.qlnh.enums.OrderType.DELIVERY.getValue()) {
            return OrderPartnerCode;
        }
        return null;
    }

    public void setOrderPartnerCode(String orderPartnerCode) {
        // Stores the code whatever the order type, and writeToParcel sends it unfiltered.
        OrderPartnerCode = orderPartnerCode;
    }

    public int getOrderType() {
        return OrderType;
    }

    /**
     * @return booking ID nếu order do đặt bàn tạo
     */
    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String BookingID) {
        this.BookingID = BookingID;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public String getWaitingNumber() {
        return WaitingNumber;
    }

    public void setWaitingNumber(String WaitingNumber) {
        this.WaitingNumber = WaitingNumber;
    }

    public String getDishDescription() {
        return DishDescription;
    }

    public void setDishDescription(String DishDescription) {
        this.DishDescription = DishDescription;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public String getWaiterEmployeeName() {
        return WaiterEmployeeName;
    }

    public void setWaiterEmployeeName(String WaiterEmployeeName) {
        this.WaiterEmployeeName = WaiterEmployeeName;
    }

    /**
     * Lấy trạng thái của đơn hàng
     */
    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int OrderStatus) {
        this.OrderStatus = OrderStatus;
    }

    /**
     * @return Lấy loại đặt cọc
     */
    public int getDepositType() {
        return DepositType;
    }

    public void setDepositType(int DepositType) {
        this.DepositType = DepositType;
    }

    public String getRequestMeal() {
        return RequestMeal;
    }

    public void setRequestMeal(String RequestMeal) {
        this.RequestMeal = RequestMeal;
    }

    public String getRequestOther() {
        return RequestOther;
    }

    public void setRequestOther(String RequestOther) {
        this.RequestOther = RequestOther;
    }

    public boolean isServedAll() {
        return IsServedAll;
    }

    public void setServedAll(boolean IsServedAll) {
        this.IsServedAll = IsServedAll;
    }

    /**
     * @return Lấy tên bàn
     */
    public String getTableName() {
        return TableName;
    }

    public void setTableName(String TableName) {
        this.TableName = TableName;
    }

    public String getTableList() {
        return TableList;
    }

    public void setTableList(String TableList) {
        this.TableList = TableList;
    }

    public String getBookingNo() {
        return BookingNo;
    }

    public void setBookingNo(String BookingNo) {
        this.BookingNo = BookingNo;
    }

    public int getBookingStatus() {
        return BookingStatus;
    }

    public void setBookingStatus(int BookingStatus) {
        this.BookingStatus = BookingStatus;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String CustomerTel) {
        this.CustomerTel = CustomerTel;
    }

    public String getListDinningTableID() {
        return ListDinningTableID;
    }

    public void setListDinningTableID(String ListDinningTableID) {
        this.ListDinningTableID = ListDinningTableID;
    }

    public String getMealID() {
        return MealID;
    }

    public void setMealID(String mealID) {
        MealID = mealID;
    }

    public boolean isOrderFood() {
        return IsOrderFood;
    }

    public void setOrderFood(boolean IsOrderFood) {
        this.IsOrderFood = IsOrderFood;
    }

    public double getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        TotalMoney = totalMoney;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    /**
     * Lấy tên nhân viên
     */
    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String EmployeeName) {
        this.EmployeeName = EmployeeName;
    }

    /**
     * Lấy tên bữa ăn
     */
    public String getMealName() {
        return MealName;
    }

    public void setMealName(String MealName) {
        this.MealName = MealName;
    }

    public String getDepositRefID() {
        return DepositRefID;
    }

    public void setDepositRefID(String DepositRefID) {
        this.DepositRefID = DepositRefID;
    }

    public int getDepositRefType() {
        return DepositRefType;
    }

    public void setDepositRefType(int DepositRefType) {
        this.DepositRefType = DepositRefType;
    }

    public boolean isChangeInforOrder() {
        return IsChangeInforOrder;
    }

    public void setChangeInforOrder(boolean IsChangeInforOrder) {
        this.IsChangeInforOrder = IsChangeInforOrder;
    }

    public String getDinningTableID() {
        return DinningTableID;
    }

    public void setDinningTableID(String DinningTableID) {
        this.DinningTableID = DinningTableID;
    }

    public String getMemberLevelName() {
        return MemberLevelName;
    }

    public void setMemberLevelName(String MemberLevelName) {
        this.MemberLevelName = MemberLevelName;
    }

    public String getMemberCardNo() {
        return MemberCardNo;
    }

    public void setMemberCardNo(String MemberCardNo) {
        this.MemberCardNo = MemberCardNo;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String AreaName) {
        this.AreaName = AreaName;
    }

    /**
     * Lấy địa chỉ giao hàng
     */
    public String getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(String ShippingAddress) {
        this.ShippingAddress = ShippingAddress;
    }

    public String getDeliveryEmployeeName() {
        return DeliveryEmployeeName;
    }

    public void setDeliveryEmployeeName(String DeliveryEmployeeName) {
        this.DeliveryEmployeeName = DeliveryEmployeeName;
    }

    public String getCashierEmployeeID() {
        return CashierEmployeeID;
    }

    public void setCashierEmployeeID(String CashierEmployeeID) {
        this.CashierEmployeeID = CashierEmployeeID;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public void setRequestDescription(String RequestDescription) {
        this.RequestDescription = RequestDescription;
    }

    public String getPaymentNote() {
        return PaymentNote;
    }

    public void setPaymentNote(String PaymentNote) {
        this.PaymentNote = PaymentNote;
    }

    public String getPaymentNoteDetail() {
        return PaymentNoteDetail;
    }

    public void setPaymentNoteDetail(String PaymentNoteDetail) {
        this.PaymentNoteDetail = PaymentNoteDetail;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(String CancelReasonID) {
        this.CancelReasonID = CancelReasonID;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public double getRemainAmount() {
        return RemainAmount;
    }

    public void setRemainAmount(double RemainAmount) {
        this.RemainAmount = RemainAmount;
    }

    public String getSAInvoiceRefID() {
        return SAInvoiceRefID;
    }

    public void setSAInvoiceRefID(String SAInvoiceRefID) {
        this.SAInvoiceRefID = SAInvoiceRefID;
    }

    public String getSAInvoiceRefNo() {
        return SAInvoiceRefNo;
    }

    public void setSAInvoiceRefNo(String SAInvoiceRefNo) {
        this.SAInvoiceRefNo = SAInvoiceRefNo;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public void setCancelReasonName(String CancelReasonName) {
        this.CancelReasonName = CancelReasonName;
    }

    public String getBeforeBookingID() {
        return BeforeBookingID;
    }

    public void setBeforeBookingID(String BeforeBookingID) {
        this.BeforeBookingID = BeforeBookingID;
    }

    public String getCancelEmployeeID() {
        return CancelEmployeeID;
    }

    public void setCancelEmployeeID(String CancelEmployeeID) {
        this.CancelEmployeeID = CancelEmployeeID;
    }

    public String getCancelEmployeeName() {
        return CancelEmployeeName;
    }

    public void setCancelEmployeeName(String CancelEmployeeName) {
        this.CancelEmployeeName = CancelEmployeeName;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String TimeSlotID) {
        this.TimeSlotID = TimeSlotID;
    }

    public String getTableDescription() {
        return TableDescription;
    }

    public void setTableDescription(String TableDescription) {
        this.TableDescription = TableDescription;
    }

    public int getPriority() {
        return Priority;
    }

    public void setPriority(int Priority) {
        this.Priority = Priority;
    }

    public String getEditVersion() {
        return EditVersion;
    }

    public void setEditVersion(String EditVersion) {
        this.EditVersion = EditVersion;
    }

    public boolean isBooking() {
        // Treats the order as a booking exactly when BookingID is not blank according to
        // CommonUtils.isNullOrBlank, without consulting the IsBooking flag.
        if (CommonUtils.isNullOrBlank(BookingID)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return ID của khu vực
     */
    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String AreaID) {
        this.AreaID = AreaID;
    }

    /**
     * @return số lượng khách
     */
    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int PeopleNumber) {
        this.NumberOfPeople = PeopleNumber;
    }

    /**
     * @return mã nhân viên
     */
    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public int getEnableSendKitchen() {
        return EnableSendKitchen;
    }

    public void setEnableSendKitchen(int EnableSendKitchen) {
        this.EnableSendKitchen = EnableSendKitchen;
    }

    public boolean isInventoryItemUnitPriceIncludedVAT() {
        return InventoryItemUnitPriceIncludedVAT;
    }

    public void setInventoryItemUnitPriceIncludedVAT(boolean inventoryItemUnitPriceIncludedVAT) {
        InventoryItemUnitPriceIncludedVAT = inventoryItemUnitPriceIncludedVAT;
    }

    @Override
    public int describeContents() {
        // No special object kinds such as file descriptors are flattened, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the parcel format, and the Parcel constructor reads it back in
        // the same order.
        dest.writeString(OrderID);
        dest.writeInt(OrderType);
        dest.writeString(WaitingNumber);
        dest.writeString(DishDescription);
        dest.writeString(OrderNo);
        dest.writeString(WaiterEmployeeName);
        dest.writeInt(OrderStatus);
        dest.writeInt(DepositType);
        dest.writeString(RequestMeal);
        dest.writeString(RequestOther);
        // Booleans are written as 1 or 0 bytes to match the constructor's non-zero test.
        dest.writeByte((byte) (IsServedAll ? 1 : 0));
        dest.writeString(TableName);
        dest.writeString(TableList);
        dest.writeString(BookingNo);
        dest.writeInt(BookingStatus);
        dest.writeString(CustomerID);
        dest.writeString(CustomerTel);
        dest.writeString(ListDinningTableID);
        dest.writeString(MealID);
        dest.writeString(OrderStatusName);
        dest.writeByte((byte) (IsArrangedTable ? 1 : 0));
        dest.writeByte((byte) (IsOrderFood ? 1 : 0));
        dest.writeDouble(TotalMoney);
        dest.writeString(CustomerName);
        dest.writeString(EmployeeName);
        dest.writeString(Tel);
        dest.writeString(MealName);
        dest.writeString(DepositRefID);
        dest.writeInt(DepositRefType);
        dest.writeByte((byte) (IsChangeInforOrder ? 1 : 0));
        dest.writeString(DinningTableID);
        dest.writeString(MemberLevelName);
        dest.writeString(MemberCardNo);
        dest.writeString(AreaID);
        dest.writeString(AreaName);
        dest.writeString(ShippingAddress);
        dest.writeDouble(DeliveryAmount);
        dest.writeDouble(DepositAmount);
        dest.writeString(DeliveryEmployeeName);
        dest.writeString(EmployeeID);
        dest.writeString(CashierEmployeeID);
        dest.writeInt(NumberOfPeople);
        dest.writeString(RequestDescription);
        dest.writeString(PaymentNote);
        dest.writeString(PaymentNoteDetail);
        dest.writeString(BranchID);
        dest.writeString(CancelReasonID);
        dest.writeString(CancelReasonName);
        dest.writeDouble(TotalAmount);
        dest.writeDouble(RemainAmount);
        dest.writeString(SAInvoiceRefID);
        dest.writeString(SAInvoiceRefNo);
        dest.writeString(BookingID);
        dest.writeString(BeforeBookingID);
        dest.writeString(CancelEmployeeID);
        dest.writeString(CancelEmployeeName);
        dest.writeString(TimeSlotID);
        dest.writeString(TableDescription);
        dest.writeInt(Priority);
        dest.writeInt(EnableSendKitchen);
        dest.writeString(EditVersion);
        dest.writeByte((byte) (IsBooking ? 1 : 0));
        dest.writeString(DeviceID);
        dest.writeString(PaymentDescription);
        dest.writeDouble(InvoiceRemainAmount);
        dest.writeByte((byte) (isNotSavePrepay ? 1 : 0));
        dest.writeByte((byte) (IsEditSAInvoice ? 1 : 0));
        dest.writeString(ListItemName);
        dest.writeString(ListItemCode);
        dest.writeString(ListItemNameNonUnicode);
        dest.writeString(CreatedBy);
        dest.writeString(ModifiedBy);
        dest.writeString(Address);
        dest.writeByte((byte) (IsSplitOrder ? 1 : 0));
        dest.writeString(LastChangeInfo);
        // Writes the membership id as a long, matching readLong in the constructor.
        dest.writeLong(MemberShipID);
        dest.writeString(MemberShipCode);
        dest.writeByte((byte) (InventoryItemUnitPriceIncludedVAT ? 1 : 0));
        dest.writeString(CreatedEmployeeID);
        dest.writeString(TableNote);
        dest.writeString(SelfOrderID);
        dest.writeString(DinningList);
        dest.writeByte((byte) (isAllowStoreDinningInOrderTemp ? 1 : 0));
        dest.writeByte((byte) (isResetCustomerInfoChildOrderWhenSplit ? 1 : 0));
        // Writes the modified-date flag after the two ignored flags, matching the read side.
        dest.writeByte((byte) (isNeedUpdateModifiedDate ? 1 : 0));
        dest.writeString(CouponCode);
        dest.writeInt(GuestCheckTurn);

        // Start of the online and delivery block, mirrored field by field in the constructor.
        dest.writeString(BookingDeliveryID);
        dest.writeString(OrderOnlineID);
        dest.writeInt(DeliveryProviderStatus);
        dest.writeString(DeliveryForm);
        dest.writeString(ServiceType);
        dest.writeDouble(PartnerDeliveryFee);
        dest.writeString(DeliveryNote);
        dest.writeString(BillNo);
        dest.writeString(DeliveryAddressID);
        dest.writeString(ProvinceOrCity);
        dest.writeString(District);
        dest.writeString(WardOrCommune);
        dest.writeString(DeliveryPartnerID);
        dest.writeString(OrderPartnerCode);
        dest.writeInt(NumberOfPWD);
        dest.writeInt(NumberOfStudent);

        dest.writeInt(PaymentTypeOrderOnline);
        dest.writeInt(PaymentStatusOrderOnline);
        dest.writeInt(CardTypeOrderOnline);

        dest.writeString(CardIDOrderOnline);
        dest.writeString(CardNameOrderOnline);
        dest.writeDouble(PaymentAmountOrderOnline);
        dest.writeDouble(VoucherAmountOrderOnline);

        dest.writeString(VoucherCodeOrderOnline);
        dest.writeString(BankAccountIDOrderOnline);

        dest.writeString(FoodOrderDeliveryID);
        dest.writeString(PartnerOrderID);
        dest.writeString(ShortOrderNumber);
        dest.writeDouble(PromotionFromPartner);
        dest.writeString(PartnerOrderState);
        dest.writeDouble(OldAmountFromPartner);
        dest.writeDouble(TotalFood);
        dest.writeString(ShiftRecordID);
        dest.writeByte((byte) (IsPrintTemporary ? 1 : 0));
        // writeValue accepts null dates, so an unset date round-trips as null.
        dest.writeValue(OrderDate);
        dest.writeValue(BookingDate);
        dest.writeValue(FromTime);
        dest.writeValue(ToTime);
        dest.writeValue(LastSendKitchen);
        dest.writeValue(ShippingDueDate);
        dest.writeValue(RequestCheckoutTime);
        dest.writeValue(CreatedDate);
        dest.writeValue(ModifiedDate);
        dest.writeValue(ShippingDate);
        // Last value written; the constructor reads it last.
        dest.writeInt(DeliveryPartnerType);
    }

    /**
     * Android uses this to rebuild an Order from a Parcel and to allocate typed arrays of Orders.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public boolean equals(Order order) {
        // Compares by OrderID only, so two instances with the same id are equal even if their
        // other fields differ. This OrderID and the argument must be non-null. Because the
        // parameter is typed Order, code that calls equals(Object) does not reach this method.
        return this.OrderID.equals(order.getOrderID());
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * @return địa chỉ
     */
    public String getAddress() {
        return Address;
    }

    /**
     * @return true nếu là order tách
     */
    public boolean isSplitOrder() {
        return IsSplitOrder;
    }

    /**
     * @param isSplitOrder cờ tách order
     */
    public void setSplitOrder(boolean isSplitOrder) {
        IsSplitOrder = isSplitOrder;
    }

    public String getLastChangeInfo() {
        return LastChangeInfo;
    }

    public void setLastChangeInfo(String lastChangeInfo) {
        LastChangeInfo = lastChangeInfo;
    }

    public boolean isNotSavePrepay() {
        return isNotSavePrepay;
    }

    public void setNotSavePrepay(boolean notSavePrepay) {
        isNotSavePrepay = notSavePrepay;
    }

    public void setEditSAInvoice(boolean IsEditSAInvoice) {
        this.IsEditSAInvoice = IsEditSAInvoice;
    }

    public void setPartnerOrderID(String PartnerOrderID) {
        this.PartnerOrderID = PartnerOrderID;
    }

    public String getPartnerOrderID() {
        return PartnerOrderID;
    }

    public void setShortOrderNumber(String ShortOrderNumber) {
        this.ShortOrderNumber = ShortOrderNumber;
    }

    public String getShortOrderNumber() {
        return ShortOrderNumber;
    }

    public long getMemberShipID() {
        return MemberShipID;
    }

    public void setMemberShipID(long MemberShipID) {
        this.MemberShipID = MemberShipID;
    }

    /**
     * @return memberShipCode
     */
    public String getMemberShipCode() {
        return MemberShipCode;
    }

    public void setMemberShipCode(String MemberShipCode) {
        this.MemberShipCode = MemberShipCode;
    }

    public String getCreatedEmployeeID() {
        return CreatedEmployeeID;
    }

    public void setCreatedEmployeeID(String createdEmployeeID) {
        CreatedEmployeeID = createdEmployeeID;
    }

    /**
     * @return EBookingStatus
     */
    public BookingStatus getEBookingStatus() {
        if (EBookingStatus == null) {
            // Computes the enum from the int code once and caches it. A later setBookingStatus
            // changes only the int, while setEBookingStatus updates both.
            EBookingStatus = vn.com.cyretro.qlnh.enums.BookingStatus.getBookingStatus(BookingStatus);
        }
        return EBookingStatus;
    }

    public void setEBookingStatus(BookingStatus EBookingStatus) {
        this.EBookingStatus = EBookingStatus;
        // The argument must be non-null, because its value is read to keep the int code in step.
        this.BookingStatus = EBookingStatus.getValue();

    }

    /**
     * @return EEditMode
     */
    public EditMode getEEditMode() {
        if (EEditMode == null) {
            // Caches the enum for the current EditMode int. setEditMode alone leaves the cache as
            // it is.
            EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }

    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        // Writes both the enum and its int, so the ADD check in initDefaultPrintOrderChanged sees
        // the new mode.
        this.EditMode = EEditMode.getValue();
    }

    public OrderStatus getEOrderStatus() {
        if (EOrderStatus == null) {
            // Derives and caches the status enum on first use, from the int code.
            EOrderStatus = vn.com.cyretro.qlnh.enums.OrderStatus.getOrderStatus(OrderStatus);
        }
        return EOrderStatus;
    }

    public void setEOrderStatus(OrderStatus EOrderStatus) {
        this.EOrderStatus = EOrderStatus;
        // Keeps the int code and the cached enum in step; the argument must be non-null.
        this.OrderStatus = EOrderStatus.getValue();
    }

    public OrderType getEOrderType() {
        if (EOrderType == null) {
            // Derives and caches the type enum from the int OrderType on first access.
            EOrderType = vn.com.cyretro.qlnh.enums.OrderType.getOrderType(OrderType);
        }
        return EOrderType;
    }

    public void setEOrderType(OrderType EOrderType) {
        this.EOrderType = EOrderType;
        // Updates both views, so later DELIVERY checks on the int code agree with the enum.
        this.OrderType = EOrderType.getValue();
    }

    /**
     * @return objectClone
     */
    public String getObjectClone() {
        return objectClone;
    }

    public void setObjectClone(String objectClone) {
        this.objectClone = objectClone;
    }

    /**
     * @param promotionID Kiểm tra promotion còn tồn tại trong đơn hàng hàng không
     */
    public boolean isContainPromotionID(String promotionID) {
        // Returns false when the list is blank. Otherwise it matches by substring, so an id
        // contained inside a longer id also matches, and promotionID must be non-null.
        if (!CommonUtils.isNullOrBlank(ListPromotionIDOrderOnline)) {
            return ListPromotionIDOrderOnline.contains(promotionID);
        }
        return false;
    }

    public boolean isLoadOnServer() {
        return IsLoadOnServer;
    }

    public void setLoadOnServer(boolean IsLoadOnServer) {
        this.IsLoadOnServer = IsLoadOnServer;
    }

    public boolean isIsLoadOnServer() {
        // Reads the same field as isLoadOnServer; both accessor styles exist for the one flag.
        return IsLoadOnServer;
    }

    public void setIsLoadOnServer(boolean isLoadOnServer) {
        IsLoadOnServer = isLoadOnServer;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    /**
     * @return tỉ lệ giảm giá
     */
    public double getPromotionRate() {
        return PromotionRate;
    }

    public void setPromotionRate(double promotionRate) {
        PromotionRate = promotionRate;
    }

    /**
     * @return isEditSAInvoice
     */
    public boolean isEditSAInvoice() {
        return IsEditSAInvoice;
    }

    public String getListItemName() {
        return ListItemName;
    }

    public void setListItemName(String listItemName) {
        ListItemName = listItemName;
    }

    public String getListItemCode() {
        return ListItemCode;
    }

    public void setListItemCode(String listItemCode) {
        ListItemCode = listItemCode;
    }

    public String getListItemNameNonUnicode() {
        return ListItemNameNonUnicode;
    }

    public void setListItemNameNonUnicode(String listItemNameNonUnicode) {
        ListItemNameNonUnicode = listItemNameNonUnicode;
    }

    public String getPaymentDescription() {
        return PaymentDescription;
    }

    public void setPaymentDescription(String paymentDescription) {
        PaymentDescription = paymentDescription;
    }

    public double getInvoiceRemainAmount() {
        return InvoiceRemainAmount;
    }

    public void setInvoiceRemainAmount(double InvoiceRemainAmount) {
        this.InvoiceRemainAmount = InvoiceRemainAmount;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public String getCancelApproverID() {
        return CancelApproverID;
    }

    public void setCancelApproverID(String cancelApproverID) {
        CancelApproverID = cancelApproverID;
    }

    public String getCancelApproverName() {
        return CancelApproverName;
    }

    public void setCancelApproverName(String cancelApproverName) {
        CancelApproverName = cancelApproverName;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public CancelReason getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(CancelReason cancelReason) {
        this.cancelReason = cancelReason;
    }

    public boolean isRefreshSAInvoice() {
        return IsRefreshSAInvoice;
    }

    public void setRefreshSAInvoice(boolean refreshSAInvoice) {
        IsRefreshSAInvoice = refreshSAInvoice;
    }

    public String getSaleChanelID() {
        return SaleChanelID;
    }

    public void setSaleChanelID(String saleChanelID) {
        SaleChanelID = saleChanelID;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean selected) {
        IsSelected = selected;
    }

    public boolean isIsSelected() {
        // Reads the same transient flag as isSelected.
        return IsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        IsSelected = isSelected;
    }

    public String getDeliveryAddressID() {
        return DeliveryAddressID;
    }

    public void setDeliveryAddressID(String DeliveryAddressID) {
        this.DeliveryAddressID = DeliveryAddressID;
    }

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public void setProvinceOrCity(String ProvinceOrCity) {
        this.ProvinceOrCity = ProvinceOrCity;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String District) {
        this.District = District;
    }

    public String getWardOrCommune() {
        return WardOrCommune;
    }

    public void setWardOrCommune(String WardOrCommune) {
        this.WardOrCommune = WardOrCommune;
    }

    public int getDeliveryProviderStatus() {
        return DeliveryProviderStatus;
    }

    public void setDeliveryProviderStatus(int DeliveryProviderStatus) {
        this.DeliveryProviderStatus = DeliveryProviderStatus;
    }

    public String getDeliveryForm() {
        return DeliveryForm;
    }

    public void setDeliveryForm(String DeliveryForm) {
        this.DeliveryForm = DeliveryForm;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String ServiceType) {
        this.ServiceType = ServiceType;
    }

    public String getDeliveryNote() {
        return DeliveryNote;
    }

    public void setDeliveryNote(String DeliveryNote) {
        this.DeliveryNote = DeliveryNote;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String BillNo) {
        this.BillNo = BillNo;
    }

    public String getDeliveryPartnerID() {
        return DeliveryPartnerID;
    }

    public void setDeliveryPartnerID(String DeliveryPartnerID) {
        this.DeliveryPartnerID = DeliveryPartnerID;
    }

    public String getDeliveryPartnerName() {
        return DeliveryPartnerName;
    }

    public void setDeliveryPartnerName(String DeliveryPartnerName) {
        this.DeliveryPartnerName = DeliveryPartnerName;
    }

    public boolean isAllowStoreDinningInOrderTemp() {
        return isAllowStoreDinningInOrderTemp;
    }

    public void setAllowStoreDinningInOrderTemp(boolean allowStoreDinningInOrderTemp) {
        isAllowStoreDinningInOrderTemp = allowStoreDinningInOrderTemp;
    }

    public boolean isResetCustomerInfoChildOrderWhenSplit() {
        return isResetCustomerInfoChildOrderWhenSplit;
    }

    public void setResetCustomerInfoChildOrderWhenSplit(boolean resetCustomerInfoChildOrderWhenSplit) {
        isResetCustomerInfoChildOrderWhenSplit = resetCustomerInfoChildOrderWhenSplit;
    }

    public boolean isNeedUpdateModifiedDate() {
        return isNeedUpdateModifiedDate;
    }

    public void setNeedUpdateModifiedDate(boolean needUpdateModifiedDate) {
        isNeedUpdateModifiedDate = needUpdateModifiedDate;
    }

    public String getSelfOrderID() {
        return SelfOrderID;
    }

    public void setSelfOrderID(String selfOrderID) {
        SelfOrderID = selfOrderID;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getDinningList() {
        return DinningList;
    }

    public void setDinningList(String dinningList) {
        DinningList = dinningList;
    }

    public int getGuestCheckTurn() {
        return GuestCheckTurn;
    }

    public void setGuestCheckTurn(int guestCheckTurn) {
        GuestCheckTurn = guestCheckTurn;
    }

    public String getTableNameShowed() {
        // Treats an empty table name as absent and returns null for it, matching the empty-to-null
        // rule used in the snapshots.
        if (!TextUtils.isEmpty(TableName)) {
            return TableName;
        }

        return null;
    }

    public String getTableNote() {
        return TableNote;
    }

    public void setTableNote(String tableNote) {
        // Stores null for both null and empty input, so an empty note is never kept.
        if (tableNote == null || tableNote.isEmpty()) {
            TableNote = null;
        } else {
            TableNote = tableNote;
        }
    }

    public String getBookingDeliveryID() {
        return BookingDeliveryID;
    }

    public void setBookingDeliveryID(String bookingDeliveryID) {
        BookingDeliveryID = bookingDeliveryID;
    }

    public String getOrderOnlineID() {
        return OrderOnlineID;
    }

    public void setOrderOnlineID(String orderOnlineID) {
        OrderOnlineID = orderOnlineID;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }

    public int getNumberOfPWD() {
        return NumberOfPWD;
    }

    public void setNumberOfPWD(int numberOfPWD) {
        NumberOfPWD = numberOfPWD;
    }

    public int getNumberOfStudent() {
        return NumberOfStudent;
    }

    public void setNumberOfStudent(int numberOfStudent) {
        NumberOfStudent = numberOfStudent;
    }

    public String getPrintOrderChanged() {
        return printOrderChanged;
    }

    public void setPrintOrderChanged(String printOrderChanged) {
        this.printOrderChanged = printOrderChanged;
    }

    public String getFoodOrderDeliveryID() {
        return FoodOrderDeliveryID;
    }

    public void setFoodOrderDeliveryID(String foodOrderDeliveryID) {
        FoodOrderDeliveryID = foodOrderDeliveryID;
    }

    public double getPaymentAmountOrderOnline() {
        return PaymentAmountOrderOnline;
    }

    public void setPaymentAmountOrderOnline(double paymentAmountOrderOnline) {
        PaymentAmountOrderOnline = paymentAmountOrderOnline;
    }

    public String getBankAccountIDOrderOnline() {
        return BankAccountIDOrderOnline;
    }

    public void setBankAccountIDOrderOnline(String bankAccountIDOrderOnline) {
        BankAccountIDOrderOnline = bankAccountIDOrderOnline;
    }

    public String getVoucherCodeOrderOnline() {
        return VoucherCodeOrderOnline;
    }

    public void setVoucherCodeOrderOnline(String voucherCodeOrderOnline) {
        VoucherCodeOrderOnline = voucherCodeOrderOnline;
    }

    public double getVoucherAmountOrderOnline() {
        return VoucherAmountOrderOnline;
    }

    public void setVoucherAmountOrderOnline(double voucherAmountOrderOnline) {
        VoucherAmountOrderOnline = voucherAmountOrderOnline;
    }

    public String getCardNameOrderOnline() {
        return CardNameOrderOnline;
    }

    public void setCardNameOrderOnline(String cardNameOrderOnline) {
        CardNameOrderOnline = cardNameOrderOnline;
    }

    public String getCardIDOrderOnline() {
        return CardIDOrderOnline;
    }

    public void setCardIDOrderOnline(String cardIDOrderOnline) {
        CardIDOrderOnline = cardIDOrderOnline;
    }

    public int getCardTypeOrderOnline() {
        return CardTypeOrderOnline;
    }

    public void setCardTypeOrderOnline(int cardTypeOrderOnline) {
        CardTypeOrderOnline = cardTypeOrderOnline;
    }

    public int getPaymentStatusOrderOnline() {
        return PaymentStatusOrderOnline;
    }

    public void setPaymentStatusOrderOnline(int paymentStatusOrderOnline) {
        PaymentStatusOrderOnline = paymentStatusOrderOnline;
    }

    public int getPaymentTypeOrderOnline() {
        return PaymentTypeOrderOnline;
    }

    public void setPaymentTypeOrderOnline(int paymentTypeOrderOnline) {
        PaymentTypeOrderOnline = paymentTypeOrderOnline;
    }

    public String getListPromotionIDOrderOnline() {
        return ListPromotionIDOrderOnline;
    }

    public void setListPromotionIDOrderOnline(String listPromotionIDOrderOnline) {
        ListPromotionIDOrderOnline = listPromotionIDOrderOnline;
    }

    public String getListPromotionIDOrderOnlineTemporary() {
        return ListPromotionIDOrderOnlineTemporary;
    }

    public void setListPromotionIDOrderOnlineTemporary(String ListPromotionIDOrderOnlineTemporary) {
        this.ListPromotionIDOrderOnlineTemporary = ListPromotionIDOrderOnlineTemporary;
    }

    public double getOldAmountFromPartner() {
        return OldAmountFromPartner;
    }

    public void setOldAmountFromPartner(double oldAmountFromPartner) {
        OldAmountFromPartner = oldAmountFromPartner;
    }

    public double getTotalFood() {
        return TotalFood;
    }

    public void setTotalFood(int totalFood) {
        // Takes an int and stores it as a double, so fractional totals cannot be set through this
        // method.
        TotalFood = totalFood;
    }

    public double getPromotionFromPartner() {
        return PromotionFromPartner;
    }

    public void setPromotionFromPartner(double promotionFromPartner) {
        PromotionFromPartner = promotionFromPartner;
    }

    public String getPartnerOrderState() {
        return PartnerOrderState;
    }

    public void setPartnerOrderState(String partnerOrderState) {
        PartnerOrderState = partnerOrderState;
    }

    public double getPartnerDeliveryFee() {
        return PartnerDeliveryFee;
    }

    public void setPartnerDeliveryFee(double partnerDeliveryFee) {
        PartnerDeliveryFee = partnerDeliveryFee;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

    public boolean isHasSAInvoiceTemp() {
        return HasSAInvoiceTemp;
    }

    public void setHasSAInvoiceTemp(boolean hasSAInvoiceTemp) {
        HasSAInvoiceTemp = hasSAInvoiceTemp;
    }

    public boolean isPrintTemporary() {
        return IsPrintTemporary;
    }

    public void setPrintTemporary(boolean printTemporary) {
        IsPrintTemporary = printTemporary;
    }

    public String getOrderStatusName() {
        return OrderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        OrderStatusName = orderStatusName;
    }

    public boolean getIsArrangedTable() {
        return IsArrangedTable;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }

    public Date getToTime() {
        return ToTime;
    }

    public void setToTime(Date toTime) {
        ToTime = toTime;
    }

    public boolean isApplyForNoPromotion() {
        return IsApplyForNoPromotion;
    }

    public void setApplyForNoPromotion(boolean applyForNoPromotion) {
        IsApplyForNoPromotion = applyForNoPromotion;
    }

    public Date getLastSendKitchen() {
        return LastSendKitchen;
    }

    public void setLastSendKitchen(Date lastSendKitchen) {
        LastSendKitchen = lastSendKitchen;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public Date getShippingDate() {
        return ShippingDate;
    }

    public void setShippingDate(Date shippingDate) {
        ShippingDate = shippingDate;
    }

    public int getDeliveryPartnerType() {
        return DeliveryPartnerType;
    }

    public void setDeliveryPartnerType(int deliveryPartnerType) {
        DeliveryPartnerType = deliveryPartnerType;
    }

    public void setBookingDate(Date bookingDate) {
        BookingDate = bookingDate;
    }

    public Date getBookingDate() {
        return BookingDate;
    }

    public Date getRequestCheckoutTime() {
        return RequestCheckoutTime;
    }

    public void setRequestCheckoutTime(Date requestCheckoutTime) {
        RequestCheckoutTime = requestCheckoutTime;
    }

    public void setEventType(EnumEventType.EnumOrderEventType eventType) {
        this.eventType = eventType;
    }

    public EnumEventType.EnumOrderEventType getEventType() {
        return this.eventType;
    }

    /**
     * @return true nếu là đơn Grab
     */
    public boolean isOrderGrab() {
        // True only when the Grab connection is on, a food delivery id is present and the delivery
        // form is exactly "Grab"; the match is case-sensitive and null-safe through
        // StringUtils.equals.
        return PermissionManager.getInstance().isGrabConnected() && !CommonUtils.isNullOrBlank(FoodOrderDeliveryID) && StringUtils.equals(DeliveryForm, "Grab");
    }

    public boolean isUsingDeliveryPartner() {
        // True only for delivery orders that name a delivery partner and whose delivery form is
        // not "AHM". A null form passes this last test.
        return OrderType == vn.com.cyretro.qlnh.enums.OrderType.DELIVERY.getValue() && !CommonUtils.isNullOrBlank(DeliveryPartnerID) && !StringUtils.equals("AHM", DeliveryForm);
    }

    public boolean isPrintOrderChanged() {
        try {
            // Picks the comparison style that matches how cloneObject built the baseline, using
            // the same multi-dish permission check.
            if (PermissionManager.getInstance().canServeMultiDishNow()) {
                // Builds a history record from the current order, then clears the same customer
                // and head-count fields as the other paths, plus the employee name.
                OrderChangedHistory currentHistoryOrder = OrderChangeFormatter.createHistoryFromOrder(this);
                currentHistoryOrder.setEmployeeName(null);
                currentHistoryOrder.setEmployeeID(null);
                currentHistoryOrder.setCustomerTel(null);
                currentHistoryOrder.setNumberOfPeople(0);
                currentHistoryOrder.setCustomerID(null);
                currentHistoryOrder.setCustomerName(null);

                // Serializes with an expose-only builder, so only fields marked for exposure take
                // part in the comparison.
                PowerGsonHelper gsonHelper = new PowerGsonHelper.Builder().setExposeOnly(true).build();
                currentHistoryOrder.setEmployeeName(null);

                if (currentHistoryOrder.getRefType() == 4) {
                    currentHistoryOrder.setRefType(1);
                }

                // Turns an empty table name or description into null, keeping the current JSON in
                // line with how the baseline was built.
                if (TextUtils.isEmpty(currentHistoryOrder.getTableName())) {
                    currentHistoryOrder.setTableName(null);
                }

                if (TextUtils.isEmpty(currentHistoryOrder.getRequestDescription())) {
                    currentHistoryOrder.setRequestDescription(null);
                }

                // bỏ phần mili giây
                Date calendarTime = currentHistoryOrder.getShippingDueDate();
                // Drops milliseconds from the due time, so a time that differs only below the
                // second compares as equal.
                if (calendarTime != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(calendarTime);
                    calendar.set(Calendar.MILLISECOND, 0);
                    currentHistoryOrder.setShippingDueDate(calendar.getTime());
                }
                // Any difference from the stored baseline is a change. A null baseline or an
                // identical string ends in false, with no merge history check on this path.
                if (printOrderChanged != null && !printOrderChanged.equals(gsonHelper.create().toJson(currentHistoryOrder))) {
                    return true;
                }
            } else {
                boolean isChagined = false;
                // Builds the current comparison form and clears the customer, employee, shipping
                // and head-count fields first, so the customer-only test and the final comparison
                // both work on the cleared copy.
                ComparisonOrder currentOrder = new ComparisonOrder();
                // lay thong tin fill vao order
                ObjectFieldCopier.copyFields(currentOrder, this);

                currentOrder.setShippingAddress(null);
                currentOrder.setEmployeeID(null);
                currentOrder.setCustomerTel(null);
                currentOrder.setNumberOfPeople(0);
                currentOrder.setCustomerID(null);
                currentOrder.setCustomerName(null);

                // Turns an empty table name or description into null, matching the normalization
                // applied to every baseline.
                if (TextUtils.isEmpty(currentOrder.getTableName())) {
                    currentOrder.setTableName(null);
                }

                if (TextUtils.isEmpty(currentOrder.getRequestDescription())) {
                    currentOrder.setRequestDescription(null);
                }

                // When the baseline parses and the only differences are in customer data, the
                // answer rests entirely on whether merge or transfer history exists.
                if (!TextUtils.isEmpty(printOrderChanged)) {
                    ComparisonOrder oldOrder = GsonHelper.getDefaultGson().fromJson(printOrderChanged, ComparisonOrder.class);
                    // chỉ đổi thông tin khách hàng thì chỉ xét lịch sử gộp/chuyển order
                    if (oldOrder != null && currentOrder.isOnlyChangedCustomer(oldOrder)) {
                        return isChangeOrderWhenMergeAndExchange();
                    }
                }

                // The booking-to-dine-in mapping and the millisecond trimming run only after the
                // customer-only test, and before the full string comparison.
                if (currentOrder.getOrderType() == vn.com.cyretro.qlnh.enums.OrderType.BOOKING.getValue()) {
                    currentOrder.setOrderType(vn.com.cyretro.qlnh.enums.OrderType.AT_RESTAURANT.getValue());
                }


                // bỏ phần mili giây
                Date calendarTime = currentOrder.getShippingDueDate();
                if (calendarTime != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(calendarTime);
                    calendar.set(Calendar.MILLISECOND, 0);
                    currentOrder.setShippingDueDate(calendar.getTime());
                }

                // Example: baseline table "T1" and current table "T2" give different JSON, so the
                // result is true. Identical JSON, or a null baseline, falls through to the merge
                // and transfer history check.
                if (printOrderChanged != null && !printOrderChanged.equals(GsonHelper.getDefaultGson().toJson(currentOrder))) {
                    isChagined = true;
                }
                if (isChagined) {
                    return true;
                } else {
                    return isChangeOrderWhenMergeAndExchange();
                }
            }
        } catch (Exception e) {
            // Any failure during comparison is logged and reported as no change.
            CommonUtils.logException(e);
        }
        return false;
    }
}
