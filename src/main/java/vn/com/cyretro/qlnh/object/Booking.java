/*
 * Holds a table booking: customer, time range, deposit, tables, requests and ordered items, plus
 * audit fields. Booking status and edit mode are stored as ints. Each also has an enum view cached
 * in a transient field: setting the int clears the cache, and setting the enum rewrites the int.
 * Deposit changes are appended to a JSON list kept as a String in HistoryDeposit. Bookings order
 * by FromTime, and a missing FromTime counts as 0.
 */
package vn.com.cyretro.qlnh.object;

import android.text.TextUtils;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.common.GsonHelper;

import java.util.Date;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.EditMode;

/**
 * A table booking. Bookings sort by their start time.
 */
public class Booking implements Comparable<Booking> {
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String CashierEmployeeID;
    private String BookingID;
    private boolean IsBookingChanged;
    private boolean IsAllowStoreDinningInOrderTemp;
    /**
     * Transient, so it is left out of Java serialization and, by default, out of Gson output; only
     * the int BookingStatus is persisted. It is rebuilt on demand by getEBookingStatus.
     */
    private transient BookingStatus EBookingStatus;
    private double DepositAmount;
    private int NumberOfPeople;
    /**
     * This field shares its name with the BookingStatus enum. Where an expression is expected the
     * name means this field, so code in this class reaches the enum through its full package name.
     */
    private int BookingStatus;
    private Date FromTime;
    private Date ToTime;
    private String CustomerName;
    private String CustomerTel;
    private String TableName;
    private boolean IsChangeInforOrder;
    private int DepositRefType;
    private String CustomerID;
    private String DepositRefID;
    private String BookingNo;
    private String RequestMeal;
    private String RequestOther;
    private String RequestKitchenBar;
    private int EditMode;
    /**
     * A transient cache of the EditMode int, rebuilt on demand by getEEditMode.
     */
    private transient EditMode EEditMode;
    private Date BookingDate;
    private double TotalAmount;
    private String EmployeeID;
    private String TimeSlotID;
    private String OrderID;
    /**
     * A String field that shares its name with the HistoryDeposit class. In expressions the name
     * means this field; as a type it means the class.
     */
    private String HistoryDeposit;
    private int EnableSendKitchen;
    private String TableList;
    private String PaymentDescription;
    private boolean IsArrangedTable;
    private boolean IsOrderFood;
    private String ListItemCode;
    private String ListItemName;
    private String ListItemNameNonUnicode;
    private boolean IsInventoryItemUnitPriceIncludedVAT;
    private String DinningList;
    private String BranchID;
    private String TableNameShowed;

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String BookingID) {
        this.BookingID = BookingID;
    }

    public boolean isBookingChanged() {
        return IsBookingChanged;
    }

    public boolean isAllowStoreDinningInOrderTemp() {
        return IsAllowStoreDinningInOrderTemp;
    }

    public void setAllowStoreDinningInOrderTemp(boolean IsAllowStoreDinningInOrderTemp) {
        this.IsAllowStoreDinningInOrderTemp = IsAllowStoreDinningInOrderTemp;
    }

    /**
     * Resolves lazily by scanning every enum value for one whose getValue equals the int. For
     * example, with BookingStatus 2, the member whose value is 2 is cached. If several members
     * match, the last one wins. If none matches, null is returned and the scan runs again on the
     * next call.
     */
    public BookingStatus getEBookingStatus() {
        if (EBookingStatus == null) {
            for (BookingStatus item : vn.com.cyretro.qlnh.enums.BookingStatus.values()) {
                if (item.getValue() == BookingStatus) {
                    EBookingStatus = item;
                }
            }
        }
        return EBookingStatus;
    }

    /**
     * Passing null clears the cache but leaves the int as it was, so the next get resolves from
     * the old int again.
     */
    public void setEBookingStatus(BookingStatus EBookingStatus) {
        this.EBookingStatus = EBookingStatus;
        if (EBookingStatus != null) {
            BookingStatus = EBookingStatus.getValue();
        }
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(double DepositAmount) {
        this.DepositAmount = DepositAmount;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int NumberOfPeople) {
        this.NumberOfPeople = NumberOfPeople;
    }

    public int getBookingStatus() {
        return BookingStatus;
    }

    /**
     * Clears the cache so that the next getEBookingStatus resolves from the new int instead of
     * returning a stale enum.
     */
    public void setBookingStatus(int BookingStatus) {
        this.BookingStatus = BookingStatus;
        this.EBookingStatus = null;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public void setFromTime(Date FromTime) {
        this.FromTime = FromTime;
    }

    public Date getToTime() {
        return ToTime;
    }

    public void setToTime(Date ToTime) {
        this.ToTime = ToTime;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String CustomerTel) {
        this.CustomerTel = CustomerTel;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String TableName) {
        this.TableName = TableName;
    }

    public boolean isChangeInforOrder() {
        return IsChangeInforOrder;
    }

    public void setChangeInforOrder(boolean IsChangeInforOrder) {
        this.IsChangeInforOrder = IsChangeInforOrder;
    }

    public int getDepositRefType() {
        return DepositRefType;
    }

    public void setDepositRefType(int DepositRefType) {
        this.DepositRefType = DepositRefType;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public String getDepositRefID() {
        return DepositRefID;
    }

    public void setDepositRefID(String DepositRefID) {
        this.DepositRefID = DepositRefID;
    }

    public String getBookingNo() {
        return BookingNo;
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

    public String getRequestKitchenBar() {
        return RequestKitchenBar;
    }

    public void setRequestKitchenBar(String RequestKitchenBar) {
        this.RequestKitchenBar = RequestKitchenBar;
    }

    public int getEditMode() {
        return EditMode;
    }

    /**
     * Clears the cached enum so that getEEditMode resolves the new value.
     */
    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
        this.EEditMode = null;
    }

    /**
     * Resolves through EditMode.getEditMode. A null result is not kept, so the lookup runs again
     * on each call until it returns a value.
     */
    public EditMode getEEditMode() {
        if (EEditMode == null) {
            EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }

    /**
     * As with setEBookingStatus, null only clears the cache and keeps the int.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        if (EEditMode != null) {
            EditMode = EEditMode.getValue();
        }
    }

    public Date getBookingDate() {
        return BookingDate;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String TimeSlotID) {
        this.TimeSlotID = TimeSlotID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getHistoryDeposit() {
        return HistoryDeposit;
    }

    public int getEnableSendKitchen() {
        return EnableSendKitchen;
    }

    public String getTableList() {
        return TableList;
    }

    public String getPaymentDescription() {
        return PaymentDescription;
    }

    public void setPaymentDescription(String PaymentDescription) {
        this.PaymentDescription = PaymentDescription;
    }

    public boolean getIsArrangedTable() {
        return IsArrangedTable;
    }

    public void setIsArrangedTable(boolean IsArrangedTable) {
        this.IsArrangedTable = IsArrangedTable;
    }

    public boolean isOrderFood() {
        return IsOrderFood;
    }

    public void setOrderFood(boolean IsOrderFood) {
        this.IsOrderFood = IsOrderFood;
    }

    public String getListItemCode() {
        return ListItemCode;
    }

    public String getListItemName() {
        return ListItemName;
    }

    public String getListItemNameNonUnicode() {
        return ListItemNameNonUnicode;
    }

    public boolean isInventoryItemUnitPriceIncludedVAT() {
        return IsInventoryItemUnitPriceIncludedVAT;
    }

    public void setInventoryItemUnitPriceIncludedVAT(boolean IsInventoryItemUnitPriceIncludedVAT) {
        this.IsInventoryItemUnitPriceIncludedVAT = IsInventoryItemUnitPriceIncludedVAT;
    }

    public String getDinningList() {
        return DinningList;
    }

    public void setDinningList(String DinningList) {
        this.DinningList = DinningList;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public String getTableNameShowed() {
        return TableNameShowed;
    }

    public void setBookingDate(Date BookingDate) {
        this.BookingDate = BookingDate;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setCashierEmployeeID(String CashierEmployeeID) {
        this.CashierEmployeeID = CashierEmployeeID;
    }

    /**
     * Adds one change of the deposit to the history, which is kept as a JSON list in
     * HistoryDeposit.
     */
    public void updateHistoryDeposit(double amount) {
        // When HistoryDeposit is null or empty, parsing is skipped and a new list is used.
        // Malformed JSON makes Gson throw, and nothing here catches it, so the exception reaches
        // the caller.
        List<HistoryDeposit> histories = null;
        if (!TextUtils.isEmpty(HistoryDeposit)) {
            histories = GsonHelper.getGson().fromJson(HistoryDeposit, new TypeToken<List<HistoryDeposit>>() {
            }.getType());
        }
        // Also covers JSON that parses to null, such as the literal null, so the add below never
        // sees a null list.
        if (histories == null) {
            histories = new ArrayList<>();
        }
        // Each call appends one entry and never edits earlier ones. For example, starting from an
        // empty field, two calls leave a JSON array with two entries.
        histories.add(new HistoryDeposit(amount));
        // The whole list is serialized again and replaces the previous string.
        HistoryDeposit = GsonHelper.getGson().toJson(histories);
    }

    public void setTotalAmount(double TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    @Override
    public int compareTo(Booking other) {
        // A null FromTime counts as 0 ms, so bookings with no start time sort before any booking
        // with a later start time. Long.compare avoids the overflow that subtracting the two times
        // could cause. For example, 1000 against 2000 gives a negative result. A null other throws
        // NullPointerException.
        long mine = FromTime == null ? 0 : FromTime.getTime();
        long theirs = other.FromTime == null ? 0 : other.FromTime.getTime();
        return Long.compare(mine, theirs);
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }
}
