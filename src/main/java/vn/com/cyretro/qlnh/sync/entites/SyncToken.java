/*
 * Pairs a company code with a branch ID through plain accessors; both fields start as null and are
 * never checked.
 */
package vn.com.cyretro.qlnh.sync.entites;

public class SyncToken {

    /**
     * Mô tả
     * Dự án
     */
    private String CompanyCode;

    /**
     * Mô tả
     * Chi nhánh
     */
    private String BranchID;

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }
}
