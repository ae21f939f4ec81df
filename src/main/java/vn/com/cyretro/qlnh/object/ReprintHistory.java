/*
 * Holds one reprint record: the booking or order it came from with its detail lines, plus the
 * stored reprint row's ids, sender and resender names, dates, counts, print settings and raw
 * content. It has no logic. Every setter stores the given value or reference as is, and every
 * getter hands it back, so lists and Date objects are shared with the caller. The isOrder flag and
 * the Order object sit side by side and are written through two overloads of setOrder.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContent;

/**
 * Class chứa các thông tin về báo lại món
 */
public class ReprintHistory {
    //order
    private boolean isOrder;
    /**
     * Booking-side source, kept next to the order-side pair below. Nothing in the class ties which
     * pair is filled to the isOrder flag; callers fill whichever applies.
     */
    private Booking booking;
    private List<BookingDetail> bookingDetailList;
    private Order order;
    private List<OrderDetail> orderDetailList;
    //send group id
    private String SendGroupID;
    //Thông tin báo lại
    private String BranchID;
    /**
     * The Date fields are stored and returned by reference, so changing a Date obtained from a
     * getter also changes this record.
     */
    private Date CancelDate;
    private String CancelName;
    private String CreatedBy;
    private Date CreatedDate;
    /**
     * Raw content text, independent of DataContentObj: setting one never updates the other.
     */
    private String DataContent;
    /**
     * The field above shares its name with the imported DataContent type. Java tells a type from a
     * variable by position, so this line still declares an object of that type.
     */
    private DataContent DataContentObj;
    private String DeviceID;
    private int EditMode;
    private boolean IsReprint;
    private String ItemName;
    private String MasterKitchenBarID;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String RefDetailID;
    private String RefID;
    private String RefParentID;
    /**
     * Plain int with no bounds; nothing in this class increments it.
     */
    private int ReprintCount;
    private String ReprintHistoryID;
    private Date ResendDate;
    private String ResenderName;
    private Date SendDate;
    private int SendType;
    private String SenderName;
    private int PrintType;

    /*-------------------------------------------------------------------------
     * Bổ sung thông tin cho chế biến
     *------------------------------------------------------------------------*/

    /**
     * Là parent của combo hay material được chọn khi bán hàng
     */
    private boolean isParentOfComboOrMaterial;



    /** ---------------- Setter và getter ---------------------*/

    public void setOrder(boolean isOrder) {
        // setOrder is overloaded. A boolean argument lands here and only sets the flag that
        // isOrder() reads.
        this.isOrder = isOrder;
    }

    /**
     * A reference argument picks this overload, including a bare null literal, since null cannot
     * convert to boolean. It stores the Order returned by getOrder() and leaves the isOrder flag
     * as it was.
     */
    public void setOrder(Order order) {
        this.order = order;
    }


    public Booking getBooking() {
        return booking;
    }

    /**
     * Returns the stored list itself, so edits made through it show up in this object.
     */
    public List<BookingDetail> getBookingDetailList() {
        return bookingDetailList;
    }

    public String getBranchID() {
        return BranchID;
    }

    public Date getCancelDate() {
        return CancelDate;
    }

    public String getCancelName() {
        return CancelName;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDataContent() {
        return DataContent;
    }

    public DataContent getDataContentObj() {
        return DataContentObj;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getMasterKitchenBarID() {
        return MasterKitchenBarID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public int getPrintType() {
        return PrintType;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefParentID() {
        return RefParentID;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public String getReprintHistoryID() {
        return ReprintHistoryID;
    }

    public Date getResendDate() {
        return ResendDate;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public Date getSendDate() {
        return SendDate;
    }

    public String getSendGroupID() {
        return SendGroupID;
    }

    public int getSendType() {
        return SendType;
    }

    public String getSenderName() {
        return SenderName;
    }

    /**
     * Reports the flag from setOrder(boolean), not whether an Order object is present, so
     * getOrder() can be null while this returns true.
     */
    public boolean isOrder() {
        return isOrder;
    }

    /**
     * False until setParentOfComboOrMaterial(true) is called, because boolean fields start false.
     */
    public boolean isParentOfComboOrMaterial() {
        return isParentOfComboOrMaterial;
    }

    public boolean isReprint() {
        return IsReprint;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    /**
     * Keeps the caller's list without copying; null is accepted.
     */
    public void setBookingDetailList(List<BookingDetail> bookingDetailList) {
        this.bookingDetailList = bookingDetailList;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCancelDate(Date cancelDate) {
        CancelDate = cancelDate;
    }

    public void setCancelName(String cancelName) {
        CancelName = cancelName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDataContent(String dataContent) {
        DataContent = dataContent;
    }

    /**
     * Replaces only the object; the DataContent string keeps its value.
     */
    public void setDataContentObj(DataContent dataContentObj) {
        DataContentObj = dataContentObj;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setMasterKitchenBarID(String masterKitchenBarID) {
        MasterKitchenBarID = masterKitchenBarID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOrderDetailList(List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setParentOfComboOrMaterial(boolean parentOfComboOrMaterial) {
        isParentOfComboOrMaterial = parentOfComboOrMaterial;
    }

    public void setPrintType(int printType) {
        PrintType = printType;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefParentID(String refParentID) {
        RefParentID = refParentID;
    }

    public void setReprint(boolean reprint) {
        IsReprint = reprint;
    }

    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }

    public void setReprintHistoryID(String reprintHistoryID) {
        ReprintHistoryID = reprintHistoryID;
    }

    public void setResendDate(Date resendDate) {
        ResendDate = resendDate;
    }

    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }

    public void setSendDate(Date sendDate) {
        SendDate = sendDate;
    }

    public void setSendGroupID(String sendGroupID) {
        SendGroupID = sendGroupID;
    }

    public void setSendType(int sendType) {
        SendType = sendType;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }
}
