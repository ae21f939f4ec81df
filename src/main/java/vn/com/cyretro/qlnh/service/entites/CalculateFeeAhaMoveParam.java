/*
 * Asks the delivery partner for services and fees between two locations, for a company and branch,
 * with a partner name, an integration application number and a cash-on-delivery flag. Fields are
 * plain values read and written through accessors.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Asks the delivery partner for its services and fees between two places.
 */
public class CalculateFeeAhaMoveParam {
    private String CompanyCode;
    private String BranchID;
    /**
     * A bare int defaulting to 0; its accepted values are not defined in this class.
     */
    private int IntegrationApplication;
    private String Partner;
    /**
     * Defaults to false, so a new instance asks without cash on delivery unless setCOD(true) is
     * called.
     */
    private boolean COD;
    /**
     * From and To are null until set, and the setters keep the caller's LocationAhaMove objects,
     * so later changes to them show up here.
     */
    private LocationAhaMove From;
    private LocationAhaMove To;

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.CompanyCode = companyCode;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public int getIntegrationApplication() {
        return IntegrationApplication;
    }

    public void setIntegrationApplication(int integrationApplication) {
        this.IntegrationApplication = integrationApplication;
    }

    public String getPartner() {
        return Partner;
    }

    public void setPartner(String partner) {
        this.Partner = partner;
    }

    public boolean isCOD() {
        return COD;
    }

    public void setCOD(boolean cOD) {
        this.COD = cOD;
    }

    public LocationAhaMove getFrom() {
        return From;
    }

    public void setFrom(LocationAhaMove from) {
        this.From = from;
    }

    public LocationAhaMove getTo() {
        return To;
    }

    public void setTo(LocationAhaMove to) {
        this.To = to;
    }
}
