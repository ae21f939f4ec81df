// Stand-in for the maker's iSMAC notification library, whose server cannot be had: nothing is
// fetched from or reported to it, so no notification arrives through it.
package vn.com.cyretro.ismaclibrary.notification;

public class NotificationEntity {
    private int notificationID;
    private String title;
    private String subContent;
    private String detailUri;
    private String createDate;
    private String contentDetail;
    private boolean forceRead;
    private boolean read;
    private int type;

    public int getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(int notificationID) {
        this.notificationID = notificationID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubContent() {
        return subContent;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public String getDetailUri() {
        return detailUri;
    }

    public void setDetailUri(String detailUri) {
        this.detailUri = detailUri;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    public boolean isForceRead() {
        return forceRead;
    }

    public void setForceRead(boolean forceRead) {
        this.forceRead = forceRead;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
