/*
 * Pairs a LicenseGerData result with the Date it was checked. Both are set and read through plain
 * accessors and stay null until set.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class LicenseCache {
    private LicenseGerData data;
    private Date dateChecked;

    public LicenseGerData getData() {
        return data;
    }

    public Date getDateChecked() {
        return dateChecked;
    }

    public void setData(LicenseGerData licenseGerData) {
        this.data = licenseGerData;
    }

    public void setDateChecked(Date date) {
        this.dateChecked = date;
    }
}
