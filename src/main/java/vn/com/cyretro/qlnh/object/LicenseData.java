/*
 * Holds account-level license details, some of them as JSON text that is parsed into lists on
 * demand. getListPackageDetail and the private getListLicenseBranchInfo each parse their string
 * with GsonHelper and cache the list. They log any parse error and fall back to a new empty list.
 * getLicenseBranchInfo chooses between the two lists. It returns branch info when
 * StrListPackageDetail is blank or LicenseChecker.isVietnamCompany accepts this object. Otherwise
 * it returns the package details copied into a list typed as LicenseBranchInfo.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;

public class LicenseData {

    /**
     * Product pack codes compared against getProductPackCode, as LicenseGerData does for the
     * starter and trial codes.
     */
    public static final String TYPE_ENTERPRISE = "CUKCUK.ENT";
    public static final String TYPE_EXPRESS = "CUKCUK.EXP";
    public static final String TYPE_LITE = "CUK.LITE";
    public static final String TYPE_PROFESSIONAL = "CUKCUK.PRO";
    public static final String TYPE_STANDARD = "CUKCUK.STA";
    public static final String TYPE_STARTER = "CUKCUK.STT";

    public static final String TYPE_TRIAL = "CUKCUK.TRL";
    /**
     * Initial value set when the object is constructed, kept unless later data replaces it.
     */
    protected String NationalCompany = "vi";
    protected boolean AddDataRestricted;
    protected boolean DeleteDataRestricted;
    protected int DeviceQuantity;
    protected boolean EditDataRestricted;
    protected String ExpiredDate;
    protected boolean IsDeviceManagement;
    protected boolean LoginRestricted;
    protected boolean NotifyAllowTurnOff;
    protected int LicenseType;
    protected int OverDay;
    protected String PaymentLink;

    protected String ProductPackCode;
    protected String RegisterLink;

    protected int RemainDay;
    protected String StartDate;
    protected String UpgradeLink;
    @Expose
    private List<LicensePackageDetail> listPackageDetail;
    /**
     * Filled from the JSON key NumberOfBranch through Gson's SerializedName, even though the Java
     * field is named numberRestaurant.
     */
    @SerializedName("NumberOfBranch")
    protected int numberRestaurant;
    private boolean IsLicenseBranch;
    /**
     * Raw JSON text of the branch list, parsed into listLicenseBranchInfo by
     * getListLicenseBranchInfo.
     */
    private String LicenseBranchInfo;
    /**
     * Raw JSON text of the package list. It is parsed into listPackageDetail, and
     * getLicenseBranchInfo also tests it for blankness to choose which list to return.
     */
    private String StrListPackageDetail;

    @Expose
    private List<LicenseBranchInfo> listLicenseBranchInfo;

    private List<LicenseBranchInfo> getListLicenseBranchInfo() {
        try {
            // Parses only while the cache is null, so once a parse succeeds the list is fixed for
            // the life of this object.
            if (this.listLicenseBranchInfo == null) {
                this.listLicenseBranchInfo = GsonHelper.fromJsonList(this.LicenseBranchInfo, LicenseBranchInfo.class);
            }
        } catch (Exception e) {
            // A parse failure is logged and swallowed. The cache stays null, so the next call
            // tries to parse again.
            CommonUtils.logException(e);
        }
        if (this.listLicenseBranchInfo == null) {
            // Returns a fresh empty list that is not stored in the field, so adding to it does not
            // change this object.
            return new ArrayList();
        }
        return this.listLicenseBranchInfo;
    }

    public List<LicenseBranchInfo> getLicenseBranchInfo() {
        // Example: with StrListPackageDetail blank, the branch list is returned whatever the
        // company. With it set and isVietnamCompany false, the package details are returned
        // instead.
        if (CommonUtils.isNullOrBlank(this.StrListPackageDetail) || LicenseChecker.isVietnamCompany(this)) {
            return getListLicenseBranchInfo();
        }
        // A List<LicensePackageDetail> cannot be returned as a List<LicenseBranchInfo>. Copying
        // into a new ArrayList works because each element is a LicenseBranchInfo subclass
        // instance.
        return new ArrayList<>(getListPackageDetail());
    }

    public List<LicensePackageDetail> getListPackageDetail() {
        try {
            if (this.listPackageDetail == null) {
                this.listPackageDetail = GsonHelper.fromJsonList(this.StrListPackageDetail, LicensePackageDetail.class);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        if (this.listPackageDetail == null) {
            return new ArrayList();
        }
        return this.listPackageDetail;
    }

    /**
     * Same rule as LicenseBranchInfo.checkIsOverDay, applied to the account-level fields.
     */
    public boolean checkIsOverDay() {
        return getRemainDay() < 0 && getOverDay() > 0 && getLicenseType() != 2;
    }

    public int getDeviceQuantity() {
        return this.DeviceQuantity;
    }

    public int getLicenseType() {
        return this.LicenseType;
    }

    public String getNationalCompany() {
        return this.NationalCompany;
    }

    public int getNumberRestaurant() {
        return this.numberRestaurant;
    }

    public int getOverDay() {
        return this.OverDay;
    }

    public String getPaymentLink() {
        return this.PaymentLink;
    }

    public String getProductPackCode() {
        return this.ProductPackCode;
    }

    public String getRegisterLink() {
        return this.RegisterLink;
    }

    public int getRemainDay() {
        return this.RemainDay;
    }

    public String getStartDate() {
        return this.StartDate;
    }

    public String getUpgradeLink() {
        return this.UpgradeLink;
    }

    public boolean isDeviceManagement() {
        return this.IsDeviceManagement;
    }

    public boolean isLicenseBranch() {
        return this.IsLicenseBranch;
    }

    public boolean isNotifyAllowTurnOff() {
        return this.NotifyAllowTurnOff;
    }


}
