/*
 * One object on an area's map, with its position, size, shape, capacity, linked order and audit
 * fields. Type and edit mode are stored as int codes, each paired with a transient enum that is
 * built lazily from the code and kept in step by its enum setter. Status and table type follow a
 * different pattern: their int setters clear the matching enum field rather than rebuilding it.
 * Identity for equals and hashCode rests only on MapObjectID.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;
import vn.com.cyretro.qlnh.enums.DoorPosition;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.MapObjectType;
import vn.com.cyretro.qlnh.enums.TableShape;
import vn.com.cyretro.qlnh.enums.TableStatus2;

public class MapObject {
    private String CreatedBy;
    private String ModifiedBy;
    private String MapObjectID;
    private String AreaID;
    private TableStatus2 EStatus;
    private String MapObjectName;
    private int MapObjectType;
    /**
     * Transient, so Java serialization and serializers that honor the modifier skip it; only the
     * int MapObjectType is carried.
     */
    private transient MapObjectType EMapObjectType;
    private boolean IsSelected;
    private String TableNameShowed;
    /**
     * Position and size are doubles with no range or unit check here.
     */
    private double LeftPosition;
    private double TopPosition;
    private int TemplateID;
    private double Width;
    private double Height;
    private DoorPosition EDoorType;
    private TableShape ETableType;
    private int Capacity;
    private String AreaName;
    private String OrderID;
    private int TableType;
    private String Description;
    private int EditMode;
    /**
     * Transient like EMapObjectType; only the int EditMode code is carried.
     */
    private transient EditMode EEditMode;
    private int NumChairAvailable;
    private String MISACode;
    private int Status;
    private Date CreatedDate;
    private Date ModifiedDate;

    public String getMapObjectID() {
        return MapObjectID;
    }

    public void setMapObjectID(String MapObjectID) {
        this.MapObjectID = MapObjectID;
    }

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String AreaID) {
        this.AreaID = AreaID;
    }

    public TableStatus2 getEStatus() {
        return EStatus;
    }

    public void setEStatus(TableStatus2 EStatus) {
        this.EStatus = EStatus;
    }

    public String getMapObjectName() {
        return MapObjectName;
    }

    public void setMapObjectName(String MapObjectName) {
        this.MapObjectName = MapObjectName;
    }

    public MapObjectType getEMapObjectType() {
        // Built from the int code on the first call and cached, so later reads skip the lookup.
        if (EMapObjectType == null) {
            EMapObjectType = vn.com.cyretro.qlnh.enums.MapObjectType.getMapObjectType(MapObjectType);
        }
        return EMapObjectType;
    }

    public void setEMapObjectType(MapObjectType EMapObjectType) {
        this.EMapObjectType = EMapObjectType;
        // A null enum leaves the int code unchanged, so the next getEMapObjectType rebuilds the
        // enum from the old code.
        if (EMapObjectType != null) {
            MapObjectType = EMapObjectType.getValue();
        }
    }

    public boolean isIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(boolean IsSelected) {
        this.IsSelected = IsSelected;
    }

    /** The table's name as screens show it: its map name unless a shown name was given. */
    public String getTableNameShowed() {
        // An empty but non-null TableNameShowed still takes precedence over MapObjectName.
        return TableNameShowed != null ? TableNameShowed : MapObjectName;
    }

    public double getLeftPosition() {
        return LeftPosition;
    }

    public void setLeftPosition(double LeftPosition) {
        this.LeftPosition = LeftPosition;
    }

    public double getTopPosition() {
        return TopPosition;
    }

    public void setTopPosition(double TopPosition) {
        this.TopPosition = TopPosition;
    }

    public int getTemplateID() {
        return TemplateID;
    }

    public void setTemplateID(int TemplateID) {
        this.TemplateID = TemplateID;
    }

    public double getWidth() {
        return Width;
    }

    public void setWidth(double Width) {
        this.Width = Width;
    }

    public double getHeight() {
        return Height;
    }

    public void setHeight(double Height) {
        this.Height = Height;
    }

    public DoorPosition getEDoorType() {
        return EDoorType;
    }

    public void setEDoorType(DoorPosition EDoorType) {
        this.EDoorType = EDoorType;
    }

    public TableShape getETableType() {
        return ETableType;
    }

    public void setETableType(TableShape ETableType) {
        this.ETableType = ETableType;
    }

    public int getCapacity() {
        return Capacity;
    }

    public void setCapacity(int Capacity) {
        this.Capacity = Capacity;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String AreaName) {
        this.AreaName = AreaName;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String OrderID) {
        this.OrderID = OrderID;
    }

    public int getTableType() {
        return TableType;
    }

    public void setTableType(int TableType) {
        this.TableType = TableType;
        // Clears ETableType; getETableType then returns null until setETableType is called, since
        // nothing here rebuilds it from TableType.
        this.ETableType = null;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public EditMode getEEditMode() {
        if (EEditMode == null) {
            // Lazily mapped from the int EditMode and cached, the same way as the map object type.
            EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }

    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        // As with the type, null keeps the old int, and the getter will rebuild the enum from it.
        if (EEditMode != null) {
            EditMode = EEditMode.getValue();
        }
    }

    public int getNumChairAvailable() {
        return NumChairAvailable;
    }

    public void setNumChairAvailable(int NumChairAvailable) {
        this.NumChairAvailable = NumChairAvailable;
    }

    public String getMISACode() {
        return MISACode;
    }

    public void setStatus(int Status) {
        this.Status = Status;
        // Clears EStatus; getEStatus returns null until setEStatus is called, because EStatus is
        // held directly and never derived from Status.
        this.EStatus = null;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    /** A table is the same table as a copy of it: both have its MapObjectID. */
    @Override
    public boolean equals(Object o) {
        // Two objects whose MapObjectID is null compare equal, and because of instanceof a
        // subclass instance can equal a MapObject.
        return o instanceof MapObject && java.util.Objects.equals(MapObjectID, ((MapObject) o).MapObjectID);
    }

    @Override
    public int hashCode() {
        // Matches equals; every object without an ID hashes to 0.
        return java.util.Objects.hashCode(MapObjectID);
    }
}
