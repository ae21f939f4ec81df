/*
 * A location with its id, country code and name, each a string that no member of the class
 * assigns, so unfilled values read null.
 */
package vn.com.cyretro.qlnh.object;

public class Country {
    private String LocationID;
    private String CountryCode;
    private String LocationName;

    public String getLocationID() {
        return LocationID;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public String getLocationName() {
        return LocationName;
    }
}
