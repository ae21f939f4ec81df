/*
 * Holds license status for one branch and decides whether that branch is overdue. Only some fields
 * have getters. The boolean flag at the top is public and also reachable through its own accessor
 * pair.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class LicenseBranchInfo {
    public boolean IsCukCukLite = false;
    private String BranchID;
    private int LicenseType;
    private int OverDay;
    private boolean NotifyAllowTurnOff;
    private int RemainDay;
    private int NumberMonthUseLicense;
    private Date DateTimeRequire;
    private Date DateTimeStart;
    private Date DateTimeEnd;
    private String LicenseCode;

    /**
     * True only when remaining days are negative, overdue days positive and the license type is
     * not 2. For example, RemainDay -3, OverDay 3 and type 1 give true, while the same days with
     * type 2 give false. It reads through the getters, so a subclass that overrides getRemainDay
     * changes the result.
     */
    public boolean checkIsOverDay() {
        return this.getRemainDay() < 0 && this.getOverDay() > 0 && this.getLicenseType() != 2;
    }

    public String getBranchID() {
        return BranchID;
    }

    public int getLicenseType() {
        return LicenseType;
    }

    public int getOverDay() {
        return OverDay;
    }

    public int getRemainDay() {
        return RemainDay;
    }

    public boolean isCukCukLite() {
        return this.IsCukCukLite;
    }

    public boolean isNotifyAllowTurnOff() {
        return NotifyAllowTurnOff;
    }

    public void setCukCukLite(boolean isCukCukLite) {
        this.IsCukCukLite = isCukCukLite;
    }
}
