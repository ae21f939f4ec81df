/*
 * One entry in the history of sends to the kitchen or bar, including reprint count, sender,
 * canceller, resender, dates, group ID, kitchen/bar ID and the printed content. Two int codes,
 * SendKitchenType and SendType, are stored raw. Getters turn them into the KitchenSendType and
 * SendKitchenType enums through those enums' lookup methods.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.KitchenSendType;

import vn.com.cyretro.qlnh.enums.SendKitchenType;

import vn.com.cyretro.qlnh.enums.OrderSyncType;

import java.util.Date;

public class SendKitchenHistory {
    private String CreatedBy;
    private String BranchID;
    private String DescriptionText;
    private String DataContent;
    /**
     * The raw code behind getEnumSendKitchenType. getSendKitchenType and setSendKitchenType work
     * with the int itself.
     */
    private int SendKitchenType;
    private int ReprintCount;
    private String SenderName;
    private String CancelName;
    private Date SendDate;
    private String SendKitchenHistoryID;
    private String SendGroupID;
    private Date CreatedDate;
    /**
     * Has a getter but no setter, and no constructor here assigns it, so this class never sets it.
     */
    private OrderSyncType OrderSendKitchenHistoryType;
    /**
     * Has no setter and no int getter. getSendType returns only the enum looked up from this code.
     */
    private int SendType;
    private int EditMode;
    private Date ResendDate;
    private String KitchenBarID;
    private String ResenderName;

    public String getDescriptionText() {
        return DescriptionText;
    }

    public void setDescriptionText(String DescriptionText) {
        this.DescriptionText = DescriptionText;
    }

    public String getDataContent() {
        return DataContent;
    }

    public void setDataContent(String DataContent) {
        this.DataContent = DataContent;
    }

    public int getSendKitchenType() {
        return SendKitchenType;
    }

    public void setSendKitchenType(int SendKitchenType) {
        this.SendKitchenType = SendKitchenType;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public void setReprintCount(int ReprintCount) {
        this.ReprintCount = ReprintCount;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public String getCancelName() {
        return CancelName;
    }

    public void setCancelName(String CancelName) {
        this.CancelName = CancelName;
    }

    public Date getSendDate() {
        return SendDate;
    }

    public void setSendDate(Date SendDate) {
        this.SendDate = SendDate;
    }

    public String getSendKitchenHistoryID() {
        return SendKitchenHistoryID;
    }

    public String getSendGroupID() {
        return SendGroupID;
    }

    public void setSendGroupID(String SendGroupID) {
        this.SendGroupID = SendGroupID;
    }

    /**
     * Converts the stored int code with KitchenSendType.getEnumSendKitchenTypeByType. For a code
     * that enum does not define, the result depends on that lookup.
     */
    public KitchenSendType getEnumSendKitchenType() {
        return KitchenSendType.getEnumSendKitchenTypeByType(SendKitchenType);
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public OrderSyncType getOrderSendKitchenHistoryType() {
        return OrderSendKitchenHistoryType;
    }

    public SendKitchenType getSendType() {
        // The enum is named with its full package because the int field SendKitchenType is in
        // scope. Java resolves a simple name to a variable before a type, so an unqualified
        // SendKitchenType.getESendType would be read as a call on the int field and fail to
        // compile.
        return vn.com.cyretro.qlnh.enums.SendKitchenType.getESendType(SendType);
    }

    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public void setResendDate(Date ResendDate) {
        this.ResendDate = ResendDate;
    }

    public void setKitchenBarID(String KitchenBarID) {
        this.KitchenBarID = KitchenBarID;
    }

    public void setResenderName(String ResenderName) {
        this.ResenderName = ResenderName;
    }

    public void setSendKitchenHistoryID(String SendKitchenHistoryID) {
        this.SendKitchenHistoryID = SendKitchenHistoryID;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public String getResenderName() {
        return ResenderName;
    }
}
