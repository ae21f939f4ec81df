/*
 * Holds one page of a sectioned view (a title, a position index and a date) and can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order (title, index, then date), because a Parcel is read back in
 * sequence with no field names.
 */
package vn.com.cyretro.qlnh.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ViewPageReversationPageItem implements Parcelable {
    /**
     * Vị trí trang
     */
    private int indexSectionPage;
    /**
     * Tiêu đề trang
     */
    private String titleSectionPage;
    /**
     * Ngày hiển thị
     */
    private Date pageDate;

    public ViewPageReversationPageItem(String titleSectionPage, int indexSectionPage, Date pageDate) {
        this.titleSectionPage = titleSectionPage;
        this.indexSectionPage = indexSectionPage;
        this.pageDate = pageDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.titleSectionPage);
        dest.writeInt(this.indexSectionPage);
        // A Date cannot be written directly, so its epoch milliseconds are stored, and -1 marks a
        // null date.
        dest.writeLong(this.pageDate != null ? this.pageDate.getTime() : -1);
    }

    protected ViewPageReversationPageItem(Parcel in) {
        this.titleSectionPage = in.readString();
        this.indexSectionPage = in.readInt();
        long tmpPageDate = in.readLong();
        // Reverses the -1 marker, so a null date survives the round trip as null.
        this.pageDate = tmpPageDate == -1 ? null : new Date(tmpPageDate);
    }

    /**
     * Android looks up this static field by name to rebuild items from a Parcel; newArray only
     * allocates an array of the requested size.
     */
    public static final Parcelable.Creator<ViewPageReversationPageItem> CREATOR = new Parcelable.Creator<ViewPageReversationPageItem>() {
        @Override
        public ViewPageReversationPageItem createFromParcel(Parcel source) {
            return new ViewPageReversationPageItem(source);
        }

        @Override
        public ViewPageReversationPageItem[] newArray(int size) {
            return new ViewPageReversationPageItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIndexSectionPage() {
        return indexSectionPage;
    }

    public Date getPageDate() {
        return pageDate;
    }

    public String getTitleSectionPage() {
        return titleSectionPage;
    }

    public void setIndexSectionPage(int indexSectionPage) {
        this.indexSectionPage = indexSectionPage;
    }

    public void setPageDate(Date pageDate) {
        this.pageDate = pageDate;
    }

    public void setTitleSectionPage(String titleSectionPage) {
        this.titleSectionPage = titleSectionPage;
    }
}
