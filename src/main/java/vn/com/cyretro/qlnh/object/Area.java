/*
 * Holds an area record: table and capacity counts, hierarchy fields (Grade, ParentID, IsLeaf), map
 * and image references, and audit fields. It can be passed between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so the two must be changed together, or every later field is read from the wrong bytes.
 * Strings may be null because Parcel writes and reads null strings. Dates travel as epoch
 * milliseconds, with -1 meaning null. Booleans travel as one byte each.
 */
package vn.com.cyretro.qlnh.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Area implements Parcelable {
    private String BranchID;
    private String CreatedBy;
    private String ModifiedBy;
    private String FromID;
    private String AreaID;
    /**
     * These four counts are plain ints that start at 0 and are copied through the Parcel in this
     * order.
     */
    private int TotalTableAvailableOfArea;
    private int TotalTableOfArea;
    private int TotalCapacityAvailableOfArea;
    private int TotalCapacityWithoutArrangedTable;
    private String Description;
    private String AreaName;
    private String MISACode;
    private int Grade;
    private String ParentID;
    private int TableCount;
    private int Capacity;
    private String FileResourceID;
    private boolean IsHasMap;
    private boolean IsLeaf;
    private String AreaCode;
    private String AreaNameOld;
    private boolean IsAutoUpdateTableSymbol;
    /**
     * Both dates may be null. In the Parcel a null date is written as -1, and -1 is read back as
     * null.
     */
    private Date CreatedDate;
    private Date ModifiedDate;
    /**
     * Kept as a raw int with no enum view in this class; it is the last value in the Parcel
     * layout.
     */
    private int EditMode;

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String AreaID) {
        this.AreaID = AreaID;
    }

    public int getTotalTableAvailableOfArea() {
        return TotalTableAvailableOfArea;
    }

    public void setTotalTableAvailableOfArea(int TotalTableAvailableOfArea) {
        this.TotalTableAvailableOfArea = TotalTableAvailableOfArea;
    }

    public int getTotalTableOfArea() {
        return TotalTableOfArea;
    }

    public void setTotalTableOfArea(int TotalTableOfArea) {
        this.TotalTableOfArea = TotalTableOfArea;
    }

    public int getTotalCapacityAvailableOfArea() {
        return TotalCapacityAvailableOfArea;
    }

    public void setTotalCapacityAvailableOfArea(int TotalCapacityAvailableOfArea) {
        this.TotalCapacityAvailableOfArea = TotalCapacityAvailableOfArea;
    }

    public int getTotalCapacityWithoutArrangedTable() {
        return TotalCapacityWithoutArrangedTable;
    }

    public void setTotalCapacityWithoutArrangedTable(int TotalCapacityWithoutArrangedTable) {
        this.TotalCapacityWithoutArrangedTable = TotalCapacityWithoutArrangedTable;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String AreaName) {
        this.AreaName = AreaName;
    }

    public String getMISACode() {
        return MISACode;
    }

    public void setMISACode(String MISACode) {
        this.MISACode = MISACode;
    }

    public int getGrade() {
        return Grade;
    }

    public void setGrade(int Grade) {
        this.Grade = Grade;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String ParentID) {
        this.ParentID = ParentID;
    }

    public int getTableCount() {
        return TableCount;
    }

    public int getCapacity() {
        return Capacity;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public boolean isHasMap() {
        return IsHasMap;
    }

    public void setHasMap(boolean IsHasMap) {
        this.IsHasMap = IsHasMap;
    }

    /**
     * setIsLeaf and setLeaf both write the same IsLeaf field, so either one can be used.
     */
    public void setIsLeaf(boolean IsLeaf) {
        this.IsLeaf = IsLeaf;
    }

    public void setAreaCode(String AreaCode) {
        this.AreaCode = AreaCode;
    }

    public void setAreaNameOld(String AreaNameOld) {
        this.AreaNameOld = AreaNameOld;
    }

    public void setAutoUpdateTableSymbol(boolean IsAutoUpdateTableSymbol) {
        this.IsAutoUpdateTableSymbol = IsAutoUpdateTableSymbol;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public void setLeaf(boolean IsLeaf) {
        this.IsLeaf = IsLeaf;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public void setTableCount(int TableCount) {
        this.TableCount = TableCount;
    }

    public void setCapacity(int Capacity) {
        this.Capacity = Capacity;
    }

    public void setFromID(String FromID) {
        this.FromID = FromID;
    }

    /**
     * Whether the area has no child areas (the IsLeaf column of the area list).
     */
    public boolean IsLeaf() {
        return IsLeaf;
    }

    /**
     * A no-argument constructor leaves strings and dates null, and numbers and flags zero or
     * false.
     */
    public Area() {
    }

    /**
     * Reads the fields back in the same order writeToParcel writes them. Inserting a field in only
     * one of the two places shifts every value read after it.
     */
    protected Area(Parcel in) {
        BranchID = in.readString();
        CreatedBy = in.readString();
        ModifiedBy = in.readString();
        FromID = in.readString();
        AreaID = in.readString();
        TotalTableAvailableOfArea = in.readInt();
        TotalTableOfArea = in.readInt();
        TotalCapacityAvailableOfArea = in.readInt();
        TotalCapacityWithoutArrangedTable = in.readInt();
        Description = in.readString();
        AreaName = in.readString();
        MISACode = in.readString();
        Grade = in.readInt();
        ParentID = in.readString();
        TableCount = in.readInt();
        Capacity = in.readInt();
        FileResourceID = in.readString();
        // Any non-zero byte is read as true; writeToParcel only ever writes 1 or 0.
        IsHasMap = in.readByte() != 0;
        IsLeaf = in.readByte() != 0;
        AreaCode = in.readString();
        AreaNameOld = in.readString();
        IsAutoUpdateTableSymbol = in.readByte() != 0;
        // The -1 sentinel turns back into null, so a null date survives the round trip as null.
        long CreatedDateTime = in.readLong();
        CreatedDate = CreatedDateTime == -1 ? null : new Date(CreatedDateTime);
        long ModifiedDateTime = in.readLong();
        ModifiedDate = ModifiedDateTime == -1 ? null : new Date(ModifiedDateTime);
        EditMode = in.readInt();
    }

    /**
     * Android requires a public static final field named CREATOR to rebuild Area objects and
     * arrays from a Parcel.
     */
    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel in) {
            return new Area(in);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is part of the format; see the Parcel constructor for the matching reads.
        dest.writeString(BranchID);
        dest.writeString(CreatedBy);
        dest.writeString(ModifiedBy);
        dest.writeString(FromID);
        dest.writeString(AreaID);
        dest.writeInt(TotalTableAvailableOfArea);
        dest.writeInt(TotalTableOfArea);
        dest.writeInt(TotalCapacityAvailableOfArea);
        dest.writeInt(TotalCapacityWithoutArrangedTable);
        dest.writeString(Description);
        dest.writeString(AreaName);
        dest.writeString(MISACode);
        dest.writeInt(Grade);
        dest.writeString(ParentID);
        dest.writeInt(TableCount);
        dest.writeInt(Capacity);
        dest.writeString(FileResourceID);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (IsHasMap ? 1 : 0));
        dest.writeByte((byte) (IsLeaf ? 1 : 0));
        dest.writeString(AreaCode);
        dest.writeString(AreaNameOld);
        dest.writeByte((byte) (IsAutoUpdateTableSymbol ? 1 : 0));
        // A null date is written as -1 so that the reader can tell it apart from a real time.
        dest.writeLong(CreatedDate != null ? CreatedDate.getTime() : -1);
        dest.writeLong(ModifiedDate != null ? ModifiedDate.getTime() : -1);
        dest.writeInt(EditMode);
    }
}
