/*
 * Holds one Location row as a mutable bean whose setters store values unchecked; LocationID is
 * tagged as the key and stays null until set.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the Location table; field names are the column names, keyed by LocationID.
 */
public class LocationBase {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String LocationID;

    /**
     * A plain int, so an unset Kind reads 0 and cannot be told apart from a stored 0.
     */
    private int Kind;

    private String LocationName;

    private String TimeZoneCode;

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        this.LocationID = locationID;
    }

    public int getKind() {
        return Kind;
    }

    public void setKind(int kind) {
        this.Kind = kind;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        this.LocationName = locationName;
    }

    public String getTimeZoneCode() {
        return TimeZoneCode;
    }

    public void setTimeZoneCode(String timeZoneCode) {
        this.TimeZoneCode = timeZoneCode;
    }
}
