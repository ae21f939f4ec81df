package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the Card table as the sync brings it down; field names are the column names, keyed by
 * CardID.
 */
public class CardBase {
    private Integer ApplyType;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String CardID;
    private String CardName;
    private int CardType;
    private String Description;
    private String Extension;
    private String FileName;
    private String FileResourceID;
    private int Icon;
    private boolean Inactive;
    private String IsSystem;
    private int SortOrder;

    public String getCardID() {
        return CardID;
    }
}
