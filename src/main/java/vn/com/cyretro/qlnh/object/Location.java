package vn.com.cyretro.qlnh.object;

/**
 * A place of the address lists (country, province, district, ward), as the starter service and
 * the delivery address screens read it. Kind tells the level; TimeZoneCode is given for countries.
 */
public class Location {
    private String LocationID;
    private int Kind;
    private String LocationName;
    private String TimeZoneCode;

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String LocationID) {
        this.LocationID = LocationID;
    }

    public int getKind() {
        return Kind;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String LocationName) {
        this.LocationName = LocationName;
    }

    public String getTimeZoneCode() {
        return TimeZoneCode;
    }
}
