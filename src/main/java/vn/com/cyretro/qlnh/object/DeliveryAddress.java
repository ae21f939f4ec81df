/*
 * Holds one delivery address of a customer: phone, the address lines, the province, district and
 * ward both as codes and as display names, a default flag and a note. Each accessor reads or
 * writes a single field and no method combines them, so AddressFull is whatever was stored, not
 * something built from the parts.
 */
package vn.com.cyretro.qlnh.object;

public class DeliveryAddress {
    private String DeliveryAddressID;
    private String PhoneNumber;
    private String ShippingAddress;
    private boolean IsDefault;
    /**
     * The code fields and their Name counterparts are set independently. Changing ProvinceOrCity,
     * District or WardOrCommune leaves the matching name untouched, so a caller that moves an
     * address must update both.
     */
    private String ProvinceOrCity;
    private String District;
    private String WardOrCommune;
    private String AddressFull;
    private String CustomerID;
    /**
     * FullName and Address have getters but no setter here, so they change only by means outside
     * this class.
     */
    private String FullName;
    private String Note;
    private String Address;
    private String WardOrCommuneName;
    private String DistrictName;
    private String ProvinceOrCityName;
    /**
     * CustomerTel has a setter only; no method here reads it back.
     */
    private String CustomerTel;

    public String getDeliveryAddressID() {
        return DeliveryAddressID;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(String ShippingAddress) {
        this.ShippingAddress = ShippingAddress;
    }

    /**
     * Nothing here keeps only one address of a customer marked default. A caller that sets true
     * must clear the flag on the customer's other addresses itself.
     */
    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean IsDefault) {
        this.IsDefault = IsDefault;
    }

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public void setProvinceOrCity(String ProvinceOrCity) {
        this.ProvinceOrCity = ProvinceOrCity;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String District) {
        this.District = District;
    }

    public String getWardOrCommune() {
        return WardOrCommune;
    }

    public void setWardOrCommune(String WardOrCommune) {
        this.WardOrCommune = WardOrCommune;
    }

    public String getAddressFull() {
        return AddressFull;
    }

    public void setAddressFull(String AddressFull) {
        this.AddressFull = AddressFull;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public String getFullName() {
        return FullName;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public String getAddress() {
        return Address;
    }

    public String getWardOrCommuneName() {
        return WardOrCommuneName;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public String getProvinceOrCityName() {
        return ProvinceOrCityName;
    }

    public void setCustomerTel(String CustomerTel) {
        this.CustomerTel = CustomerTel;
    }

    public void setProvinceOrCityName(String ProvinceOrCityName) {
        this.ProvinceOrCityName = ProvinceOrCityName;
    }

    public void setDistrictName(String DistrictName) {
        this.DistrictName = DistrictName;
    }

    public void setWardOrCommuneName(String WardOrCommuneName) {
        this.WardOrCommuneName = WardOrCommuneName;
    }

    public void setDeliveryAddressID(String DeliveryAddressID) {
        this.DeliveryAddressID = DeliveryAddressID;
    }
}
