/*
 * Holds one sales invoice line: the item, its quantity and prices, tax, promotion, voucher,
 * service-fee and allocation amounts, and check-in/check-out times for items charged by time. Four
 * int codes (edit mode, item type, promotion type, line type) each pair with an enum field. The
 * enum getter resolves that field lazily from the int and caches it, while the enum setter writes
 * both the enum and the int. Child lines are stored as a JSON string, parsed on demand into a
 * cached list, and turned into readable text by the two description methods. A few getters derive
 * their value instead of returning it as stored; predicates classify the line as parent, child,
 * addition, by-time or service fee; initSaInvoiceDetailExpressCash builds a ready-made line from a
 * price.
 */
package vn.com.cyretro.qlnh.object;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import cashdrawer.TextFormatter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.DisplayItemType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;

/**
 * Class mô tả một bản ghi trong SAInvoiceDetail table
 *
 */
public class SAInvoiceDetail {

    // Khi true => có bản ghi con
    transient boolean hasChildren;

    /**
     * Transient like hasChildren, so it is left out of Java serialization and out of Gson output
     * under Gson's default rules; it is only set through setPromotionParent and read through
     * isPromotionParent.
     */
    transient boolean isPromotionParent;

    /**
     * Unlike the flags around it this one is not transient, so it is serialized together with the
     * data fields.
     */
    private boolean isChecked;

    // Danh sách món con, parse từ ListChildDetail
    transient List<SAInvoiceDetailChild> listSAInvoiceDetailChild;

    /**
     * Chế độ sửa (giá trị của EEditMode)
     */
    private int EditMode;
    /**
     * Cached enum form of EditMode. It stays null until getEEditMode resolves it or setEEditMode
     * stores it, and setEEditMode is the only method that changes both values together.
     */
    private EditMode EEditMode;
    /**
     * "Mã" của Item khuyến mãi đã dùng
     */
    private String PromotionID;

    /**
     * ID của hóa đơn
     */
    private String RefID;

    /**
     * Số thứ tự
     */
    private int SortOrder;
    /**
     * Số tiền
     */
    private double Amount;

    /**
     * Số tiền trước thuế
     */
    private double PreTaxAmount;

    /**
     * Giá bán của sản phẩm trước khuyến mại
     */
    private double OriginalUnitPrice;
    /**
     * Giá xuất kho trên 1 đơn vị sản phẩm
     */
    private double OutwardPrice;
    private double OutwardAmount;

    /**
     * % thuế
     */
    @Nullable
    private Double TaxRate;

    private int NumPromotion;
    /**
     * Tên khuyến mại
     */
    private String PromotionName;
    /**
     * Int code that getEPromotionTypeSAInvoiceDetail reads to resolve the promotion enum;
     * initSaInvoiceDetailExpressCash sets it to 0.
     */
    private int PromotionType;

    /**
     * Giá
     */
    private double UnitPrice;

    /**
     * Số lượng
     */
    private double Quantity;
    private boolean IsSeftPrice;
    private transient boolean isChangeQuantity;
    // region MSSQL

    /// <summary>
    /// PK
    /// </summary>
    private String RefDetailID;

    /**
     * Cached enum for PromotionType, using the same lazy pattern as EEditMode. It is resolved once
     * from the int and then kept, even if setPromotionType later changes the int.
     */
    private PromotionWithInvitationType EPromotionTypeSAInvoiceDetail;
    /**
     * ID nhóm hàng hóa
     */
    private String InventoryItemCategoryID;
    /**
     * ID của mục hàng hóa cha.
     */
    private String ParentID;
    private String InventoryItemAdditionID;

    /**
     * ID món
     */
    private String ItemID;
    /**
     * Mã món hàng
     */
    private String InventoryItemCode;
    /**
     * Tên hiển thị trên hóa đơn
     */
    private String ItemName;
    /**
     * Tên không dấu
     */
    private String InventoryItemNameNonUnicode;
    private String ItemCategoryName; // Tên nhóm
    /**
     * The stored value is not what callers get back: getCategoryName recomputes it from the item
     * type on every call.
     */
    private String CategoryName;
    /**
     * Mã đơn vị tính
     */
    private String UnitID;
    /**
     * Tên đơn vị tính
     */
    private String UnitName;
    /**
     * Cached enum for InventoryItemType. getCategoryName reads it through getEInventoryItemType,
     * so its label follows whichever value was cached first.
     */
    private InventoryItemType EInventoryItemType;
    private int InventoryItemType;
    private boolean IsTakeAwayItem; // True: Mang về
    private String OrderDetailID;
    private String ListOrderDetailID;
    /**
     * Được tạo lúc
     */
    private Date CreatedDate;
    /**
     * Được tạo bởi
     */
    private String CreatedBy;
    /**
     * Được thay đổi lúc
     */
    private Date ModifiedDate;
    /**
     * Được thay đổi bởi
     */
    private String ModifiedBy;
    /**
     * Cached enum for RefDetailType. It is filled lazily by getERefDetailType, or together with
     * the int by setERefDetailType.
     */
    private RefDetailType ERefDetailType;

    private int RefDetailType;

    private boolean IsMenu; // true: trong thực đơn; false: ngoài thực đơn;

    private String TaxID; // (ID thuế GTGT)
    private String TaxDescription; // Tên hiển thị (Tên thuế GTGT)

    /**
     * JSON array text. getListSAInvoiceDetailChild parses it into listSAInvoiceDetailChild
     * whenever that list is null or empty.
     */
    private String ListChildDetail; // Các món con (JSON)

    private double TaxAmount; // Tiền thuế
    private double IncomeByItem; // Doanh thu theo sản phẩm
    private double IncomeByItemAfterTax;
    private double PromotionByItem; // Khuyến mại theo sản phẩm
    private double AmountByItem; // Thành tiền theo sản phẩm
    private double TotalQuantityByItem; // Số lượng
    private double AmountByItemAfterTax; // Thành tiền theo sản phẩm sau thuế

    private double QuantityConditionVoucher;                 // Số lượng thỏa điều kiện của voucher
    private double QuantityApplyVoucher;                     // Số lượng được hưởng voucher
    private double UnitPriceApplyVoucher;                    // Đơn giá áp dụng voucher
    private double AmountInVoucher;                          // Thành tiền trong voucher
    private double PromotionQuantityApply;
    private double UnitPriceApplyVoucherHaveAddition;        // Đơn giá gồm cả topping

    /**
     * Boxed Double, like TaxRate, ServiceAmount, TaxServiceAmount and AmountItemApplyServiceFee,
     * so these can hold null where the primitive amounts default to 0. Unboxing a null one throws
     * NullPointerException.
     */
    private Double ServiceRate;                              // Phần trăm phí dịch vụ
    private Double ServiceAmount;                            // Tiền của phí dịch vụ
    private double PromotionRate;                            // % khuyến mại
    private double ReturnQuantity;                           // Tổng số lượng đã trả
    private double TaxAmountOfPWD;                           // Tiền thuế của khách hàng PWD

    private boolean canApplyTimePricedPromotion;

    private double originQuantityItemByTime;

    private double PromotionOfStudent;
    private double PromotionOfPWD;
    private double PreTaxAmountBeforePromotion;
    private double PreTaxAmountOfPWD;

    private double AllocationAmountForTax;
    private double AllocationInvoicePromotionAmountAfterTax;
    private double AllocationPromoSABeforeTax;
    private double AllocationInvoicePromotionRate;

    private String descriptionItemByTime;
    private Date CheckIn;
    private Date CheckOut;
    /**
     * Both origin times must be non-null before isChangeTimeCheckInCheckOut can report a change.
     */
    private Date CheckInOrigin; // time gốc khi mới checkin
    private Date CheckOutOrigin; // time gốc khi mới checkout

    private Double TaxServiceAmount;
    private Double AmountItemApplyServiceFee;

    /**
     * Leaves every field at its default: numbers are 0, and strings, dates and enums are null.
     * getAmount therefore falls back to UnitPrice * Quantity until Amount is set.
     */
    public SAInvoiceDetail() {

    }

    /**
     * Khởi tạo dòng chi tiết tiền lẻ khách bỏ qua
     *
     * @return bản ghi chi tiết mới
     */
    public SAInvoiceDetail initSaInvoiceDetailExpressCash(Context context, String saInvoiceId, double price) {
        // Fills a fresh object and never reads or changes this instance, so any instance can be
        // used to call it.
        SAInvoiceDetail saInvoiceDetail = new SAInvoiceDetail();
        // One try block covers every setter, so a failure stops the steps after it. For example,
        // if the context is null, getString throws: RefDetailID, the type and RefID are already
        // set, but quantity, prices and edit mode stay at their defaults.
        try {
            saInvoiceDetail.setRefDetailID(UUID.randomUUID().toString());
            // Only the int code is set here. ERefDetailType stays null until getERefDetailType
            // resolves it on first use.
            saInvoiceDetail.setRefDetailType(vn.com.cyretro.qlnh.enums.RefDetailType.EXPRESS_CASH.getValue());
            saInvoiceDetail.setRefID(saInvoiceId);
            saInvoiceDetail.setItemName(context.getString(R.string.sa_invoice_detail_customer_ignore_express_cash));
            // The float overload is chosen, and 1.0F widens exactly to 1.0. With quantity 1 the
            // line total equals the price: price 500 gives UnitPrice 500 and Amount 500.
            saInvoiceDetail.setQuantity(1.0F);
            saInvoiceDetail.setUnitPrice(price);
            saInvoiceDetail.setAmount(price);
            saInvoiceDetail.setOutwardAmount(0.0);
            saInvoiceDetail.setOutwardPrice(0);
            saInvoiceDetail.setSeftPrice(false);
            saInvoiceDetail.setSortOrder(9999);
            saInvoiceDetail.setCreatedDate(CommonUtils.getCurrentGmtDate());
            saInvoiceDetail.setPromotionType(0);
            saInvoiceDetail.setInventoryItemType(0);
            // setEEditMode fills both the enum and the int EditMode, so either getter reads ADD.
            saInvoiceDetail.setEEditMode(vn.com.cyretro.qlnh.enums.EditMode.ADD);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Returned even after a logged failure, in which case it may be only partly filled.
        return saInvoiceDetail;
    }

    /**
     * Gets Amount.
     *
     * @return value of Amount
     */
    public double getAmount() {
        // Zero means "not set": the product is computed and stored, e.g. UnitPrice 25000 and
        // Quantity 2 give 50000. Once non-zero, the value is not refreshed when UnitPrice or
        // Quantity change later.
        if (Amount == 0.0) {
            Amount = UnitPrice * Quantity;
        }
        return Amount;
    }

    public void setAmount(double amount) {
        // Setting 0 brings back the fallback: the next getAmount returns UnitPrice * Quantity and
        // stores it.
        Amount = amount;
    }

    public String getCategoryName() {
        // CategoryName is overwritten from the item type on every call, so a value given to
        // setCategoryName is returned only until the next read. Labels come from string resources
        // through MyApplication.getAppContext(), so the application context must already be
        // available.
        switch (getEInventoryItemType()) {
            case DISH:
            case DISH_BY_GROUP:
            case DISH_BY_MATERIAL:
                CategoryName = MyApplication.getAppContext().getString(R.string.common_label_food);
                break;
            case DRINK:
            case DRINK_BOTTLED:
            case DRINK_BY_GROUP:
            case CONCOCTION:
                CategoryName = MyApplication.getAppContext().getString(R.string.common_label_drink);
                break;
            case COMBO:
                CategoryName = MyApplication.getAppContext().getString(R.string.common_label_combo);
                break;
            // Every item type not listed in the cases above gets the other-item label.
            default:
                CategoryName = MyApplication.getAppContext().getString(R.string.common_label_other_item);
                break;
        }
        return CategoryName;
    }

    /**
     * Whatever is set here is replaced on the next getCategoryName call.
     */
    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public EditMode getEEditMode() {
        // Resolved once from the int and then cached. Later setEditMode calls change only the int,
        // so set the int before this getter is first called, or use setEEditMode instead.
        if (EEditMode == null) {
            EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }

    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        // Keeps the enum and the int in step. The argument must be non-null because its value is
        // read.
        this.EditMode = EEditMode.getValue();
    }

    public InventoryItemType getEInventoryItemType() {
        if (EInventoryItemType == null) {
            // Resolved from the int only while no enum is cached; getCategoryName depends on this
            // result.
            EInventoryItemType = vn.com.cyretro.qlnh.enums.InventoryItemType.getInventoryItemType(InventoryItemType);
        }
        return EInventoryItemType;
    }

    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        this.EInventoryItemType = EInventoryItemType;
        // Writes both forms, so getEInventoryItemType and getInventoryItemType agree afterwards.
        this.InventoryItemType = EInventoryItemType.getValue();
    }

    public PromotionWithInvitationType getEPromotionTypeSAInvoiceDetail() {
        if (EPromotionTypeSAInvoiceDetail == null) {
            // The lookup uses the int PromotionType; the result is kept for all later calls.
            EPromotionTypeSAInvoiceDetail = PromotionWithInvitationType.getPromotionType(PromotionType);
        }
        return EPromotionTypeSAInvoiceDetail;
    }

    public void setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType EPromotionTypeSAInvoiceDetail) {
        this.EPromotionTypeSAInvoiceDetail = EPromotionTypeSAInvoiceDetail;
        // Updates the int code along with the enum so both read the same type.
        this.PromotionType = EPromotionTypeSAInvoiceDetail.getValue();
    }

    public RefDetailType getERefDetailType() {
        if (ERefDetailType == null) {
            // Lazily resolved from the int RefDetailType, e.g. after
            // initSaInvoiceDetailExpressCash, which sets only the int.
            ERefDetailType = vn.com.cyretro.qlnh.enums.RefDetailType.getRefDetailType(RefDetailType);
        }
        return ERefDetailType;
    }

    public void setERefDetailType(RefDetailType ERefDetailType) {
        this.ERefDetailType = ERefDetailType;
        // Keeps ERefDetailType and RefDetailType in step; a null argument throws when its value is
        // read.
        this.RefDetailType = ERefDetailType.getValue();
    }

    public void setPromotionRate(float promotionRate) {
        // Float overload: the value widens to double, so 0.1F is stored as 0.10000000149011612
        // rather than 0.1.
        PromotionRate = promotionRate;
    }

    public void setQuantity(float quantity) {
        // Chosen for float arguments such as 1.0F. Whole numbers and halves widen exactly; other
        // fractions keep float rounding.
        Quantity = quantity;
    }

    public void setPromotionRate(double promotionRate) {
        this.PromotionRate = promotionRate;
    }

    public void setQuantity(double quantity) {
        this.Quantity = quantity;
    }

    // check time
    public boolean isChangeTimeCheckInCheckOut(Date checkIn, Date checkOut) {
        try {
            if (CheckInOrigin != null && CheckOutOrigin != null) {
                // Reports a change only when both origin times are recorded and at least one given
                // time differs; e.g. origin 10:00–11:00 with a new checkOut of 11:30 gives true. A
                // null checkIn makes equals throw, and a null checkOut throws only when checkIn
                // equals its origin; either way the exception is logged and false is returned.
                if (!checkIn.equals(CheckInOrigin) || !checkOut.equals(CheckOutOrigin)) {
                    return true;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    // check time
    public boolean isChangeTimeCheckInCheckOut() {
        try {
            if (CheckInOrigin != null && CheckOutOrigin != null) {
                // Same test as the overload above, but against the stored CheckIn and CheckOut. If
                // one of them is null when reached, the exception is logged and false is returned.
                if (!CheckIn.equals(CheckInOrigin) || !CheckOut.equals(CheckOutOrigin)) {
                    return true;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    public double getAllocationAmountForTax() {
        return AllocationAmountForTax;
    }

    public void setAllocationAmountForTax(double allocationAmountForTax) {
        AllocationAmountForTax = allocationAmountForTax;
    }

    public double getAllocationInvoicePromotionAmountAfterTax() {
        return AllocationInvoicePromotionAmountAfterTax;
    }

    public void setAllocationInvoicePromotionAmountAfterTax(double allocationInvoicePromotionAmountAfterTax) {
        AllocationInvoicePromotionAmountAfterTax = allocationInvoicePromotionAmountAfterTax;
    }

    public double getAllocationInvoicePromotionRate() {
        return AllocationInvoicePromotionRate;
    }

    public void setAllocationInvoicePromotionRate(double allocationInvoicePromotionRate) {
        AllocationInvoicePromotionRate = allocationInvoicePromotionRate;
    }

    public double getAllocationPromoSABeforeTax() {
        return AllocationPromoSABeforeTax;
    }

    public void setAllocationPromoSABeforeTax(double allocationPromoSABeforeTax) {
        AllocationPromoSABeforeTax = allocationPromoSABeforeTax;
    }

    public double getAmountByItem() {
        return AmountByItem;
    }

    public void setAmountByItem(double amountByItem) {
        AmountByItem = amountByItem;
    }

    public double getAmountByItemAfterTax() {
        return AmountByItemAfterTax;
    }

    public void setAmountByItemAfterTax(double amountByItemAfterTax) {
        AmountByItemAfterTax = amountByItemAfterTax;
    }

    public double getAmountInVoucher() {
        return AmountInVoucher;
    }

    public void setAmountInVoucher(double amountInVoucher) {
        AmountInVoucher = amountInVoucher;
    }

    public Double getAmountItemApplyServiceFee() {
        return AmountItemApplyServiceFee;
    }

    public void setAmountItemApplyServiceFee(Double amountItemApplyServiceFee) {
        AmountItemApplyServiceFee = amountItemApplyServiceFee;
    }

    public boolean isCanApplyTimePricedPromotion() {
        return canApplyTimePricedPromotion;
    }

    public void setCanApplyTimePricedPromotion(boolean canApplyTimePricedPromotion) {
        this.canApplyTimePricedPromotion = canApplyTimePricedPromotion;
    }

    public boolean isChangeQuantity() {
        return isChangeQuantity;
    }

    public void setChangeQuantity(boolean changeQuantity) {
        isChangeQuantity = changeQuantity;
    }

    public Date getCheckIn() {
        return CheckIn;
    }

    public void setCheckIn(Date checkIn) {
        CheckIn = checkIn;
    }

    public Date getCheckInOrigin() {
        return CheckInOrigin;
    }

    public void setCheckInOrigin(Date checkInOrigin) {
        CheckInOrigin = checkInOrigin;
    }

    public Date getCheckOut() {
        return CheckOut;
    }

    public void setCheckOut(Date checkOut) {
        CheckOut = checkOut;
    }

    public Date getCheckOutOrigin() {
        return CheckOutOrigin;
    }

    public void setCheckOutOrigin(Date checkOutOrigin) {
        CheckOutOrigin = checkOutOrigin;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDescriptionItemByTime() {
        return descriptionItemByTime;
    }

    public void setDescriptionItemByTime(String descriptionItemByTime) {
        this.descriptionItemByTime = descriptionItemByTime;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        // Changes only the int. An EEditMode already cached by getEEditMode or setEEditMode keeps
        // its old value.
        EditMode = editMode;
    }

    /**
     * Its position among the accessors has no effect; it is read and written only through
     * getDescription and setDescription.
     */
    private String Description;

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public boolean isPromotionParent() {
        return isPromotionParent;
    }

    public double getIncomeByItem() {
        return IncomeByItem;
    }

    public void setIncomeByItem(double incomeByItem) {
        IncomeByItem = incomeByItem;
    }

    public double getIncomeByItemAfterTax() {
        return IncomeByItemAfterTax;
    }

    public void setIncomeByItemAfterTax(double incomeByItemAfterTax) {
        IncomeByItemAfterTax = incomeByItemAfterTax;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public String getInventoryItemNameNonUnicode() {
        return InventoryItemNameNonUnicode;
    }

    public void setInventoryItemNameNonUnicode(String inventoryItemNameNonUnicode) {
        InventoryItemNameNonUnicode = inventoryItemNameNonUnicode;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public void setInventoryItemType(int inventoryItemType) {
        // Changes only the int. getEInventoryItemType, and through it getCategoryName, keep using
        // any enum already cached.
        InventoryItemType = inventoryItemType;
    }

    public boolean isInventoryItemAddition() {
        // True when InventoryItemAdditionID is non-null and non-empty, since TextUtils.isEmpty
        // treats null and the empty string alike.
        return !TextUtils.isEmpty(InventoryItemAdditionID);
    }

    public boolean isAdditionZeroPrice() {
        // Uses the raw Quantity * UnitPrice, not getAmount, so a stored Amount has no effect. For
        // example, an addition with UnitPrice 0 and Quantity 3 counts as zero-price; a line
        // without an addition ID never does.
        return isInventoryItemAddition() && Quantity * UnitPrice == 0.0;
    }

    public boolean isItemByTime() {
        // Only CheckIn is tested, so a by-time line may still have a null CheckOut.
        return CheckIn != null;
    }

    public String getItemCategoryName() {
        return ItemCategoryName;
    }

    public void setItemCategoryName(String itemCategoryName) {
        ItemCategoryName = itemCategoryName;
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

    public String getListChildDetail() {
        return ListChildDetail;
    }

    public String getListChildDescription() {
        // Going through the getter lets the list be parsed from ListChildDetail first. No children
        // gives null, not an empty string.
        List<SAInvoiceDetailChild> listChild = getListSAInvoiceDetailChild();
        if (listChild == null || listChild.isEmpty()) {
            return null;
        }
        StringBuilder description = new StringBuilder();
        for (int i = 0; i < listChild.size(); i++) {
            // Each child becomes "name: quantity" plus " unit" when a unit name exists, e.g.
            // children Coke 2 can and Ice 3 with no unit give "Coke: 2 can, Ice: 3".
            SAInvoiceDetailChild line = listChild.get(i);
            description.append(line.getItemName());
            description.append(": ");
            double quantity = line.getQuantity();
            // Whole quantities print without a decimal part through the int cast, so 2.0 prints as
            // 2; other quantities go through CommonUtils.formatFixedDecimals.
            if (CommonUtils.isWholeNumber(quantity)) {
                description.append((int) quantity);
            } else {
                description.append(CommonUtils.formatFixedDecimals(quantity));
            }
            if (!TextUtils.isEmpty(line.getUnitName())) {
                description.append(" ");
                description.append(line.getUnitName());
            }
            // The separator is added only between entries, so the text never ends with a comma.
            if (i != listChild.size() - 1) {
                description.append(", ");
            }
        }
        return description.toString();
    }

    public String getListChildDescription(DisplayItemType displayItemType) {
        // Same layout and null rule as the overload above; only the name part differs.
        List<SAInvoiceDetailChild> listChild = getListSAInvoiceDetailChild();
        if (listChild == null || listChild.isEmpty()) {
            return null;
        }
        StringBuilder description = new StringBuilder();
        for (int i = 0; i < listChild.size(); i++) {
            SAInvoiceDetailChild line = listChild.get(i);
            // tên món hiển thị theo kiểu hiển thị (mã và/hoặc tên)
            description.append(TextFormatter.formatItemName(displayItemType, line.getInventoryItemCode(), line.getItemName()));
            description.append(": ");
            double quantity = line.getQuantity();
            if (CommonUtils.isWholeNumber(quantity)) {
                description.append((int) quantity);
            } else {
                description.append(CommonUtils.formatFixedDecimals(quantity));
            }
            if (!TextUtils.isEmpty(line.getUnitName())) {
                description.append(" ");
                description.append(line.getUnitName());
            }
            if (i != listChild.size() - 1) {
                description.append(", ");
            }
        }
        return description.toString();
    }

    /**
     * Danh sách món con, parse từ ListChildDetail nếu chưa có
     *
     * @return danh sách món con
     */
    public List<SAInvoiceDetailChild> getListSAInvoiceDetailChild() {
        // Parsing runs when the cached list is null or empty. A list set through
        // setListSAInvoiceDetailChild is therefore kept only if it is non-empty, and an empty JSON
        // array is parsed again on every call.
        if (listSAInvoiceDetailChild == null || listSAInvoiceDetailChild.isEmpty()) {
            try {
                // Without JSON text the cache is returned unchanged, which may be null or an empty
                // list.
                if (!TextUtils.isEmpty(ListChildDetail)) {
                    // TypeToken keeps the generic element type, so Gson builds
                    // SAInvoiceDetailChild objects rather than generic maps.
                    Type listType = new TypeToken<List<SAInvoiceDetailChild>>() {
                    }.getType();
                    listSAInvoiceDetailChild = GsonHelper.getDefaultGson().fromJson(ListChildDetail, listType);
                }
            } catch (Exception ex) {
                // A parse failure is only logged, and the previous cache value is returned.
                CommonUtils.logException(ex);
            }
        }
        return listSAInvoiceDetailChild;
    }

    public void setListSAInvoiceDetailChild(List<SAInvoiceDetailChild> listSAInvoiceDetailChild) {
        // Changes only the cache; ListChildDetail keeps its old JSON.
        this.listSAInvoiceDetailChild = listSAInvoiceDetailChild;
    }

    public void setListChildDetail(String listChildDetail) {
        // Does not clear the cache, so a non-empty list already parsed or set is still returned
        // until it is replaced.
        ListChildDetail = listChildDetail;
    }

    public String getListOrderDetailID() {
        return ListOrderDetailID;
    }

    public void setListOrderDetailID(String listOrderDetailID) {
        ListOrderDetailID = listOrderDetailID;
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

    public boolean isMenu() {
        return IsMenu;
    }

    public void setMenu(boolean menu) {
        IsMenu = menu;
    }

    public int getNumPromotion() {
        return NumPromotion;
    }

    public void setNumPromotion(int numPromotion) {
        NumPromotion = numPromotion;
    }

    public double getOriginQuantityItemByTime() {
        return originQuantityItemByTime;
    }

    public void setOriginQuantityItemByTime(double originQuantityItemByTime) {
        this.originQuantityItemByTime = originQuantityItemByTime;
    }

    public double getOriginalUnitPrice() {
        return OriginalUnitPrice;
    }

    public void setOriginalUnitPrice(double originalUnitPrice) {
        OriginalUnitPrice = originalUnitPrice;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
    }

    public double getOutwardAmount() {
        return OutwardAmount;
    }

    public void setOutwardAmount(double outwardAmount) {
        OutwardAmount = outwardAmount;
    }

    public double getOutwardPrice() {
        return OutwardPrice;
    }

    public void setOutwardPrice(double outwardPrice) {
        OutwardPrice = outwardPrice;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public double getPreTaxAmount() {
        return PreTaxAmount;
    }

    public void setPreTaxAmount(double preTaxAmount) {
        PreTaxAmount = preTaxAmount;
    }

    public double getPreTaxAmountBeforePromotion() {
        return PreTaxAmountBeforePromotion;
    }

    public void setPreTaxAmountBeforePromotion(double preTaxAmountBeforePromotion) {
        PreTaxAmountBeforePromotion = preTaxAmountBeforePromotion;
    }

    public double getPreTaxAmountOfPWD() {
        return PreTaxAmountOfPWD;
    }

    public void setPreTaxAmountOfPWD(double preTaxAmountOfPWD) {
        PreTaxAmountOfPWD = preTaxAmountOfPWD;
    }

    public double getPromotionByItem() {
        return PromotionByItem;
    }

    public void setPromotionByItem(double promotionByItem) {
        PromotionByItem = promotionByItem;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public double getPromotionOfPWD() {
        return PromotionOfPWD;
    }

    public void setPromotionOfPWD(double promotionOfPWD) {
        PromotionOfPWD = promotionOfPWD;
    }

    public double getPromotionOfStudent() {
        return PromotionOfStudent;
    }

    public void setPromotionOfStudent(double promotionOfStudent) {
        PromotionOfStudent = promotionOfStudent;
    }

    public void setPromotionParent(boolean promotionParent) {
        isPromotionParent = promotionParent;
    }

    public double getPromotionQuantityApply() {
        return PromotionQuantityApply;
    }

    public void setPromotionQuantityApply(double promotionQuantityApply) {
        PromotionQuantityApply = promotionQuantityApply;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public int getPromotionType() {
        // Only the int is returned here; the enum form comes from
        // getEPromotionTypeSAInvoiceDetail.
        return PromotionType;
    }

    public void setPromotionType(int promotionType) {
        // Changes only the int; an enum already cached by getEPromotionTypeSAInvoiceDetail stays
        // as it was.
        PromotionType = promotionType;
    }

    public double getQuantity() {
        return Quantity;
    }

    public double getQuantityApplyVoucher() {
        return QuantityApplyVoucher;
    }

    public void setQuantityApplyVoucher(double quantityApplyVoucher) {
        QuantityApplyVoucher = quantityApplyVoucher;
    }

    public double getQuantityConditionVoucher() {
        return QuantityConditionVoucher;
    }

    public void setQuantityConditionVoucher(double quantityConditionVoucher) {
        QuantityConditionVoucher = quantityConditionVoucher;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public int getRefDetailType() {
        return RefDetailType;
    }

    public void setRefDetailType(int refDetailType) {
        // Changes only the int; an ERefDetailType already cached is not refreshed.
        RefDetailType = refDetailType;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    public void setReturnQuantity(double returnQuantity) {
        ReturnQuantity = returnQuantity;
    }

    public boolean isSeftPrice() {
        return IsSeftPrice;
    }

    public void setSeftPrice(boolean seftPrice) {
        IsSeftPrice = seftPrice;
    }

    public Double getServiceAmount() {
        return ServiceAmount;
    }

    public void setServiceAmount(Double serviceAmount) {
        ServiceAmount = serviceAmount;
    }

    public Double getServiceRate() {
        return ServiceRate;
    }

    public void setServiceRate(Double serviceRate) {
        ServiceRate = serviceRate;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public boolean isParent() {
        // A line with a null or empty ParentID counts as top level.
        return TextUtils.isEmpty(ParentID);
    }

    public boolean isChild(SAInvoiceDetail detail) {
        // Matches when this line's ParentID equals the other line's RefDetailID. TextUtils.equals
        // treats two nulls as equal, so a top-level line with a null ParentID matches a detail
        // whose RefDetailID is null. The argument must be non-null.
        return TextUtils.equals(ParentID, detail.getRefDetailID());
    }

    public boolean isServiceFee() {
        // Both RefID and RefDetailID must equal these fixed identifiers. Calling equals on the
        // literals means null fields give false instead of throwing.
        return "11111111-1111-1111-1111-111111111111".equals(RefID)
                && "00000000-0000-0000-0000-000000000000".equals(RefDetailID);
    }

    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public void setTakeAwayItem(boolean takeAwayItem) {
        IsTakeAwayItem = takeAwayItem;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public double getTaxAmountOfPWD() {
        return TaxAmountOfPWD;
    }

    public void setTaxAmountOfPWD(double taxAmountOfPWD) {
        TaxAmountOfPWD = taxAmountOfPWD;
    }

    public String getTaxDescription() {
        return TaxDescription;
    }

    public void setTaxDescription(String taxDescription) {
        TaxDescription = taxDescription;
    }

    public String getTaxID() {
        return TaxID;
    }

    public void setTaxID(String taxID) {
        TaxID = taxID;
    }

    public Double getTaxRate() {
        // May return null: TaxRate is a boxed, nullable Double.
        return TaxRate;
    }

    public void setTaxRate(Double taxRate) {
        TaxRate = taxRate;
    }

    public Double getTaxServiceAmount() {
        return TaxServiceAmount;
    }

    public void setTaxServiceAmount(Double taxServiceAmount) {
        TaxServiceAmount = taxServiceAmount;
    }

    public double getTotalQuantityByItem() {
        return TotalQuantityByItem;
    }

    public void setTotalQuantityByItem(double totalQuantityByItem) {
        TotalQuantityByItem = totalQuantityByItem;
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

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        // getAmount and isAdditionZeroPrice read this together with Quantity, but a non-zero
        // Amount that is already cached is not recomputed from a new price.
        UnitPrice = unitPrice;
    }

    public double getUnitPriceApplyVoucher() {
        return UnitPriceApplyVoucher;
    }

    public void setUnitPriceApplyVoucher(double unitPriceApplyVoucher) {
        UnitPriceApplyVoucher = unitPriceApplyVoucher;
    }

    public double getUnitPriceApplyVoucherHaveAddition() {
        return UnitPriceApplyVoucherHaveAddition;
    }

    public void setUnitPriceApplyVoucherHaveAddition(double unitPriceApplyVoucherHaveAddition) {
        UnitPriceApplyVoucherHaveAddition = unitPriceApplyVoucherHaveAddition;
    }
    // endregion MSSQL
}
