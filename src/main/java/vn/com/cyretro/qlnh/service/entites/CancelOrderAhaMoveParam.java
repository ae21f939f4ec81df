/*
 * Asks the delivery partner to cancel one order by its code, for a given company, branch,
 * integration application and partner, using plain fields with accessors.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Cancels a delivery order at the delivery partner.
 */
public class CancelOrderAhaMoveParam {
    private String CompanyCode;
    private String BranchID;
    private int IntegrationApplication;
    private String Partner;
    /**
     * The code field that sets this apart from CalculateFeeAhaMoveParam; CompanyCode, BranchID,
     * IntegrationApplication and Partner are repeated rather than shared through a base class, so
     * changes to them must be made in both.
     */
    private String OrderCode;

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

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        this.OrderCode = orderCode;
    }
}
