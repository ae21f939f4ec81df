/*
 * Wraps a parsed license result: the LicenseData under the JSON key LicesenObjectInfo and a list
 * of BranchWithDevice under ListBranchWithDevice. Its check methods are null-safe. With no
 * LicenseData present, the overdue, starter and trial checks return false, and the device check
 * returns true.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;

public class LicenseGerData {
    @SerializedName("LicesenObjectInfo")
    private LicenseData licenseData;
    @SerializedName("ListBranchWithDevice")
    private List<BranchWithDevice> listBranchWithDevice;


    public boolean checkIsOverDay() {
        return this.licenseData != null && this.licenseData.checkIsOverDay();
    }

    public boolean checkIsStarter() {
        // A blank pack code counts as not starter. Otherwise the code must equal TYPE_STARTER
        // exactly, case included.
        return this.licenseData != null && !CommonUtils.isNullOrBlank(this.licenseData.getProductPackCode()) && this.licenseData.getProductPackCode().equals(LicenseData.TYPE_STARTER);
    }

    public boolean checkIsTrial() {
        try {
            // The null and blank guard runs before equals. Any exception raised anyway is logged
            // and the method answers false.
            if (!(this.licenseData == null || CommonUtils.isNullOrBlank(this.licenseData.getProductPackCode()))) {
                String productPackCode = this.licenseData.getProductPackCode();
                return productPackCode.equals(LicenseData.TYPE_TRIAL);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    public boolean checkNotRequireMangeDevice() {
        // True when there is no LicenseData or when it does not require device management. A
        // missing license therefore never imposes the device requirement.
        return this.licenseData == null || !this.licenseData.isDeviceManagement();
    }

    public LicenseData getLicenseData() {
        return this.licenseData;
    }

    public List<BranchWithDevice> getListBranchWithDevice() {
        return this.listBranchWithDevice;
    }

    public void setLicenseData(LicenseData licenseData) {
        this.licenseData = licenseData;
    }

    public void setListBranchWithDevice(List<BranchWithDevice> list) {
        this.listBranchWithDevice = list;
    }
}
