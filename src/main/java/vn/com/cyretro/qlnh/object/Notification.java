/*
 * One notification: title, content, link, the object and orders it refers to, push and audit
 * dates, and a force-read flag. Type and status are int codes, each paired with a transient enum
 * that is built lazily from the code and kept in step by the enum setter, so the int and enum
 * views agree. The ISMACID setter takes an int and stores its text form.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnh.enums.NotificationStatus;
import vn.com.cyretro.qlnh.enums.NotificationType;

public class Notification {
    private String CreatedBy;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String ObjectID;
    /**
     * Transient, so only the int NotificationType is carried when the object is serialized.
     */
    private transient NotificationType ENotificationType;
    private List<Order> ListOrder;
    private String Title;
    private String ContentDetail;
    private int NotificationType;
    private int NotificationStatus;
    private transient NotificationStatus ENotificationStatus;
    private Date PushDate;
    private Date CreatedDate;
    private String NotificationID;
    private String ISMACID;
    private String DetailUri;
    private String SubContent;
    private boolean IsForceRead;

    public String getObjectID() {
        return ObjectID;
    }

    public NotificationType getENotificationType() {
        // Built from the int code on the first call and cached; later calls reuse the same enum.
        if (ENotificationType == null) {
            ENotificationType = vn.com.cyretro.qlnh.enums.NotificationType.getNotificationType(NotificationType);
        }
        return ENotificationType;
    }

    public void setENotificationType(NotificationType ENotificationType) {
        this.ENotificationType = ENotificationType;
        // A null enum leaves the int unchanged, so the getter rebuilds the old type from it.
        if (ENotificationType != null) {
            NotificationType = ENotificationType.getValue();
        }
    }

    public List<Order> getListOrder() {
        return ListOrder;
    }

    public void setListOrder(List<Order> ListOrder) {
        this.ListOrder = ListOrder;
    }

    public String getTitle() {
        return Title;
    }

    public String getContentDetail() {
        return ContentDetail;
    }

    /**
     * Returns the stored code, which reflects any enum set through setENotificationType because
     * that setter writes the code too.
     */
    public int getNotificationType() {
        return NotificationType;
    }

    public NotificationStatus getENotificationStatus() {
        // Lazily built from NotificationStatus and cached, as for the type; status has no int
        // getter or setter here.
        if (ENotificationStatus == null) {
            ENotificationStatus = vn.com.cyretro.qlnh.enums.NotificationStatus.getNotificationStatus(NotificationStatus);
        }
        return ENotificationStatus;
    }

    public void setENotificationStatus(NotificationStatus ENotificationStatus) {
        this.ENotificationStatus = ENotificationStatus;
        // Null keeps the old int code, which the getter then turns back into an enum.
        if (ENotificationStatus != null) {
            NotificationStatus = ENotificationStatus.getValue();
        }
    }

    public Date getPushDate() {
        return PushDate;
    }

    public void setPushDate(Date PushDate) {
        this.PushDate = PushDate;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getNotificationID() {
        return NotificationID;
    }

    public String getISMACID() {
        return ISMACID;
    }

    public String getDetailUri() {
        return DetailUri;
    }

    public boolean isForceRead() {
        return IsForceRead;
    }

    public void setForceRead(boolean IsForceRead) {
        this.IsForceRead = IsForceRead;
    }

    public void setNotificationID(String NotificationID) {
        this.NotificationID = NotificationID;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setISMACID(int ISMACID) {
        // Stores the int as decimal text, for example 12 becomes "12" and -3 becomes "-3";
        // getISMACID returns that String.
        this.ISMACID = String.valueOf(ISMACID);
    }

    public void setSubContent(String SubContent) {
        this.SubContent = SubContent;
    }

    public void setDetailUri(String DetailUri) {
        this.DetailUri = DetailUri;
    }

    public void setContentDetail(String ContentDetail) {
        this.ContentDetail = ContentDetail;
    }
}
