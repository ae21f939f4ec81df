package vn.com.cyretro.qlnh.object;

import android.text.TextUtils;

import java.util.Date;

import vn.com.cyretro.qlnh.enums.BookingDetailStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.CourseType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintKitchenBarBase;

/**
 * Chi tiết bán hàng
 */
public class BookingDetail {

    /**
     * Tên món
     */
    private String ItemName;

    /**
     * Id Chi tiết bán hàng
     */
    private String BookingDetailID;

    /**
     * Id Hóa đơn bán hang
     */
    private String BookingID;

    /**
     * Id hàng hóa
     */
    private String ItemID;

    /**
     * Khi thêm món kèm với món khác thì cập nhật cho chọn dòng chứa mã
     */
    private String ParentID;

    /**
     * Id món thêm
     */
    private String InventoryItemAdditionID;

    /**
     * Id đơn vị tính
     */
    private String UnitID;

    /**
     * Số lượng
     */
    private double Quantity;

    /**
     * Ghi chú trong sổ chi tiết
     */
    private String Description;

    /**
     * Trạng thái chi tiết bán hàng
     */
    private int BookingDetailStatus;

    /**
     * Trạng thái chi tiết bán hàng enum
     */
    private BookingDetailStatus eBookingDetailStatus;

    /**
     * Thứ tự sắp xếp
     */
    private int SortOrder;

    /**
     * Ngày tạo
     */
    private Date CreatedDate;

    /**
     * Người tạo
     */
    private String CreatedBy;

    /**
     * Ngày sửa
     */
    private Date ModifiedDate;

    /**
     * Người sửa
     */
    private String ModifiedBy;

    /**
     * Khu vực phục vụ
     */
    private String AreaServiceID;

    /**
     * Khóa chính báo bếp
     */
    private String PrintKitchenBarID;

    /**
     * Khóa chính báo lại bếp
     */
    private String ReprintKitchenBarID;

    /**
     * Khóa chính báo bếp khác
     */
    private String OtherPrintKitchenBarID;

    /**
     * Giá
     */
    private double Price;

    /**
     * Thành tiền
     */
    private double Amount;

    /**
     * Số lượng đã làm
     */
    private double CookedQuantity;

    /**
     * Số lượng đang làm
     */
    private double CookingQuantity;

    /**
     * Đơn giá
     */
    private double UnitPrice;

    /**
     * Tên đơn vị
     */
    private String UnitName;

    /**
     *  Kho bếp chế biến hàng hoá
     */
    private String InventoryItemKitchenID;

    /**
     *  Giá gốc
     */
    private double OriginalPrice;

    /**
     * Tên hàng hoá
     */
    private String InventoryItemName;

    /**
     * Tên hàng hoá cho bếp
     */
    private String InventoryItemNameForKitchen;

    /**
     * Mã hàng hoá
     */
    private String InventoryItemCode;

    /**
     * Danh sách id bếp
     */
    private String ListKitchenID;

    /**
     * Mã ID hàng hoá gốc khi thay đổi chi tiết món
     */
    private String OriginalItemID;

    /**
     * Có phải thực đơn không
     */
    private boolean IsMenu;

    /**
     * Kiểu loại hàng hoá
     */
    private int InventoryItemType;

    /**
     *  Kiểu loại ban đầu
     */
    private int InventoryItemTypeOrigin;

    /**
     * trạng thái sửa
     */
    private int EditMode;

    /**
     *  Thời điểm cho chế biến
     */
    private int CourseType;

    /**
     * Trạng thái in
     */
    private boolean PrintStatus;

    /**
     * Trạng thái báo lại bếp
     */
    private boolean IsReprint;

    /**
     * Số lần báo lại bếp
     */
    private int ReprintCount;

    /**
     * Ngày chế biến
     */
    private Date ProcessingDate;

    /**
     * Số lượng món đã phục vụ
     */
    private double ServedQuantity;

    /**
     * Id thiết bị
     */
    private String DeviceID;

    /**
     *  Tên người gọi báo bếp hoặc báo lại bếp
     */
    private String SenderName;

    /**
     * Tên người huỷ món
     */
    private String CancelName;

    /**
     * Tên người gọi báo lại bếp
     */
    private String ResenderName;

    /**
     * Nhóm gọi báo bếp
     */
    private String SendKitchenBarGroupID;

    /**
     * Thời gian gọi bếp
     */
    private Date SendKitchenBarDate;

    /**
     * Phân biệt gọi báo bếp lần thứ mấy
     */
    private int TimesToSendKitchenInOrder;

    /**
     * Đối tượng lich sử báo lại bếp
     */
    private ReprintHistoryBase reprintHistoryBase;

    /**
     * Đối tượng lich báo lại bếp
     */
    private ReprintKitchenBarBase reprintKitchenBarBase;

    /**
     * Kiểm tra đây có phải con của đối tượng truyền vào không
     * @param BookingDetail
     * @return checked ?
     */
    public boolean isChild(BookingDetail BookingDetail) {
        // Matches when this line's ParentID equals the other line's BookingDetailID;
        // a top-level line with no ParentID is never a child. A null argument throws
        // NullPointerException here.
        if (ParentID != null && TextUtils.equals(ParentID,BookingDetail.getBookingDetailID())){
            return true;
        }
        return false;
    }
    /**
     * Kiểm tra đây có phải item cha không
     * @return isParent ?
     */
    public boolean isParent() {
        // Only a null ParentID marks a parent; an empty ParentID string is not null, so such a
        // line is treated as a child.
        return ParentID == null;
    }

    public String getItemName() {
        return ItemName;
    }

    public double getQuantity() {
        return Quantity;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public double getAmount() {
        return Amount;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public String getInventoryItemKitchenID() {
        return InventoryItemKitchenID;
    }

    public void setInventoryItemKitchenID(String inventoryItemKitchenID) {
        InventoryItemKitchenID = inventoryItemKitchenID;
    }

    public String getBookingDetailID() {
        return BookingDetailID;
    }

    public void setBookingDetailID(String bookingDetailID) {
        BookingDetailID = bookingDetailID;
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

    public int getBookingDetailStatus() {
        return BookingDetailStatus;
    }

    public void setBookingDetailStatus(int bookingDetailStatus) {
        BookingDetailStatus = bookingDetailStatus;
        eBookingDetailStatus = null;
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

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public String getPrintKitchenBarID() {
        return PrintKitchenBarID;
    }

    public void setPrintKitchenBarID(String printKitchenBarID) {
        PrintKitchenBarID = printKitchenBarID;
    }

    public String getReprintKitchenBarID() {
        return ReprintKitchenBarID;
    }

    public void setReprintKitchenBarID(String reprintKitchenBarID) {
        ReprintKitchenBarID = reprintKitchenBarID;
    }

    public String getOtherPrintKitchenBarID() {
        return OtherPrintKitchenBarID;
    }

    public void setOtherPrintKitchenBarID(String otherPrintKitchenBarID) {
        OtherPrintKitchenBarID = otherPrintKitchenBarID;
    }

    public double getCookedQuantity() {
        return CookedQuantity;
    }

    public void setCookedQuantity(double cookedQuantity) {
        CookedQuantity = cookedQuantity;
    }

    public double getCookingQuantity() {
        return CookingQuantity;
    }

    public void setCookingQuantity(double cookingQuantity) {
        CookingQuantity = cookingQuantity;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public String getOriginalItemID() {
        return OriginalItemID;
    }

    public void setOriginalItemID(String originalItemID) {
        OriginalItemID = originalItemID;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        OriginalPrice = originalPrice;
    }

    public String getListKitchenID() {
        return ListKitchenID;
    }

    public void setListKitchenID(String listKitchenID) {
        ListKitchenID = listKitchenID;
    }

    public boolean isMenu() {
        return IsMenu;
    }

    public void setMenu(boolean menu) {
        IsMenu = menu;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public CourseType getECourseType() {
        // The enum is looked up once and cached; a later setCourseType(int) changes only the int
        // field, so this getter keeps returning the old enum until setECourseType is called.
        if(ECourseType == null){
            ECourseType = vn.com.cyretro.qlnh.enums.CourseType.getCourseType(CourseType);
        }
        return ECourseType;
    }

    public void setECourseType(CourseType ECourseType) {
        this.ECourseType = ECourseType;
        // Keeps the int field in step with the enum so code that reads getCourseType sees the same
        // value; a null argument throws NullPointerException after the cache has already been
        // assigned.
        CourseType = ECourseType.getValue();
    }

    public InventoryItemType getEInventoryItemType() {
        // Cached on first read; setInventoryItemType(int) afterwards does not reset this cache, so
        // the enum and int can disagree.
        if(EInventoryItemType == null){
            EInventoryItemType = vn.com.cyretro.qlnh.enums.InventoryItemType.getInventoryItemType(InventoryItemType);
        }
        return EInventoryItemType;
    }

    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        this.EInventoryItemType = EInventoryItemType;
        // Writes the int form back so both representations match; passing null throws after the
        // cached enum is already set to null.
        InventoryItemType = EInventoryItemType.getValue();
    }

    public int getInventoryItemTypeOrigin() {
        return InventoryItemTypeOrigin;
    }

    public void setInventoryItemTypeOrigin(int inventoryItemTypeOrigin) {
        InventoryItemTypeOrigin = inventoryItemTypeOrigin;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public EditMode getEEditMode() {
        // Cached lazily from the int EditMode; setEditMode(int) does not clear it, so call
        // setEEditMode when both forms must change.
        if (EEditMode == null) {
            EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }

    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        // Updates the int form together with the enum; a null argument fails here with the cache
        // already cleared to null.
        EditMode = EEditMode.getValue();
    }


    public int getCourseType() {
        return CourseType;
    }

    public void setCourseType(int courseType) {
        CourseType = courseType;
    }

    /**
     * Cache for getECourseType; null means not yet derived from the int CourseType.
     */
    private CourseType ECourseType;

    private InventoryItemType EInventoryItemType;

    private EditMode EEditMode;

    public boolean isPrintStatus() {
        return PrintStatus;
    }

    public void setPrintStatus(boolean printStatus) {
        PrintStatus = printStatus;
    }

    public boolean isReprint() {
        return IsReprint;
    }

    public void setReprint(boolean reprint) {
        IsReprint = reprint;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }

    public double getServedQuantity() {
        return ServedQuantity;
    }

    public void setServedQuantity(double servedQuantity) {
        ServedQuantity = servedQuantity;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void seteBookingDetailStatus(BookingDetailStatus eBookingDetailStatus) {
        // Sets both the enum and the int status together; null throws NullPointerException on
        // getValue after the enum field is already null.
        this.eBookingDetailStatus = eBookingDetailStatus;
        BookingDetailStatus = eBookingDetailStatus.getValue();
    }

    public BookingDetailStatus geteBookingDetailStatus() {
        // Derived from the int status only when no enum is cached; setBookingDetailStatus(int)
        // clears the cached enum.
        if (eBookingDetailStatus == null) {
            eBookingDetailStatus = vn.com.cyretro.qlnh.enums.BookingDetailStatus.getBookingDetailStatus(BookingDetailStatus);
        }
        return eBookingDetailStatus;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getCancelName() {
        return CancelName;
    }

    public void setCancelName(String cancelName) {
        CancelName = cancelName;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }

    public String getSendKitchenBarGroupID() {
        return SendKitchenBarGroupID;
    }

    public void setSendKitchenBarGroupID(String sendKitchenBarGroupID) {
        SendKitchenBarGroupID = sendKitchenBarGroupID;
    }

    public Date getSendKitchenBarDate() {
        return SendKitchenBarDate;
    }

    public void setSendKitchenBarDate(Date sendKitchenBarDate) {
        SendKitchenBarDate = sendKitchenBarDate;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public void setTimesToSendKitchenInOrder(int timesToSendKitchenInOrder) {
        TimesToSendKitchenInOrder = timesToSendKitchenInOrder;
    }

    public ReprintHistoryBase getReprintHistoryBase() {
        return reprintHistoryBase;
    }

    public void setReprintHistoryBase(ReprintHistoryBase reprintHistoryBase) {
        this.reprintHistoryBase = reprintHistoryBase;
    }

    /**
     * The accessor names drop the "Base" suffix of the field they read and write.
     */
    public ReprintKitchenBarBase getReprintKitchenBar() {
        return reprintKitchenBarBase;
    }

    public void setReprintKitchenBar(ReprintKitchenBarBase reprintKitchenBarBase) {
        this.reprintKitchenBarBase = reprintKitchenBarBase;
    }

    /**
     * Khởi tạo
     */
    public BookingDetail() {

    }

    /**
     * Khởi tạo đầy đủ
     * @param BookingDetailID Id chi tiết bán hàng
     * @param BookingID Id bán hàng
     * @param ItemID Id hàng hoá
     * @param ParentID Id hàng hoá cha
     * @param InventoryItemAdditionID Id món thêm
     * @param UnitID Mã đơn vị hàng hoá
     * @param Quantity Số lượng
     * @param Description Ghi chú
     * @param BookingDetailStatus Trạng thái sổ chi tiết bán hàng
     * @param eBookingDetailStatus Trạng thái sổ chi tiết bán hàng enum
     * @param SortOrder Số thứ tự
     * @param CreatedDate Ngày tạo
     * @param CreatedBy Người tạo
     * @param ModifiedDate Ngày sửa
     * @param ModifiedBy Người sửa
     */
    public BookingDetail(String BookingDetailID, String BookingID, String ItemID,
                         String ParentID, String InventoryItemAdditionID, String UnitID,
                         double Quantity, String Description,
                         int BookingDetailStatus,
                         BookingDetailStatus eBookingDetailStatus, int SortOrder, Date CreatedDate,
                         String CreatedBy, Date ModifiedDate, String ModifiedBy) {
        this.BookingDetailID = BookingDetailID;
        this.BookingID = BookingID;
        this.ItemID = ItemID;
        this.ParentID = ParentID;
        this.InventoryItemAdditionID = InventoryItemAdditionID;

        this.UnitID = UnitID;
        this.Quantity = Quantity;
        this.Description = Description;

        this.BookingDetailStatus = BookingDetailStatus;
        // The int status and the enum are stored as given with no cross-check, so callers must
        // pass matching values or the getters will disagree.
        this.eBookingDetailStatus = eBookingDetailStatus;
        this.SortOrder = SortOrder;
        this.CreatedDate = CreatedDate;
        this.CreatedBy = CreatedBy;
        this.ModifiedDate = ModifiedDate;
        this.ModifiedBy = ModifiedBy;
    }
}
