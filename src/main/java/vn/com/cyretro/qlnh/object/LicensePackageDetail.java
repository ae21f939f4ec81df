/*
 * Extends LicenseBranchInfo with package fields, of which only PackageCode has a getter.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class LicensePackageDetail extends LicenseBranchInfo {
    private String DisplayProductPackCode;
    private Date ExpiredDate;
    private int IsUseBranchType;
    private boolean IsUseLomasLicense;
    private boolean IsUseOrderOnlineLicense;
    private boolean IsUseSelfOrderLicense;
    private String PackageCode;

    public String getPackageCode() {
        return this.PackageCode;
    }

    /**
     * Remaining days become the negated overdue days, so OverDay 5 gives -5. The inherited
     * checkIsOverDay then reduces to OverDay above 0 with a license type other than 2.
     */
    @Override
    public int getRemainDay() {
        return -super.getOverDay();
    }
}
