/*
 * Holds the working state of one order line: the item, its price and quantity, the cooking, cooked
 * and served counters, status codes, kitchen send and reprint data, and transient flags used while
 * the line is edited. Enum views of order type, status, course type, edit mode and item type are
 * cached beside their raw int codes. The enum setters write both the enum and the int, but among
 * the int setters only setOrderDetailStatus and setBookingDetailStatus clear a cache. Display
 * status, processing date and remind date are computed on each call, and for a top-level combo or
 * material-based line they are aggregated over listChildInParent, which must be supplied first.
 * Change tracking serialises an OrderDetailBase copy to JSON: cloneObject takes the snapshot, and
 * isOrderDetailChanged or updateEditMode compare against it later.
 */
package vn.com.cyretro.qlnh.object;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IIgnoreAnnotation;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.CourseType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.LastChangeActionType;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintKitchenBarBase;

public class OrderDetail {

    /**
     * Identity of the line. equals(OrderDetail) and equals(String) compare it directly, and
     * setOrderDetailID also uses it to seed OrderDetailIDSendKitchen when that field is still
     * null.
     */
    private String OrderDetailID;
    private String OrderID;
    /**
     * Boxed so that "no tax rate" (null) stays distinct from a rate of zero. No method here reads
     * or computes it besides the plain getter and setter.
     */
    @Nullable
    private Double TaxRate;
    private String ItemID;
    /**
     * Identifier used for kitchen sends. getOrderDetailIDSendKitchen falls back to OrderDetailID
     * while this is null, and setOrderDetailID fills it only the first time.
     */
    private String OrderDetailIDSendKitchen;
    private String ItemName;
    /**
     * Transient and filled lazily: getOriginalPrice copies UnitPrice into it whenever it is still
     * 0, so an explicit original price of 0 cannot be kept.
     */
    private transient double OriginalPrice;
    @IIgnoreAnnotation
    private boolean IsOutOfStock;
    private String UnitID;
    private String UnitName;
    /**
     * Ordered quantity. setQuantity, setUnitPrice and increaseQuantity rebuild Amount from it.
     * setServedQuantity caps the served count at this value, and the display status compares every
     * counter against it.
     */
    private double Quantity;
    /**
     * Backs two accessor pairs: getQuantityRequest/setQuantityRequest and
     * getWeightingQuantity/setWeightingQuantity both read and write this same field.
     */
    private double QuantityRequest;
    private double Price;
    private double PriceSalePolicy;
    private double UnitPrice;
    private transient double OutwardPrice;
    private double PromotionQuantity;
    private double PromotionAmount;

    private double PromotionRate;
    private String RefDetailID;
    private Date CheckIn;
    private Date CheckOut;
    private String PrintKitchenBarID;
    private transient double Money;
    private int SortOrder;
    /**
     * Line total. Apart from OTHER_DIFFERENT items, the quantity and unit price setters keep it
     * equal to Quantity × UnitPrice, and getAmount recomputes that product on the fly while the
     * stored value is 0.
     */
    private double Amount;
    private String Description;
    private String EmployeeID;
    private boolean PrintStatus;
    private String ChildItemID;
    private String PromotionID;
    private String PromotionName;
    /**
     * Raw status code, paired with the cached EOrderDetailStatus. It starts at 1, so a new line is
     * nonzero, and setEOrderDetailStatus applies its sender and cancel bookkeeping only to nonzero
     * codes.
     */
    private int OrderDetailStatus = 1;
    private int CourseType;
    private double TaxAmount;
    private String WeighItemID;
    private String SplitOrderDescription;
    private Date SendKitchenBarDate;
    private transient String QuantityUnit;
    /**
     * Written through setBookingDetailStatus, which also copies the value into OrderDetailStatus.
     */
    private int BookingDetailStatus;
    private String ReprintKitchenBarID;


    private String InventoryItemNameForKitchen;

    private String ChildPrintKitchenBarID;
    private boolean IsChild;
    private String CancelReasonID;
    /**
     * Starts true; only its own setter changes it.
     */
    private boolean PrintCheckOrderStatus = true;

    private String CustomerName;
    private int ReprintCount;
    private boolean IsReprint;
    private String CancelReasonName;
    private boolean IsTakeAwayItem;

    private String TableName;
    private String ItemParentID;
    private boolean IsRequireWeighingItem;
    private int InventoryItemType;
    private String LastChangeInfo;
    private LastChangeDetailInfo lastChangeDetailInfo;
    private String FreeItemReason;

    private boolean IsPromotionDonateFood;

    /**
     * Raw code behind the cached EOrderDetailStatusInitial. setOrderDetailStatusInitial(int)
     * writes only this code and leaves the cache alone.
     */
    private int OrderDetailStatusInitial;

    /**
     * canRemindKitchen accepts only -1 or a positive count here, so 0 or any other negative number
     * blocks reminders.
     */
    private int TimesToSendKitchenInOrder;
    /**
     * When positive, getOrderDetailStatusIconResource shows the "reminded" icon for a line whose
     * display status is SENT.
     */
    private int TimesToRemindKitchen;

    /**
     * Own processing time. getProcessingDateForDisplay returns it unless a top-level combo or
     * material-based parent can take an earlier time from its children.
     */
    private Date ProcessingDate;

    private int IsBooking;
    private boolean UsedSalePriceByTimeSlot;
    private String CreatedBy;
    private Date CreatedDate;

    private String ModifiedBy;
    private Date ModifiedDate;
    private boolean IsMenu;

    private double QuantityFreeItem;

    public String InventoryItemMenuCategoryID;
    private String InventoryItemCode;
    private String InventoryItemName;

    private TimeSlot TimeSlot;
    private String TimeSlotID;
    private String GroupInventoryItem;
    /**
     * Own last-remind time. getLastRemindKitchenBarDateForDisplay returns it unless a top-level
     * combo or material-based parent has child remind times to aggregate.
     */
    private Date LastRemindKitchenBarDate;

    private int PromotionType;
    private String AreaServiceID;
    private String ReturnAreaServiceID;

    /**
     * The cooking, cooked and served counters below are compared with Quantity by exact double
     * equality to choose the display status. increaseQuantity adds to them without the cap that
     * setServedQuantity applies.
     */
    private double CookingQuantity;
    private double CookedQuantity;
    private double ServedQuantity;
    private double ServedQuantityNotYet;

    /**
     * Snapshot counters, accumulated by increaseQuantityInitial and otherwise set one by one.
     * Nothing in this class compares them with the live counters.
     */
    private double quantityInitial;
    private double quantityServedInitial;
    private double quantityCookingInitial;
    private double quantityCookedInitial;
    private String InventoryItemID;

    private String DeviceID;


    private double ReturnQuantity;



    private double PromotionQuantityApply;

    /**
     * Raw edit-mode code. setEEditMode and updateEditMode write both it and EEditMode.
     * setEditMode(int) writes only this code.
     */
    private int EditMode;

    private transient String BranchID;
    private transient double firstIncurred;
    private transient String TableOrderNo;
    private String InventoryItemKitchenID;
    private String InventoryItemAdditionID;
    private String ResenderName;
    private String SenderName;

    private String ListKitchenID;
    private boolean IsFreeItemFromOrder;
    private boolean IsStop;
    /**
     * Read through getListOrderDetailIDCombined and written by both setListOrderDetailID and
     * setListOrderDetailIDCombined. getListOrderDetailID does not read it; that method builds its
     * text from listSubOrders.
     */
    private String ListOrderDetailID;
    private String ListChildDetail;
    private transient boolean AllowFunction;
    private boolean AcceptExchange;
    private boolean AllowAdjustPrice;
    private String OriginalItemID;
    private int InventoryItemTypeOrigin;
    private double ReturnSAInvoiceQuantity;

    private String CancelName;

    private String SendKitchenBarGroupID;

    private transient double ReturnQuantityTemp;

    private String CancelEmployeeName;
    private int OrderType;

    private String OtherPrintKitchenBarID;
    private String OrderNo;

    private transient String DescriptionPrintMaterial;

    private transient String DescriptionPrintOnceItemMaterial;


    /**
     * Source of the underscore-joined ID string that getListOrderDetailID builds.
     */
    private List<SubOrder> listSubOrders;
    private double quantityAfterDone;

    private transient double originalPromotionQuantity;
    private transient LastChangeActionType actionType;
    private transient double DefaultPrice;

    private ReprintHistoryBase reprintHistoryBase;
    private String CancelEmployeeID;
    private String CancelApproverName;
    private String CancelApproverID;
    /**
     * Child lines of a combo or material-based parent. The display status, processing date and
     * remind date of a top-level parent of those types are aggregated from this list, and a null
     * or empty list makes them fall back to the parent's own values.
     */
    private List<OrderDetail> listChildInParent;

    private List<OrderDetail> orderDetailGroupList;

    @IIgnoreAnnotation
    private double OrderDetailParentQuantity;

    /**
     * Null marks a parent for isParent. isChildInComboOrMaterial treats an empty string as top
     * level too, and the display-date methods treat blank text as top level. Keep these three
     * tests in mind before storing "".
     */
    private String ParentID;
    /**
     * Transient cache of the status enum. getEOrderDetailStatus and
     * getEOrderDetailStatusForDisplay fill it from the raw code; setOrderDetailStatus and
     * setBookingDetailStatus null it so that it is rebuilt.
     */
    private transient OrderDetailStatus EOrderDetailStatus;
    private OrderDetailStatus EOrderDetailStatusInitial;
    private transient boolean HadAddition;
    private boolean IsItemByTime;
    private boolean IsSplitOrder;
    private transient String ListOrderRefKitchenID;
    transient boolean NotInCombo;
    private int PrintCheckOrderCount;
    private String TaxDescription;
    private String TaxID;
    private transient double TempServedQuantity;
    private List<OrderDetail> childOrderDetailList;
    private String descriptionReturn;
    private List<DescriptionWrapper> descriptionWrapperList;
    private transient boolean isChangeReturnQuantity;
    private boolean isConvertFromBooking;
    private transient boolean isDontRePrintRecipesItemZeroQuantity;
    private transient boolean isQuantityChangeForRecipesItem;
    private boolean isVisibleBottomSeparateTimes;
    private List<Description> listDescriptions;
    private List<OrderDetail> listOrderDetailMergedCheckOut;
    transient boolean mHasChildren;
    /**
     * JSON snapshot written by cloneObject. isOrderDetailChanged and updateEditMode compare a
     * fresh serialisation against it, ignoring case.
     */
    transient String objectClone;
    private List<ReprintHistoryBase> reprintHistoryBaseList;
    private ReprintKitchenBarBase reprintKitchenBarBase;
    private List<ReprintKitchenBarBase> reprintKitchenBarBaseList;
    private boolean isRecentlySendKitchen = false;

    /**
     * Transient cache built from the raw OrderType on first read. setOrderType(int) does not clear
     * it, so change the type through setEOrderType once the cache has been read.
     */
    private transient OrderType EOrderType;
    private transient boolean IsLoadOnServer;

    /**
     * Fills the cache from the raw code on first use. Later calls return the cached enum without
     * checking the raw code again.
     */
    public OrderType getEOrderType() {
        if (EOrderType == null) {
            EOrderType = vn.com.cyretro.qlnh.enums.OrderType.getOrderType(OrderType);
        }
        return EOrderType;
    }

    /**
     * Writes the enum and its int value together, so the raw code and the cache agree afterwards.
     */
    public void setEOrderType(OrderType EOrderType) {
        this.EOrderType = EOrderType;
        this.OrderType = EOrderType.getValue();
    }

    transient boolean IsOther;
    transient boolean IsSeftPrice;
    private String kitchenName;


    /**
     * True when this line's ParentID equals the other line's ID. The comparison is null-safe, so a
     * null ParentID matches another line only if that line's ID is also null.
     */
    public boolean isChild(OrderDetail comparing) {
        return TextUtils.equals(ParentID, comparing.getOrderDetailID());
    }

    /**
     * Only a null ParentID counts as top level here. An empty string makes the line a non-parent
     * for this check, although other methods in this class treat it as top level.
     */
    public boolean isParent() {
        return ParentID == null;
    }

    /**
     * Compares the two ParentIDs null-safely, so any two top-level lines whose ParentID is null
     * count as sharing a parent.
     */
    public boolean isSameParent(OrderDetail comparing) {
        return TextUtils.equals(ParentID, comparing.getParentID());
    }


    /**
     * Before storing the new status, records who acted on it by reading the current employee from
     * AppController and the old raw status. For example, NOT_SEND → SENT records the sender name,
     * while SENT → SENT keeps the existing sender.
     */
    public void setEOrderDetailStatus(OrderDetailStatus EOrderDetailStatus) {
        // The sender is recorded only on a move out of NOT_SEND and only while a current employee
        // is set.
        if (EOrderDetailStatus == vn.com.cyretro.qlnh.enums.OrderDetailStatus.SENT) {
            if (this.OrderDetailStatus != 0 && this.OrderDetailStatus == vn.com.cyretro.qlnh.enums.OrderDetailStatus.NOT_SEND.getValue() && AppController.currentEmployee != null) {
                setSenderName(AppController.currentEmployee.getFullName());
            }
        }

        // A nonzero, not-yet-canceled line moving to CANCELED gets the current GMT time as
        // SendKitchenBarDate and the employee's name as CancelName. Canceling an already canceled
        // line changes neither.
        if (this.OrderDetailStatus != 0 && EOrderDetailStatus == vn.com.cyretro.qlnh.enums.OrderDetailStatus.CANCELED && this.OrderDetailStatus != vn.com.cyretro.qlnh.enums.OrderDetailStatus.CANCELED.getValue()) {
            setSendKitchenBarDate(DateUtils2.getCurrentGmtDate());
            if (AppController.currentEmployee != null) {
                setCancelName(AppController.currentEmployee.getFullName());
            }
        }

        // The enum and raw code are written last, because both checks above must read the old raw
        // status.
        this.EOrderDetailStatus = EOrderDetailStatus;
        OrderDetailStatus = EOrderDetailStatus.getValue();
    }

    /**
     * The enum is built from the raw status on first read and cached. setOrderDetailStatus(int)
     * clears the cache.
     */
    public OrderDetailStatus getEOrderDetailStatus() {
        if (EOrderDetailStatus == null) {
            EOrderDetailStatus = vn.com.cyretro.qlnh.enums.OrderDetailStatus.getOrderDetailStatus(OrderDetailStatus);
        }
        return EOrderDetailStatus;
    }

    public ReprintHistoryBase getReprintHistoryBase() {
        return reprintHistoryBase;
    }

    public void setReprintHistoryBase(ReprintHistoryBase reprintHistoryBase) {
        this.reprintHistoryBase = reprintHistoryBase;
    }

    /**
     * Returns the item name, which may be null.
     */
    @Override
    public String toString() {
        return ItemName;
    }


    /**
     * Copies this line's fields into a new OrderDetailBase. If the copy throws, the error is
     * logged and null is returned, so callers must check the result for null.
     */
    public OrderDetailBase buildOrderDetailBase() {
        try {
            OrderDetailBase orderDetailBase = new OrderDetailBase();
            ObjectFieldCopier.copyFields(orderDetailBase, this);
            return orderDetailBase;
        } catch (Exception err) {
            CommonUtils.logException(err);
            return null;
        }
    }

    /**
     * Works out the status to show rather than the stored one. Only stored statuses from SENT
     * through SERVED are recomputed, and any other status is returned as stored. A top-level combo
     * or material-based line takes its children's lowest status; every other line derives its
     * status from its counters. This method reads the EInventoryItemType field directly, so the
     * combo branch applies only after getEInventoryItemType or setEInventoryItemType has filled
     * that cache.
     */
    public OrderDetailStatus getEOrderDetailStatusForDisplay() {
        if (EOrderDetailStatus == null) {
            EOrderDetailStatus = vn.com.cyretro.qlnh.enums.OrderDetailStatus.getOrderDetailStatus(OrderDetailStatus);
        }
        // The range test compares the enums' int values, so the SENT-to-SERVED band depends on how
        // those values are ordered.
        if (this.EOrderDetailStatus.getValue() <= vn.com.cyretro.qlnh.enums.OrderDetailStatus.SERVED.getValue() && this.EOrderDetailStatus.getValue() >= vn.com.cyretro.qlnh.enums.OrderDetailStatus.SENT.getValue()) {
            // A blank ParentID marks a top-level line. A child always falls through to the counter
            // rules below, even when its own item type is combo.
            if (CommonUtils.isNullOrBlank(ParentID)) {
                if (EInventoryItemType == vn.com.cyretro.qlnh.enums.InventoryItemType.COMBO || EInventoryItemType == vn.com.cyretro.qlnh.enums.InventoryItemType.DISH_BY_MATERIAL) {
                    // món combo/định lượng: lấy trạng thái nhỏ nhất của các món con
                    if (this.listChildInParent != null && !this.listChildInParent.isEmpty()) {
                        List<Integer> listStatus = new ArrayList<>();
                        for (OrderDetail detail : this.listChildInParent) {
                            if (detail.getEOrderDetailStatusForDisplay() != null) {
                                listStatus.add(detail.getEOrderDetailStatusForDisplay().getValue());
                            }
                        }
                        // Children are asked recursively, and a child whose display status is null
                        // is skipped.
                        int minStatus = (int) Collections.min(listStatus);
                        // A child reporting PROCESSING wins over a lower minimum, so a parent
                        // whose children are partly queued and partly cooking shows PROCESSING
                        // rather than the lower status.
                        if (minStatus < vn.com.cyretro.qlnh.enums.OrderDetailStatus.PROCESSING.getValue() && listStatus.contains(vn.com.cyretro.qlnh.enums.OrderDetailStatus.PROCESSING.getValue())) {
                            return vn.com.cyretro.qlnh.enums.OrderDetailStatus.PROCESSING;
                        }
                        return vn.com.cyretro.qlnh.enums.OrderDetailStatus.getOrderDetailStatus(minStatus);
                    }
                    return EOrderDetailStatus;
                }
            }
            // Counter rules, checked in this order. With Quantity 3: served 3 → SERVED; served 1
            // and cooked 3 → RETURNED; served 0 and cooking 2 → PROCESSING; no cooking → SENT. A
            // Quantity of 0 or less → NOT_SEND.
            if (getQuantity() > 0) {
                if (getServedQuantity() != getQuantity()) {
                    if (getCookedQuantity() == getQuantity()) {
                        return vn.com.cyretro.qlnh.enums.OrderDetailStatus.RETURNED;
                    } else if (getCookingQuantity() > 0) {
                        return vn.com.cyretro.qlnh.enums.OrderDetailStatus.PROCESSING;
                    } else {
                        return vn.com.cyretro.qlnh.enums.OrderDetailStatus.SENT;
                    }
                } else {
                    return vn.com.cyretro.qlnh.enums.OrderDetailStatus.SERVED;
                }
            } else {
                return vn.com.cyretro.qlnh.enums.OrderDetailStatus.NOT_SEND;
            }
        }
        return EOrderDetailStatus;
    }

    /**
     * Maps the display status to a drawable. SENT and PROCESSING switch to the "reminded" icon
     * when a reminder exists.
     */
    public int getOrderDetailStatusIconResource() {
        OrderDetailStatus orderDetailStatus = getEOrderDetailStatusForDisplay();
        boolean isHasRemindKitchen;
        switch (orderDetailStatus) {
            case SERVED:
                return R.drawable.checkbox_selected;
            case RETURNED:
                return R.drawable.ic_serve_1;
            case PROCESSING:
                // A processing line counts as reminded only when its display remind time is
                // strictly later than its display processing time. A reminder sent before cooking
                // began keeps the plain processing icon.
                isHasRemindKitchen = getProcessingDateForDisplay() != null && getLastRemindKitchenBarDateForDisplay() != null && getLastRemindKitchenBarDateForDisplay().after(getProcessingDateForDisplay());
                return isHasRemindKitchen ? R.drawable.ic_has_reminded_kitchen : R.drawable.ic_processing;
            case SENT:
                return getTimesToRemindKitchen() > 0 ? R.drawable.ic_has_reminded_kitchen : R.drawable.ic_not_process;
        }
        // 0 means no icon, and is returned for NOT_SEND, CANCELED and any other status not listed
        // in the switch.
        return 0;
    }

    /**
     * For a top-level combo or material-based line, returns the earliest processing time among
     * children whose display status value is above SENT. With no such child, it returns the line's
     * own ProcessingDate. Like the display status, it reads the EInventoryItemType cache directly.
     */
    public Date getProcessingDateForDisplay() {
        if (CommonUtils.isNullOrBlank(ParentID)) {
            if (EInventoryItemType == vn.com.cyretro.qlnh.enums.InventoryItemType.COMBO || EInventoryItemType == vn.com.cyretro.qlnh.enums.InventoryItemType.DISH_BY_MATERIAL) {
                List<Date> listDate = new ArrayList<>();
                if (this.listChildInParent != null && !this.listChildInParent.isEmpty()) {
                    for (OrderDetail detail : this.listChildInParent) {
                        // Children still at SENT or below are left out, so a queued child cannot
                        // pull the parent's processing time earlier.
                        if (detail.getEOrderDetailStatusForDisplay().getValue() > vn.com.cyretro.qlnh.enums.OrderDetailStatus.SENT.getValue() && detail.getProcessingDateForDisplay() != null) {
                            listDate.add(detail.getProcessingDateForDisplay());
                        }
                    }
                }
                if (!listDate.isEmpty()) {
                    return Collections.min(listDate);
                }
            }
        }
        return ProcessingDate;
    }

    /**
     * Same aggregation as the processing date, but without a status filter: a top-level combo or
     * material-based parent takes the earliest remind time of any child and falls back to its own
     * value when no child has one.
     */
    public Date getLastRemindKitchenBarDateForDisplay() {
        if (CommonUtils.isNullOrBlank(ParentID)) {
            if (EInventoryItemType == vn.com.cyretro.qlnh.enums.InventoryItemType.COMBO || EInventoryItemType == vn.com.cyretro.qlnh.enums.InventoryItemType.DISH_BY_MATERIAL) {
                List<Date> listDate = new ArrayList<>();
                if (this.listChildInParent != null && !this.listChildInParent.isEmpty()) {
                    for (OrderDetail detail : this.listChildInParent) {
                        if (detail.getLastRemindKitchenBarDateForDisplay() != null) {
                            listDate.add(detail.getLastRemindKitchenBarDateForDisplay());
                        }
                    }
                }
                if (!listDate.isEmpty()) {
                    return Collections.min(listDate);
                }
            }
        }
        return LastRemindKitchenBarDate;
    }

    /**
     * Checks the raw status, not the display status. A reminder is allowed when the send count is
     * -1 or positive and the status is at least SENT but below RETURNED.
     */
    public boolean canRemindKitchen() {
        return (getTimesToSendKitchenInOrder() == -1 || getTimesToSendKitchenInOrder() > 0) && getOrderDetailStatus() >= vn.com.cyretro.qlnh.enums.OrderDetailStatus.SENT.getValue() && getOrderDetailStatus() < vn.com.cyretro.qlnh.enums.OrderDetailStatus.RETURNED.getValue();
    }

    /**
     * Null-safe match on ItemID, so a null ItemID here equals a null argument.
     */
    public boolean equalInventoryItem(String itemID) {
        return TextUtils.equals(this.ItemID, itemID);
    }

    /**
     * Null-safe match on ItemID, so two lines that both have no ItemID count as the same item.
     */
    public boolean equalInventoryItem(OrderDetail orderDetail) {
        return TextUtils.equals(this.ItemID, orderDetail.getItemID());
    }

    /**
     * Null-safe as well: two lines without an addition ID compare as equal.
     */
    public boolean equalInventoryItemAddition(OrderDetail orderDetail) {
        return TextUtils.equals(this.InventoryItemAdditionID, orderDetail.getInventoryItemAdditionID());
    }

    public boolean isChild() {
        return IsChild;
    }

    /**
     * Compares description texts position by position and stops at the first mismatch, so order
     * matters. For example, [a, b] against [a, c] counts 1 match out of 2 and returns false. It
     * returns true if both lists are null and false if only one is.
     */
    public boolean equals(List<Description> newDescriptions) {
        if (newDescriptions == null && this.listDescriptions == null) {
            return true;
        }
        if (newDescriptions == null || this.listDescriptions == null) {
            return false;
        }

        if (this.listDescriptions.size() != newDescriptions.size()) {
            return false;
        }

        int index = 0;
        for (int i = 0; i < this.listDescriptions.size(); i++) {
            if (this.listDescriptions.get(i).getDescription().equals(newDescriptions.get(i).getDescription())) {
                index++;
            } else {
                break;
            }
        }
        return index == this.listDescriptions.size();
    }

    /**
     * An overload, not an override of equals(Object), so collections never call it. This line's
     * OrderDetailID must be non-null.
     */
    public boolean equals(OrderDetail comparing) {
        return OrderDetailID.equals(comparing.getOrderDetailID());
    }

    /**
     * Returns false for a null argument. A null OrderDetailID on this side is not guarded against.
     */
    public boolean equals(String orderDetailId) {
        if (orderDetailId != null) {
            return OrderDetailID.equals(orderDetailId);
        }
        return false;
    }

    public boolean equalOrder(OrderDetail orderDetail) {
        return TextUtils.equals(this.OrderID, orderDetail.getOrderID());
    }

    public boolean equalOrderDetailStatus(OrderDetail orderDetail) {
        return this.OrderDetailStatus == orderDetail.getOrderDetailStatus();
    }

    /**
     * Stricter than equalInventoryItem: a null ItemID on either side gives false, so two lines
     * without an item never match here.
     */
    public boolean equalsItemID(OrderDetail orderDetail) {
        return orderDetail.getItemID() != null && ItemID != null && orderDetail.getItemID().equals(ItemID);
    }


    /**
     * Builds its text from listDescriptions with ", " between entries. For example, two
     * descriptions "A" and "B" give "A, B". A null list gives "". The descriptionReturn field is
     * not read.
     */
    public String getDescriptionReturned() { // lấy ra lý do trả
        String descriptionReturn = "";

        if (listDescriptions != null) {
            StringBuilder strReturn = new StringBuilder();
            for (int i = 0; i < listDescriptions.size(); i++) {
                strReturn.append(listDescriptions.get(i).toString());

                if (i != listDescriptions.size() - 1)
                    strReturn.append(", ");
            }

            descriptionReturn = strReturn.toString();
        }
        return descriptionReturn;

    }

    /**
     * Lazily takes UnitPrice when no original price is set and stores it, so later UnitPrice
     * changes no longer show. For example, OriginalPrice 0 and UnitPrice 50 leave OriginalPrice at
     * 50.
     */
    public double getOriginalPrice() {
        if (OriginalPrice == 0) {
            OriginalPrice = UnitPrice;
        }
        return OriginalPrice;
    }

    /**
     * A promotion is applied whenever PromotionID is non-empty; the other promotion fields are not
     * checked.
     */
    public boolean isApplyingPromotion() {
        return !TextUtils.isEmpty(PromotionID);
    }

    /**
     * Transient sort position with a plain getter and setter.
     */
    private transient int sortInCheckProduct;

    /**
     * Writes the enum and the raw course code together. setCourseType(int) writes only the raw
     * code.
     */
    public void setECourseType(CourseType eType) {
        ECourseType = eType;
        CourseType = eType.getValue();
    }

    private transient CourseType ECourseType;

    /**
     * Fills the course-type cache on first read. A later setCourseType(int) does not clear it.
     */
    public CourseType getECourseType() {
        if (ECourseType == null) {
            ECourseType = vn.com.cyretro.qlnh.enums.CourseType.getCourseType(CourseType);
        }
        return ECourseType;
    }

    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        EditMode = EEditMode.getValue();
    }

    /**
     * Cache behind getEEditMode. Unlike the other enum caches it is not transient, so Java
     * serialisation includes it.
     */
    private EditMode EEditMode;

    /**
     * Builds the enum from the raw EditMode only while the cache is null.
     */
    public EditMode getEEditMode() {
        if (EEditMode == null) {
            EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }


    /**
     * Transient flags with two setter spellings each: setIsChildServed and setChildServed write
     * the same field, as do setIsParentServed and setParentServed.
     */
    private transient boolean isChildServed = false;
    private transient boolean isParentServed = false;

    /**
     * Starts true; only its own setter changes it.
     */
    private boolean isSetPrintCheckOrderStatusTrue = true;

    private boolean isPrintSameKitchenBar = false;


    public boolean isVisibleBottomSeparateTimes() {
        return isVisibleBottomSeparateTimes;
    }

    public void setVisibleBottomSeparateTimes(boolean visibleBottomSeparateTimes) {
        isVisibleBottomSeparateTimes = visibleBottomSeparateTimes;
    }

    public boolean isChildServed() {
        return isChildServed;
    }

    public void setIsChildServed(boolean isChildServed) {
        this.isChildServed = isChildServed;
    }

    public boolean isParentServed() {
        return isParentServed;
    }

    public void setIsParentServed(boolean parentServed) {
        this.isParentServed = parentServed;
    }

    /**
     * Fills the item-type cache on first read. The display-status and display-date methods read
     * the field directly, so they see the combo type only after this getter or
     * setEInventoryItemType has run.
     */
    public InventoryItemType getEInventoryItemType() {
        if (EInventoryItemType == null) {
            EInventoryItemType = vn.com.cyretro.qlnh.enums.InventoryItemType.getInventoryItemType(InventoryItemType);
        }
        return EInventoryItemType;
    }

    public void setEInventoryItemType(InventoryItemType eInventoryItemType) {
        EInventoryItemType = eInventoryItemType;
        InventoryItemType = eInventoryItemType.getValue();
    }

    /**
     * Item-type enum cache. Besides its getter and setter, the quantity setters and the combo and
     * addition checks read it.
     */
    private InventoryItemType EInventoryItemType;


    /**
     * A booking status also overwrites the raw order detail status and clears the cached
     * EOrderDetailStatus.
     */
    public void setBookingDetailStatus(int bookingDetailStatus) {
        this.BookingDetailStatus = bookingDetailStatus;
        OrderDetailStatus = BookingDetailStatus;
        EOrderDetailStatus = null;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    /**
     * A non-null check-in also overwrites Description with the text
     * DateUtils2.formatDateByPreference gives for it. A null check-in leaves Description as it
     * was. It also makes isItemByTime return true.
     */
    public void setCheckIn(Date checkIn) {
        CheckIn = checkIn;
        if (checkIn != null) {
            Description = DateUtils2.formatDateByPreference(checkIn);
        }
    }

    public void setCheckOut(Date checkOut) {
        CheckOut = checkOut;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Recomputes Amount unless the item type is OTHER_DIFFERENT; for example, quantity 2 at unit
     * price 45 gives 90. Set UnitPrice either before or after, since both setters rebuild Amount.
     */
    public void setQuantity(double quantity) {
        Quantity = quantity;
        if (getEInventoryItemType() != vn.com.cyretro.qlnh.enums.InventoryItemType.OTHER_DIFFERENT) {
            Amount = Quantity * UnitPrice;
        }
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    /**
     * Writes only the raw code. A previously cached EOrderType keeps its old value.
     */
    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public void setSortInCheckProduct(int sortInCheckProduct) {
        this.sortInCheckProduct = sortInCheckProduct;
    }

    /**
     * Also fills OrderDetailIDSendKitchen, but only while it is null, so a second call changes the
     * ID without moving the send-kitchen ID.
     */
    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
        if (OrderDetailIDSendKitchen == null)
            OrderDetailIDSendKitchen = orderDetailID;
    }

    public void setOrderDetailIDSendKitchen(String orderDetailIDSendKitchen) {
        OrderDetailIDSendKitchen = orderDetailIDSendKitchen;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }


    /**
     * Same rule as setQuantity: Amount becomes Quantity × UnitPrice unless the item is
     * OTHER_DIFFERENT, whose Amount is managed separately.
     */
    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
        if (getEInventoryItemType() != vn.com.cyretro.qlnh.enums.InventoryItemType.OTHER_DIFFERENT) {
            Amount = Quantity * UnitPrice;
        }
    }


    public List<Description> getListDescriptions() {
        return listDescriptions;
    }

    public void setListDescriptions(List<Description> listDescriptions) {
        this.listDescriptions = listDescriptions;
    }

    /**
     * Normalises an empty table name to null, so callers only need a null check.
     */
    public String getTableNameShowed() {
        String tableName = null;
        if (!TextUtils.isEmpty(TableName)) {
            tableName = TableName;
        }
        return tableName;
    }

    /**
     * Accepts null to mean that no rate is set.
     */
    public void setTaxRate(Double taxRate) {
        TaxRate = taxRate;
    }

    public Double getTaxRate() {
        return TaxRate;
    }

    public List<OrderDetail> getOrderDetailGroupList() {
        return orderDetailGroupList;
    }

    public void setOrderDetailGroupList(List<OrderDetail> orderDetailGroupList) {
        this.orderDetailGroupList = orderDetailGroupList;
    }

    /**
     * Clears the enum cache so that the next getEOrderDetailStatus rebuilds it from this code.
     * Unlike setEOrderDetailStatus, it records no sender or cancel information.
     */
    public void setOrderDetailStatus(int orderDetailStatus) {
        OrderDetailStatus = orderDetailStatus;
        EOrderDetailStatus = null;
    }

    public void setCookingQuantity(double cookingQuantity) {
        CookingQuantity = cookingQuantity;
    }

    public void setCookedQuantity(double cookedQuantity) {
        CookedQuantity = cookedQuantity;
    }

    /**
     * Caps the served count at Quantity; for example, Quantity 2 with 5 passed stores 2. Set
     * Quantity first, or the cap uses the old quantity.
     */
    public void setServedQuantity(double servedQuantity) {
        this.ServedQuantity = servedQuantity > this.Quantity ? this.Quantity : servedQuantity;
    }

    /**
     * Adds each delta to its counter without capping served at Quantity, then rebuilds Amount from
     * the new total. For example, Quantity 2 plus 1 at unit price 10 gives Amount 30.
     */
    public void increaseQuantity(double quantity, double servedQuantity, double cookingQuantity,
                                 double cookedQuantity) {
        this.Quantity += quantity;
        this.ServedQuantity += servedQuantity;
        this.CookingQuantity += cookingQuantity;
        this.CookedQuantity += cookedQuantity;

        if (getEInventoryItemType() != vn.com.cyretro.qlnh.enums.InventoryItemType.OTHER_DIFFERENT) {
            Amount = this.Quantity * UnitPrice;
        }
    }

    /**
     * Accumulates the initial snapshot counters. Amount is recomputed from the line's full
     * Quantity, not from the quantity argument alone.
     */
    public void increaseQuantityInitial(double quantity, double servedQuantity, double cookingQuantity,
                                        double cookedQuantity) {
        this.quantityInitial += quantity;
        this.quantityServedInitial += servedQuantity;
        this.quantityCookingInitial += cookingQuantity;
        this.quantityCookedInitial += cookedQuantity;

        if (getEInventoryItemType() != vn.com.cyretro.qlnh.enums.InventoryItemType.OTHER_DIFFERENT) {
            Amount = this.Quantity * UnitPrice;
        }
    }

    /**
     * Supplies the children that the parent-level display status and dates aggregate. Until it is
     * called, those methods use the line's own values.
     */
    public void setListChildInParent(List<OrderDetail> listChildInParent) {
        this.listChildInParent = listChildInParent;
    }

    /**
     * Requires a non-empty ParentID and checks this line's own item type, not its parent's. The
     * type cache is filled by the getter call.
     */
    public boolean isChildInComboOrMaterial() {
        if (TextUtils.isEmpty(ParentID)) return false;
        if (getEInventoryItemType() != null) {
            if (EInventoryItemType == vn.com.cyretro.qlnh.enums.InventoryItemType.COMBO || EInventoryItemType == vn.com.cyretro.qlnh.enums.InventoryItemType.DISH_BY_MATERIAL)
                return true;
        }
        return false;
    }

    /**
     * Combo, material-based and OTHER_DIFFERENT lines never take additions. Any other line can
     * take them once it has an ItemID.
     */
    public boolean isHaveAddition() {
        if (getEInventoryItemType() != null) {
            if (EInventoryItemType == vn.com.cyretro.qlnh.enums.InventoryItemType.COMBO || EInventoryItemType == vn.com.cyretro.qlnh.enums.InventoryItemType.DISH_BY_MATERIAL || EInventoryItemType == vn.com.cyretro.qlnh.enums.InventoryItemType.OTHER_DIFFERENT) {
                return false;
            }
        }
        return ItemID != null;
    }

    public double getQuantityRequest() {
        return QuantityRequest;
    }

    public TimeSlot getTimeSlot() {
        return TimeSlot;
    }

    public void setTimeSlot(TimeSlot timeSlot) {
        TimeSlot = timeSlot;
    }


    /**
     * Tests the stored status through the cache, not the derived display status, so a line whose
     * counters are all zero may still report false.
     */
    public boolean isNotSend() {
        return getEOrderDetailStatus() == vn.com.cyretro.qlnh.enums.OrderDetailStatus.NOT_SEND;
    }

    /**
     * Serialises a fresh OrderDetailBase copy and compares it with the snapshot. A failed copy is
     * only logged, so the partial copy is still compared. Without a prior cloneObject the snapshot
     * is null and the line always reports as changed.
     */
    public boolean isOrderDetailChanged() {
        OrderDetailBase orderDetailBase = new OrderDetailBase();
        try {
            ObjectFieldCopier.copyFields(orderDetailBase, this);
        } catch (Exception err) {
            CommonUtils.logException(err);
        }
        String OrderDetailInfo = GsonHelper.getDefaultGson().toJson(orderDetailBase);
        // The comparison ignores case, so two snapshots that differ only in letter case count as
        // unchanged.
        return !OrderDetailInfo.equalsIgnoreCase(objectClone);
    }

    /**
     * Takes the baseline snapshot for change detection. A copy or serialisation error is swallowed
     * and leaves the previous snapshot in place.
     */
    public void cloneObject() {
        try {
            OrderDetailBase orderDetailBase = new OrderDetailBase();
            ObjectFieldCopier.copyFields(orderDetailBase, this);
            objectClone = GsonHelper.getDefaultGson().toJson(orderDetailBase);
        } catch (Exception err) {
        }
    }

    /**
     * Sets EDIT when the current serialisation differs from the snapshot or when copying throws,
     * and NONE only when they match exactly, ignoring case. A missing snapshot always gives EDIT.
     */
    public void updateEditMode() {
        try {
            OrderDetailBase orderDetailBase = new OrderDetailBase();
            ObjectFieldCopier.copyFields(orderDetailBase, this);
            String OrderDetailInfo = GsonHelper.getDefaultGson().toJson(orderDetailBase);
            if (!OrderDetailInfo.equalsIgnoreCase(objectClone)) {
                setEEditMode(vn.com.cyretro.qlnh.enums.EditMode.EDIT);
            } else {
                setEEditMode(vn.com.cyretro.qlnh.enums.EditMode.NONE);
            }
        } catch (Exception err) {
            setEEditMode(vn.com.cyretro.qlnh.enums.EditMode.EDIT);
        }
    }


    /**
     * Merges a description into the list. Each existing entry that equals the item gets the item's
     * quantity added; if none matches, the item itself is appended. A null list drops the item.
     * For example, [A×1, B×1] plus A×2 gives [A×3, B×1].
     */
    public void updateListDescription(Description item) {
        if (this.listDescriptions != null) {

            int index = 0;
            for (Description des : listDescriptions) {
                if (des.equals(item)) {
                    des.setQuantity(des.getQuantity() + item.getQuantity());
                } else {
                    index++;
                }
            }

            // index counts the non-matching entries, so it reaches the list size only when nothing
            // matched.
            if (index == listDescriptions.size()) {
                this.listDescriptions.add(item);
            }
        }
    }


    /**
     * Same field as isPrintStatus.
     */
    public boolean getPrintStatus() {
        return PrintStatus;
    }

    public int getPrintCheckOrderCount() {
        return PrintCheckOrderCount;
    }

    public void setPrintCheckOrderCount(int printCheckOrderCount) {
        PrintCheckOrderCount = printCheckOrderCount;
    }

    public void setPrintCheckOrderStatus(boolean type) {
        PrintCheckOrderStatus = type;
    }

    public boolean isPrintCheckOrderStatus() {
        return PrintCheckOrderStatus;
    }

    /**
     * Same field as isLoadOnServer; setIsLoadOnServer and setLoadOnServer also write the same
     * field.
     */
    public boolean isIsLoadOnServer() {
        return IsLoadOnServer;
    }

    public void setIsLoadOnServer(boolean isLoadOnServer) {
        IsLoadOnServer = isLoadOnServer;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    /**
     * Raw write only. A previously cached EInventoryItemType keeps its old value, and the combo
     * checks read that cache.
     */
    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public String getReprintKitchenBarID() {
        return ReprintKitchenBarID;
    }

    public void setReprintKitchenBarID(String reprintKitchenBarID) {
        ReprintKitchenBarID = reprintKitchenBarID;
    }


    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }

    public boolean isReprint() {
        return IsReprint;
    }

    public void setReprint(boolean reprint) {
        IsReprint = reprint;
    }

    public String getItemParentID() {
        return ItemParentID;
    }

    public void setItemParentID(String itemParentID) {
        ItemParentID = itemParentID;
    }

    /**
     * Same field as isIsSeftPrice; setIsSeftPrice and setSeftPrice also write the same field.
     */
    public boolean isSeftPrice() {
        return IsSeftPrice;
    }

    public boolean getUsedSalePriceByTimeSlot() {
        return UsedSalePriceByTimeSlot;
    }

    public String getChildItemID() {
        return ChildItemID;
    }

    public void setChildItemID(String childItemID) {
        ChildItemID = childItemID;
    }

    /**
     * A line counts as billed by time when it has a check-in or when the flag is set, so clearing
     * the flag alone does not help while CheckIn is non-null.
     */
    public boolean isItemByTime() {
        return CheckIn != null || IsItemByTime;
    }

    /**
     * Compares the raw item-type code, not the cached enum, so it follows
     * setInventoryItemType(int) immediately.
     */
    public boolean isPromotionDish() {
        return getInventoryItemType() == vn.com.cyretro.qlnh.enums.InventoryItemType.PROMOTION_DISH.getValue();
    }

    public void setItemByTime(boolean itemByTime) {
        IsItemByTime = itemByTime;
    }

    public boolean isRequireWeighingItem() {
        return IsRequireWeighingItem;
    }

    public void setRequireWeighingItem(boolean requireWeighingItem) {
        IsRequireWeighingItem = requireWeighingItem;
    }

    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public void setTakeAwayItem(boolean takeAwayItem) {
        IsTakeAwayItem = takeAwayItem;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public boolean isAllowAdjustPrice() {
        return AllowAdjustPrice;
    }

    public void setAllowAdjustPrice(boolean allowAdjustPrice) {
        AllowAdjustPrice = allowAdjustPrice;
    }

    public boolean isOutOfStock() {
        return IsOutOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        IsOutOfStock = outOfStock;
    }

    public String getLastChangeInfo() {
        return LastChangeInfo;
    }

    public void setLastChangeInfo(String lastChangeInfo) {
        LastChangeInfo = lastChangeInfo;
    }

    public LastChangeDetailInfo getLastChangeDetailInfo() {
        return lastChangeDetailInfo;
    }

    public void setLastChangeDetailInfo(LastChangeDetailInfo lastChangeDetailInfo) {
        this.lastChangeDetailInfo = lastChangeDetailInfo;
    }

    public String getFreeItemReason() {
        return FreeItemReason;
    }

    public void setFreeItemReason(String freeItemReason) {
        FreeItemReason = freeItemReason;
    }

    public boolean isPromotionDonateFood() {
        return IsPromotionDonateFood;
    }

    public void setPromotionDonateFood(boolean promotionDonateFood) {
        IsPromotionDonateFood = promotionDonateFood;
    }

    public double getPriceSalePolicy() {
        return PriceSalePolicy;
    }

    public void setPriceSalePolicy(double priceSalePolicy) {
        PriceSalePolicy = priceSalePolicy;
    }

    public boolean isStop() {
        return IsStop;
    }

    public void setStop(boolean stop) {
        IsStop = stop;
    }

    public int getOrderDetailStatusInitial() {
        return OrderDetailStatusInitial;
    }

    /**
     * Raw write only. The cached EOrderDetailStatusInitial is not cleared.
     */
    public void setOrderDetailStatusInitial(int orderDetailStatusInitial) {
        this.OrderDetailStatusInitial = orderDetailStatusInitial;
    }

    /**
     * Writes the initial-status enum and its raw code together.
     */
    public void setEOrderDetailStatusInitial(OrderDetailStatus EOrderDetailStatus) {
        this.EOrderDetailStatusInitial = EOrderDetailStatus;
        OrderDetailStatusInitial = this.EOrderDetailStatusInitial.getValue();
    }

    /**
     * Builds the initial-status enum from the raw code on first read only.
     */
    public OrderDetailStatus getEOrderDetailStatusInitial() {
        if (EOrderDetailStatusInitial == null) {
            EOrderDetailStatusInitial = vn.com.cyretro.qlnh.enums.OrderDetailStatus.getOrderDetailStatus(this.OrderDetailStatusInitial);
        }
        return EOrderDetailStatusInitial;
    }

    public int getTimesToRemindKitchen() {
        return TimesToRemindKitchen;
    }

    public void setTimesToRemindKitchen(int timesToRemindKitchen) {
        TimesToRemindKitchen = timesToRemindKitchen;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public void setTimesToSendKitchenInOrder(int timesToSendKitchenInOrder) {
        TimesToSendKitchenInOrder = timesToSendKitchenInOrder;
    }

    /**
     * Same field as isChild(); setIsChild and setChild write it too.
     */
    public boolean isIsChild() {
        return IsChild;
    }

    public void setIsChild(boolean isChild) {
        IsChild = isChild;
    }

    public Date getSendKitchenBarDate() {
        return SendKitchenBarDate;
    }

    public void setSendKitchenBarDate(Date sendKitchenBarDate) {
        SendKitchenBarDate = sendKitchenBarDate;
    }

    /**
     * Same field as isIsLoadOnServer.
     */
    public boolean isLoadOnServer() {
        return IsLoadOnServer;
    }

    public void setLoadOnServer(boolean loadOnServer) {
        IsLoadOnServer = loadOnServer;
    }

    public double getQuantityFreeItem() {
        return QuantityFreeItem;
    }

    public void setQuantityFreeItem(double quantityFreeItem) {
        QuantityFreeItem = quantityFreeItem;
    }

    public boolean isAcceptExchange() {
        return AcceptExchange;
    }

    public void setAcceptExchange(boolean acceptExchange) {
        AcceptExchange = acceptExchange;
    }

    public boolean isAllowFunction() {
        return AllowFunction;
    }

    public void setAllowFunction(boolean allowFunction) {
        AllowFunction = allowFunction;
    }

    public String getInventoryItemKitchenID() {
        return InventoryItemKitchenID;
    }

    public void setInventoryItemKitchenID(String inventoryItemKitchenID) {
        InventoryItemKitchenID = inventoryItemKitchenID;

    }

    public boolean isMenu() {
        return IsMenu;
    }


    public void setGroupInventoryItem(String groupInventoryItem) {
        GroupInventoryItem = groupInventoryItem;
    }

    public boolean isFreeItemFromOrder() {
        return IsFreeItemFromOrder;
    }

    public void setFreeItemFromOrder(boolean freeItemFromOrder) {
        IsFreeItemFromOrder = freeItemFromOrder;
    }

    public void setLastRemindKitchenBarDate(Date lastRemindKitchenBarDate) {
        LastRemindKitchenBarDate = lastRemindKitchenBarDate;
    }

    public boolean isIsSeftPrice() {
        return IsSeftPrice;
    }

    public String getInventoryItemMenuCategoryID() {
        return InventoryItemMenuCategoryID;
    }

    public void setInventoryItemMenuCategoryID(String inventoryItemMenuCategoryID) {
        InventoryItemMenuCategoryID = inventoryItemMenuCategoryID;
    }

    /**
     * Joins the sub-order IDs with "_" after each one, trailing separator included; for example,
     * sub-orders a and b give "a_b_". A null list gives "". It does not read the ListOrderDetailID
     * field.
     */
    public String getListOrderDetailID() {
        StringBuilder listOrderDetailID = new StringBuilder();
        if (this.listSubOrders != null) {
            for (int i = 0; i < this.listSubOrders.size(); i++) {
                listOrderDetailID.append(this.listSubOrders.get(i).getOrderDetailID()).append("_");
            }
        }
        return listOrderDetailID.toString();
    }

    public String getListChildDetail() {
        return ListChildDetail;
    }

    public void setListChildDetail(String listChildDetail) {
        ListChildDetail = listChildDetail;
    }

    public boolean isHadAddition() {
        return HadAddition;
    }

    public void setHadAddition(boolean hadAddition) {
        HadAddition = hadAddition;
    }

    public String getOriginalItemID() {
        return OriginalItemID;
    }

    public void setOriginalItemID(String originalItemID) {
        OriginalItemID = originalItemID;
    }

    public int getInventoryItemTypeOrigin() {
        return InventoryItemTypeOrigin;
    }

    public void setInventoryItemTypeOrigin(int inventoryItemTypeOrigin) {
        InventoryItemTypeOrigin = inventoryItemTypeOrigin;
    }

    public double getReturnSAInvoiceQuantity() {
        return ReturnSAInvoiceQuantity;
    }


    public void setNotInCombo(boolean notInCombo) {
        NotInCombo = notInCombo;
    }

    public boolean isNotInCombo() {
        return NotInCombo;
    }

    public void setReturnSAInvoiceQuantity(double returnSAInvoiceQuantity) {
        ReturnSAInvoiceQuantity = returnSAInvoiceQuantity;
    }

    public String getCancelName() {
        return CancelName;
    }

    public void setCancelName(String cancelName) {
        CancelName = cancelName;
    }

    public boolean isOther() {
        return IsOther;
    }

    public void setOther(boolean other) {
        IsOther = other;
    }

    /**
     * Same field as setOther.
     */
    public void setIsOther(boolean isOther) {
        IsOther = isOther;
    }

    public void setIsSeftPrice(boolean isSeftPrice) {
        IsSeftPrice = isSeftPrice;
    }

    public boolean isIsOther() {
        return IsOther;
    }

    public String getOtherPrintKitchenBarID() {
        return OtherPrintKitchenBarID;
    }

    public void setOtherPrintKitchenBarID(String otherPrintKitchenBarID) {
        OtherPrintKitchenBarID = otherPrintKitchenBarID;
    }

    public boolean isQuantityChangeForRecipesItem() {
        return isQuantityChangeForRecipesItem;
    }

    public void setQuantityChangeForRecipesItem(boolean quantityChangeForRecipesItem) {
        isQuantityChangeForRecipesItem = quantityChangeForRecipesItem;
    }

    public boolean isDontRePrintRecipesItemZeroQuantity() {
        return isDontRePrintRecipesItemZeroQuantity;
    }

    public void setDontRePrintRecipesItemZeroQuantity(boolean dontRePrintRecipesItemZeroQuantity) {
        isDontRePrintRecipesItemZeroQuantity = dontRePrintRecipesItemZeroQuantity;
    }

    public boolean isChangeReturnQuantity() {
        return isChangeReturnQuantity;
    }

    public void setChangeReturnQuantity(boolean changeReturnQuantity) {
        isChangeReturnQuantity = changeReturnQuantity;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public String getChildPrintKitchenBarID() {
        return ChildPrintKitchenBarID;
    }

    public void setChildPrintKitchenBarID(String childPrintKitchenBarID) {
        ChildPrintKitchenBarID = childPrintKitchenBarID;
    }

    public double getOriginalPromotionQuantity() {
        return originalPromotionQuantity;
    }

    public void setOriginalPromotionQuantity(double originalPromotionQuantity) {
        this.originalPromotionQuantity = originalPromotionQuantity;
    }

    public String getGroupInventoryItem() {
        return GroupInventoryItem;
    }

    public String getSplitOrderDescription() {
        return SplitOrderDescription;
    }

    public void setSplitOrderDescription(String splitOrderDescription) {
        SplitOrderDescription = splitOrderDescription;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    public void setReturnQuantity(double returnQuantity) {
        ReturnQuantity = returnQuantity;
    }

    public double getPromotionQuantityApply() {
        return PromotionQuantityApply;
    }

    public void setPromotionQuantityApply(double promotionQuantityApply) {
        PromotionQuantityApply = promotionQuantityApply;
    }

    public String getTaxID() {
        return TaxID;
    }

    public void setTaxID(String taxID) {
        TaxID = taxID;
    }

    public String getTaxDescription() {
        return TaxDescription;
    }

    public void setTaxDescription(String taxDescription) {
        TaxDescription = taxDescription;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getKitchenName() {
        return kitchenName;
    }

    public void setKitchenName(String kitchenName) {
        this.kitchenName = kitchenName;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public void setListOrderRefKitchenID(String listOrderRefKitchenID) {
        ListOrderRefKitchenID = listOrderRefKitchenID;
    }

    public String getListOrderRefKitchenID() {
        return ListOrderRefKitchenID;
    }

    public String getReturnAreaServiceID() {
        return ReturnAreaServiceID;
    }

    public void setReturnAreaServiceID(String returnAreaServiceID) {
        ReturnAreaServiceID = returnAreaServiceID;
    }

    public double getCookingQuantity() {
        return CookingQuantity;
    }

    public double getCookedQuantity() {
        return CookedQuantity;
    }

    public double getServedQuantity() {
        return ServedQuantity;
    }

    public List<SubOrder> getListSubOrders() {
        return listSubOrders;
    }

    public void setListSubOrders(List<SubOrder> listSubOrders) {
        this.listSubOrders = listSubOrders;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }


    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public double getFirstIncurred() {
        return firstIncurred;
    }

    public void setFirstIncurred(double firstIncurred) {
        this.firstIncurred = firstIncurred;
    }

    public String getTableOrderNo() {
        return TableOrderNo;
    }

    public void setTableOrderNo(String tableOrderNo) {
        TableOrderNo = tableOrderNo;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public int getIsBooking() {
        return IsBooking;
    }

    public void setIsBooking(int isBooking) {
        IsBooking = isBooking;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public void setPromotionRate(double promotionRate) {
        PromotionRate = promotionRate;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getListKitchenID() {
        return ListKitchenID;
    }

    public void setListKitchenID(String listKitchenID) {
        ListKitchenID = listKitchenID;
    }

    public double getOutwardPrice() {
        return OutwardPrice;
    }

    public void setOutwardPrice(double outwardPrice) {
        OutwardPrice = outwardPrice;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public double getPromotionQuantity() {
        return PromotionQuantity;
    }

    public void setPromotionQuantity(double promotionQuantity) {
        PromotionQuantity = promotionQuantity;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public void setPromotionAmount(double promotionAmount) {
        PromotionAmount = promotionAmount;
    }

    public void setPrintKitchenBarID(String printKitchenBarID) {
        PrintKitchenBarID = printKitchenBarID;
    }

    public int getCourseType() {
        return CourseType;
    }

    /**
     * Raw write only. A previously cached ECourseType keeps its old value.
     */
    public void setCourseType(int courseType) {
        CourseType = courseType;
    }

    public String getPrintKitchenBarID() {
        return PrintKitchenBarID;
    }

    public int getEditMode() {
        return EditMode;
    }

    /**
     * Raw write only. A previously cached EEditMode keeps its old value; setEEditMode updates
     * both.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public String getWeighItemID() {
        return WeighItemID;
    }

    public void setWeighItemID(String weighItemID) {
        WeighItemID = weighItemID;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    /**
     * Another name for QuantityRequest. Writing through either pair changes what both getters
     * return.
     */
    public double getWeightingQuantity() {
        return QuantityRequest;
    }

    public void setWeightingQuantity(double weightingQuantity) {
        QuantityRequest = weightingQuantity;
    }

    public double getServedQuantityNotYet() {
        return ServedQuantityNotYet;
    }

    public void setServedQuantityNotYet(double servedQuantityNotYet) {
        ServedQuantityNotYet = servedQuantityNotYet;
    }

    public double getQuantityInitial() {
        return quantityInitial;
    }

    public void setQuantityInitial(double quantityInitial) {
        this.quantityInitial = quantityInitial;
    }

    public double getQuantityServedInitial() {
        return quantityServedInitial;
    }

    public void setQuantityServedInitial(double quantityServedInitial) {
        this.quantityServedInitial = quantityServedInitial;
    }

    public double getQuantityCookingInitial() {
        return quantityCookingInitial;
    }

    public void setQuantityCookingInitial(double quantityCookingInitial) {
        this.quantityCookingInitial = quantityCookingInitial;
    }

    public double getQuantityCookedInitial() {
        return quantityCookedInitial;
    }

    public void setQuantityCookedInitial(double quantityCookedInitial) {
        this.quantityCookedInitial = quantityCookedInitial;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getQuantityUnit() {
        return QuantityUnit;
    }

    public void setQuantityUnit(String quantityUnit) {
        QuantityUnit = quantityUnit;
    }

    public int getBookingDetailStatus() {
        return BookingDetailStatus;
    }

    public ReprintKitchenBarBase getReprintKitchenBarBase() {
        return reprintKitchenBarBase;
    }

    public void setReprintKitchenBarBase(ReprintKitchenBarBase reprintKitchenBarBase) {
        this.reprintKitchenBarBase = reprintKitchenBarBase;
    }

    /**
     * Returns the same field as getReprintKitchenBarBase.
     */
    public ReprintKitchenBarBase getReprintKitchenBar() {
        return reprintKitchenBarBase;
    }

    public boolean isConvertFromBooking() {
        return isConvertFromBooking;
    }

    public void setConvertFromBooking(boolean convertFromBooking) {
        isConvertFromBooking = convertFromBooking;
    }

    /**
     * Same field as getPrintStatus.
     */
    public boolean isPrintStatus() {
        return PrintStatus;
    }

    public void setPrintStatus(boolean printStatus) {
        PrintStatus = printStatus;
    }

    /**
     * Writes the same field as setReprintKitchenBarBase.
     */
    public void setReprintKitchenBar(ReprintKitchenBarBase item) {
        this.reprintKitchenBarBase = item;
    }

    public List<ReprintKitchenBarBase> getReprintKitchenBarBaseList() {
        return reprintKitchenBarBaseList;
    }

    public void setReprintKitchenBarBaseList(List<ReprintKitchenBarBase> reprintKitchenBarBaseList) {
        this.reprintKitchenBarBaseList = reprintKitchenBarBaseList;
    }

    public List<ReprintHistoryBase> getReprintHistoryBaseList() {
        return reprintHistoryBaseList;
    }

    public void setReprintHistoryBaseList(List<ReprintHistoryBase> reprintHistoryBaseList) {
        this.reprintHistoryBaseList = reprintHistoryBaseList;
    }

    public double getTempServedQuantity() {
        return TempServedQuantity;
    }

    public void setTempServedQuantity(double tempServedQuantity) {
        this.TempServedQuantity = tempServedQuantity;
    }

    public double getDefaultPrice() {
        return DefaultPrice;
    }

    public void setDefaultPrice(double defaultPrice) {
        this.DefaultPrice = defaultPrice;
    }

    public String getSendKitchenBarGroupID() {
        return SendKitchenBarGroupID;
    }

    public void setSendKitchenBarGroupID(String sendKitchenBarGroupID) {
        this.SendKitchenBarGroupID = sendKitchenBarGroupID;
    }

    public List<OrderDetail> getChildOrderDetailList() {
        return childOrderDetailList;
    }

    /**
     * Same field as isHasChildren; setmHasChildren and setHasChildren also write it.
     */
    public boolean ismHasChildren() {
        return mHasChildren;
    }

    public void setmHasChildren(boolean mHasChildren) {
        this.mHasChildren = mHasChildren;
    }

    public LastChangeActionType getActionType() {
        return actionType;
    }

    public void setActionType(LastChangeActionType actionType) {
        this.actionType = actionType;
    }

    public void setChildOrderDetailList(List<OrderDetail> childOrderDetailList) {
        this.childOrderDetailList = childOrderDetailList;
    }

    public int getOrderType() {
        return OrderType;
    }

    public String getCancelEmployeeName() {
        return CancelEmployeeName;
    }

    public void setCancelEmployeeName(String cancelEmployeeName) {
        CancelEmployeeName = cancelEmployeeName;
    }

    public double getReturnQuantityTemp() {
        return ReturnQuantityTemp;
    }

    public void setReturnQuantityTemp(double returnQuantityTemp) {
        this.ReturnQuantityTemp = returnQuantityTemp;
    }

    public String getDescriptionPrintMaterial() {
        return DescriptionPrintMaterial;
    }

    public void setDescriptionPrintMaterial(String descriptionPrintMaterial) {
        DescriptionPrintMaterial = descriptionPrintMaterial;
    }

    public String getDescriptionPrintOnceItemMaterial() {
        return DescriptionPrintOnceItemMaterial;
    }

    public void setDescriptionPrintOnceItemMaterial(String descriptionPrintOnceItemMaterial) {
        DescriptionPrintOnceItemMaterial = descriptionPrintOnceItemMaterial;
    }

    public double getQuantityAfterDone() {
        return quantityAfterDone;
    }

    public void setQuantityAfterDone(double quantityAfterDone) {
        this.quantityAfterDone = quantityAfterDone;
    }

    public String getCancelEmployeeID() {
        return CancelEmployeeID;
    }

    public void setCancelEmployeeID(String cancelEmployeeID) {
        CancelEmployeeID = cancelEmployeeID;
    }

    public String getCancelApproverName() {
        return CancelApproverName;
    }

    public void setCancelApproverName(String cancelApproverName) {
        CancelApproverName = cancelApproverName;
    }

    public String getCancelApproverID() {
        return CancelApproverID;
    }

    public void setCancelApproverID(String cancelApproverID) {
        CancelApproverID = cancelApproverID;
    }

    public List<OrderDetail> getListChildInParent() {
        return listChildInParent;
    }

    public boolean isPrintSameKitchenBar() {
        return isPrintSameKitchenBar;
    }

    public void setPrintSameKitchenBar(boolean printSameKitchenBar) {
        this.isPrintSameKitchenBar = printSameKitchenBar;
    }

    public boolean isSplitOrder() {
        return IsSplitOrder;
    }

    public void setSplitOrder(boolean splitOrder) {
        IsSplitOrder = splitOrder;
    }

    public double getOrderDetailParentQuantity() {
        return OrderDetailParentQuantity;
    }

    public void setOrderDetailParentQuantity(double orderDetailParentQuantity) {
        OrderDetailParentQuantity = orderDetailParentQuantity;
    }

    public List<OrderDetail> getListOrderDetailMergedCheckOut() {
        return listOrderDetailMergedCheckOut;
    }

    public void setListOrderDetailMergedCheckOut(List<OrderDetail> listOrderDetailMergedCheckOut) {
        this.listOrderDetailMergedCheckOut = listOrderDetailMergedCheckOut;
    }

    /**
     * While the stored Amount is 0, a line that is not a free item from the order reports
     * UnitPrice × Quantity without storing it. A free item with Amount 0 reports 0.
     */
    public double getAmount() {
        if (!isFreeItemFromOrder() && Amount == 0) {
            return UnitPrice * Quantity;
        }
        return Amount;
    }

    public Date getCheckIn() {
        return CheckIn;
    }

    public Date getCheckOut() {
        return CheckOut;
    }

    public String getDescription() {
        return Description;
    }

    public String getDescriptionReturn() {
        return descriptionReturn;
    }

    public void setDescriptionReturn(String descriptionReturn) {
        this.descriptionReturn = descriptionReturn;
    }

    public List<DescriptionWrapper> getDescriptionWrapperList() {
        return descriptionWrapperList;
    }

    public void setDescriptionWrapperList(List<DescriptionWrapper> descriptionWrapperList) {
        this.descriptionWrapperList = descriptionWrapperList;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    /**
     * Returns the stored ListOrderDetailID, which getListOrderDetailID does not read.
     */
    public String getListOrderDetailIDCombined() {
        return ListOrderDetailID;
    }

    /**
     * Writes the same field as setListOrderDetailIDCombined.
     */
    public void setListOrderDetailID(String listOrderDetailID) {
        ListOrderDetailID = listOrderDetailID;
    }

    public void setListOrderDetailIDCombined(String listOrderDetailID) {
        ListOrderDetailID = listOrderDetailID;
    }

    public String getObjectClone() {
        return objectClone;
    }

    public void setObjectClone(String objectClone) {
        this.objectClone = objectClone;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    /**
     * Falls back to OrderDetailID while no send-kitchen ID is set.
     */
    public String getOrderDetailIDSendKitchen() {
        return OrderDetailIDSendKitchen == null ? OrderDetailID : OrderDetailIDSendKitchen;
    }

    public int getOrderDetailStatus() {
        return OrderDetailStatus;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    /**
     * Setting 0 here lets the next getOriginalPrice replace it with UnitPrice.
     */
    public void setOriginalPrice(double originalPrice) {
        OriginalPrice = originalPrice;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setProcessingDate(Date processingDate) {
        ProcessingDate = processingDate;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantityRequest(double quantityRequest) {
        QuantityRequest = quantityRequest;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public int getSortInCheckProduct() {
        return sortInCheckProduct;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        TimeSlotID = timeSlotID;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUsedSalePriceByTimeSlot(boolean usedSalePriceByTimeSlot) {
        UsedSalePriceByTimeSlot = usedSalePriceByTimeSlot;
    }

    /**
     * Same field as ismHasChildren.
     */
    public boolean isHasChildren() {
        return mHasChildren;
    }

    public void setHasChildren(boolean mHasChildren) {
        this.mHasChildren = mHasChildren;
    }

    /**
     * A line counts as an addition whenever it has a non-empty addition ID.
     */
    public boolean isInventoryItemAddition() {
        return !TextUtils.isEmpty(InventoryItemAdditionID);
    }

    public boolean isRecentlySendKitchen() {
        return isRecentlySendKitchen;
    }

    public void setRecentlySendKitchen(boolean recentlySendKitchen) {
        this.isRecentlySendKitchen = recentlySendKitchen;
    }

    public boolean isSetPrintCheckOrderStatusTrue() {
        return isSetPrintCheckOrderStatusTrue;
    }

    public void setSetPrintCheckOrderStatusTrue(boolean setPrintCheckOrderStatusTrue) {
        this.isSetPrintCheckOrderStatusTrue = setPrintCheckOrderStatusTrue;
    }

    /**
     * Writes the same field as setIsChild.
     */
    public void setChild(boolean child) {
        IsChild = child;
    }

    /**
     * Writes the same field as setIsChildServed.
     */
    public void setChildServed(boolean childServed) {
        this.isChildServed = childServed;
    }

    public void setParentServed(boolean parentServed) {
        this.isParentServed = parentServed;
    }

    public void setMenu(boolean menu) {
        IsMenu = menu;
    }

    /**
     * Writes the same field as setIsSeftPrice.
     */
    public void setSeftPrice(boolean seftPrice) {
        IsSeftPrice = seftPrice;
    }

}
