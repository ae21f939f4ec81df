/*
 * Holds the details of one branch being registered: location, currency, time zone, contact, tax
 * and language. Each accessor stores or returns its own field without checks. Some fields have
 * both a getter and a setter, and CompanyCode, tZCode and tZValue get their setters near the end
 * of the class. ZoneID, SymbolCurrency, Denomination, DenominationHasConfig, LanguageCode,
 * EditMode and PositionCurrency have setters only. BranchID and Gender have getters only, so
 * through this class's methods they stay null and 0.
 */
package vn.com.cyretro.qlnh.object.service.starter;

public class RegisterBranchInfo {
    private String ZoneID;
    private String WardOrCommune;
    private String District;
    private String ProvinceOrCity;
    private String MainCurrency;
    /**
     * DeployType, Gender, EditMode and PositionCurrency are plain int values with no range check,
     * and unset ones read as 0.
     */
    private int DeployType;
    /**
     * tZCode and tZValue begin with a lowercase t, so their accessors are named gettZCode,
     * settZCode, gettZValue and settZValue, not getTZCode or similar.
     */
    private String tZCode;
    private String tZValue;
    private String CompanyCode;
    private String BranchName;
    private String BranchID;
    private String Country;
    private String Email;
    private String FullName;
    private String Tel;
    private String Address;
    private String Street;
    private String TaxCode;
    private int Gender;
    private String SymbolCurrency;
    /**
     * Denomination and DenominationHasConfig are kept as raw strings; nothing here parses or
     * splits them.
     */
    private String Denomination;
    private String DenominationHasConfig;
    private String LanguageCode;
    private int EditMode;
    private int PositionCurrency;

    public String getWardOrCommune() {
        return WardOrCommune;
    }

    public void setWardOrCommune(String WardOrCommune) {
        this.WardOrCommune = WardOrCommune;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String District) {
        this.District = District;
    }

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public void setProvinceOrCity(String ProvinceOrCity) {
        this.ProvinceOrCity = ProvinceOrCity;
    }

    public String getMainCurrency() {
        return MainCurrency;
    }

    public void setMainCurrency(String MainCurrency) {
        this.MainCurrency = MainCurrency;
    }

    /**
     * Returns DeployType as last set, or 0 if it was never set.
     */
    public int getDeployType() {
        return DeployType;
    }

    public void setDeployType(int DeployType) {
        this.DeployType = DeployType;
    }

    public String gettZCode() {
        return tZCode;
    }

    public String gettZValue() {
        return tZValue;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String BranchName) {
        this.BranchName = BranchName;
    }

    /**
     * BranchID has no setter in this class, so this returns null unless the field is filled by
     * other means.
     */
    public String getBranchID() {
        return BranchID;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String Country) {
        this.Country = Country;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String Street) {
        this.Street = Street;
    }

    public String getTaxCode() {
        return TaxCode;
    }

    public void setTaxCode(String TaxCode) {
        this.TaxCode = TaxCode;
    }

    /**
     * Gender has no setter in this class, so this returns 0 unless the field is filled by other
     * means.
     */
    public int getGender() {
        return Gender;
    }

    public void setSymbolCurrency(String SymbolCurrency) {
        this.SymbolCurrency = SymbolCurrency;
    }

    public void setDenomination(String Denomination) {
        this.Denomination = Denomination;
    }

    public void setDenominationHasConfig(String DenominationHasConfig) {
        this.DenominationHasConfig = DenominationHasConfig;
    }

    public void setLanguageCode(String LanguageCode) {
        this.LanguageCode = LanguageCode;
    }

    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public void setPositionCurrency(int PositionCurrency) {
        this.PositionCurrency = PositionCurrency;
    }

    /**
     * This setter goes with getCompanyCode, although it is placed further down the class.
     */
    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    /**
     * ZoneID can be written but not read back through this class.
     */
    public void setZoneID(String ZoneID) {
        this.ZoneID = ZoneID;
    }

    public void settZCode(String tZCode) {
        this.tZCode = tZCode;
    }

    public void settZValue(String tZValue) {
        this.tZValue = tZValue;
    }
}
