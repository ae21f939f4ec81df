/*
 * Mutable holder for one branch record. Every field is a String that starts as null. Each setter
 * stores its argument as it is, with no checks or trimming, and each getter returns the stored
 * value. InfoRestaurantOutput exposes one of these through getBranch, and UpdateBranchInfo holds
 * one for an update request.
 */
package vn.com.cyretro.qlnh.fragment.restaurantinfo;

public class Branch {

    /**
     * branchId has a setter but no getter, so code outside this class can assign it but cannot
     * read it back through this class.
     */
    private String branchId;
    private String branchCode;
    private String name;
    private String address;
    private String street;
    private String email;
    private String districtId;
    private String communeId;
    private String timeZone;
    private String phone;
    /**
     * Like branchId, fax can be set but not read back through a getter here. The setter placed
     * between the field declarations does not change that.
     */
    private String fax;
    public void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * Ids and display names are stored in separate fields: cityId here and city below, and
     * likewise countryId and country, districtId and district, communeId and commune. Nothing in
     * this class keeps each pair in step, so a caller that changes one must set the other itself.
     */
    private String cityId;
    private String countryId;
    private String website;
    /**
     * note has only a setter, so it is written but never read through this class.
     */
    private String note;

    public String getBranchCode() {
        return branchCode;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    public String getEmail() {
        return email;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getCommuneId() {
        return communeId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getPhone() {
        return phone;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getWebsite() {
        return website;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setCommuneId(String communeId) {
        this.communeId = communeId;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * addressNo, street and address are independent fields. None is built from the others here.
     */
    private String addressNo;
    private String city;
    private String commune;
    private String district;
    /**
     * The four id fields for menu and restaurant types are each a single String rather than a
     * list. Any set of ids has to be joined into one String and split out of it by the callers,
     * because this class does no joining or splitting.
     */
    private String menuTypeDetailIds;
    private String menuTypeIds;
    private String postalCode;
    private String restaurantTypeDetailIds;
    private String restaurantTypeIds;
    /**
     * timeZoneCode has both accessors. timeZone is a separate field with its own pair. timeZoneId
     * and timeZoneValue have setters only. No field is derived from another.
     */
    private String timeZoneCode;
    /**
     * country has only a setter, unlike countryId, which has both a getter and a setter.
     */
    private String country;
    private String timeZoneId;
    private String timeZoneValue;

    public String getAddressNo() {
        return addressNo;
    }

    public void setAddressNo(String addressNo) {
        this.addressNo = addressNo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCommune() {
        return commune;
    }

    public void setCommune(String commune) {
        this.commune = commune;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getMenuTypeDetailIds() {
        return menuTypeDetailIds;
    }

    public void setMenuTypeDetailIds(String menuTypeDetailIds) {
        this.menuTypeDetailIds = menuTypeDetailIds;
    }

    public String getMenuTypeIds() {
        return menuTypeIds;
    }

    public void setMenuTypeIds(String menuTypeIds) {
        this.menuTypeIds = menuTypeIds;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getRestaurantTypeDetailIds() {
        return restaurantTypeDetailIds;
    }

    public void setRestaurantTypeDetailIds(String restaurantTypeDetailIds) {
        this.restaurantTypeDetailIds = restaurantTypeDetailIds;
    }

    public String getRestaurantTypeIds() {
        return restaurantTypeIds;
    }

    public void setRestaurantTypeIds(String restaurantTypeIds) {
        this.restaurantTypeIds = restaurantTypeIds;
    }

    public String getTimeZoneCode() {
        return timeZoneCode;
    }

    public void setTimeZoneCode(String timeZoneCode) {
        this.timeZoneCode = timeZoneCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public void setTimeZoneValue(String timeZoneValue) {
        this.timeZoneValue = timeZoneValue;
    }
}
