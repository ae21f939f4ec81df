/*
 * One history entry of an order: RefID points at the order, DataContent holds the entry's content
 * as a string, and ActionType records the action as an int code with a lazily built EActionType
 * view. Reprint count, description, dates, sender, device and the display, print and reprint flags
 * travel with it; many have setters only. The int code is the stored form; the enum is derived
 * from it on demand and can be set through setEActionType.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class OrderHistory {
    private String DeviceID;
    private String ModifiedBy;
    private String CreatedBy;
    private String SenderName;
    /**
     * Stored as one string; this class neither parses nor checks it.
     */
    private String DataContent;
    private boolean IsNotUpdateIsPrint;
    private String RefID;
    private String OrderHistoryID;
    private int ReprintCount;
    private String DescriptionText;
    private int ActionType;
    /**
     * Transient, so Java serialization and Gson's default settings skip it; after loading it is
     * null and getEActionType rebuilds it from ActionType.
     */
    private transient EActionType eActionType;
    private Date HistoryDate;
    private Date ModifiedDate;
    private boolean IsDisplay;
    private boolean IsPrint;
    private boolean IsReprint;
    private int EditMode;
    private Date SendDate;
    private Date CreatedDate;
    private String ParentID;

    public String getDataContent() {
        return DataContent;
    }

    public void setDataContent(String DataContent) {
        this.DataContent = DataContent;
    }

    public boolean isNotUpdateIsPrint() {
        return IsNotUpdateIsPrint;
    }

    public void setNotUpdateIsPrint(boolean IsNotUpdateIsPrint) {
        this.IsNotUpdateIsPrint = IsNotUpdateIsPrint;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String RefID) {
        this.RefID = RefID;
    }

    public String getOrderHistoryID() {
        return OrderHistoryID;
    }

    public void setOrderHistoryID(String OrderHistoryID) {
        this.OrderHistoryID = OrderHistoryID;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public void setReprintCount(int ReprintCount) {
        this.ReprintCount = ReprintCount;
    }

    public String getDescriptionText() {
        return DescriptionText;
    }

    public void setDescriptionText(String DescriptionText) {
        this.DescriptionText = DescriptionText;
    }

    public EActionType getEActionType() {
        // An unknown code maps to null, which leaves the cache empty, so the lookup runs again on
        // each call; the default ActionType 0 is such a code.
        if (eActionType == null) {
            eActionType = EActionType.getActionType(ActionType);
        }
        return eActionType;
    }

    public void setEActionType(EActionType actionType) {
        this.eActionType = actionType;
        // A null argument clears only the cache and keeps ActionType, so the next getEActionType
        // restores the old enum, e.g. code 2 comes back as MERGE_ORDER.
        if (actionType != null) {
            ActionType = actionType.getValue();
        }
    }

    public Date getHistoryDate() {
        return HistoryDate;
    }

    public void setHistoryDate(Date HistoryDate) {
        this.HistoryDate = HistoryDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    /**
     * IsDisplay, IsPrint, IsReprint, EditMode, SendDate, CreatedDate, ParentID and the device and
     * sender fields below are write-only here; they leave the object only by serialization or
     * reflection.
     */
    public void setDisplay(boolean IsDisplay) {
        this.IsDisplay = IsDisplay;
    }

    public void setPrint(boolean IsPrint) {
        this.IsPrint = IsPrint;
    }

    public void setReprint(boolean IsReprint) {
        this.IsReprint = IsReprint;
    }

    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public void setSendDate(Date SendDate) {
        this.SendDate = SendDate;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setParentID(String ParentID) {
        this.ParentID = ParentID;
    }

    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    /**
     * What the history entry records, stored as ActionType.
     */
    public enum EActionType {
        CHANGE_ORDER(1),
        MERGE_ORDER(2),
        EXCHANGE_ITEM(3);

        private final int value;

        EActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns null for an unknown code.
         */
        public static EActionType getActionType(int value) {
            // Linear scan over the three constants; their codes are distinct, so at most one
            // matches, e.g. 3 gives EXCHANGE_ITEM.
            for (EActionType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }
}
