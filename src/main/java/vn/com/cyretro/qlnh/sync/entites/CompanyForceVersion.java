/*
 * Links a company code to the version its devices must run for one app type. The version is text,
 * so any comparison with an installed version is left to the caller, and AppType reads 0 until
 * set.
 */
package vn.com.cyretro.qlnh.sync.entites;

/**
 * The version a company forces its devices to update to.
 */
public class CompanyForceVersion {
    private String CompanyCode;
    private String ForceVersion;
    private int AppType;

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.CompanyCode = companyCode;
    }

    public String getForceVersion() {
        return ForceVersion;
    }

    public void setForceVersion(String forceVersion) {
        this.ForceVersion = forceVersion;
    }

    public int getAppType() {
        return AppType;
    }

    public void setAppType(int appType) {
        this.AppType = appType;
    }
}
