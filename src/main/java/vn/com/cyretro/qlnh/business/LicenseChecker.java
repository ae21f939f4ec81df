/*
 * Stores the last license payload and a record of the day it was checked in shared preferences as
 * JSON, then reads them back to answer license questions. saveLicenseCache writes both entries and
 * loadLicenseCache rebuilds a LicenseCache from them. The lite, enterprise/pro and refresh checks
 * all load through loadLicenseCache. The payload sits under one fixed key shared by every branch
 * and user, while the checked date sits under a key suffixed with the cached branch ID and user
 * ID. Each method catches its own exceptions, logs them and falls back to a fixed result.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.object.LicenseBranchInfo;
import vn.com.cyretro.qlnh.object.LicenseCache;
import vn.com.cyretro.qlnh.object.LicenseData;
import vn.com.cyretro.qlnh.object.LicenseGerData;
import vn.com.cyretro.qlnh.object.LicensePackageDetail;

/**
 * Utility for caching and checking application license data.
 */
public class LicenseChecker {

    /**
     * The checked date is stored as the start of today so that needsLicenseRefresh can match it by
     * exact comparison against another start-of-day value taken later the same day.
     */
    public static void saveLicenseCache(LicenseGerData licenseGetLastEndDate) {
        try {
            String branchId = CommonUtils.getCachedBranchId();
            String currentEmployeeId = CommonUtils.getCachedUserId();
            LicenseCache cacheLicense = new LicenseCache();
            cacheLicense.setDateChecked(CommonUtils.toStartOfDay(Calendar.getInstance()));
            String json = GsonHelper.getDefaultGson().toJson(licenseGetLastEndDate);
            String cacheJson = GsonHelper.getDefaultGson().toJson(cacheLicense);
            CachedPreferences.getInstance().putString("KEY_CACHE_LICENSE_DATA", json);
            // Branch ID and user ID are joined with no separator, so each branch/user pair keeps
            // its own checked date while sharing one payload.
            CachedPreferences.getInstance().putString("KEY_CACHE_LICENSE_CACHE_" + branchId + currentEmployeeId, cacheJson);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Only the payload entry is removed; every per-branch/user checked-date entry stays, so a
     * later load on the same day still carries today's date with no payload.
     */
    public static void clearLicenseCache() {
        try {
            CachedPreferences.getInstance().remove("KEY_CACHE_LICENSE_DATA");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * A missing or blank checked-date entry gives a new LicenseCache; Gson returns null for an
     * empty payload string, so getData() is null when no payload was saved. Null is returned only
     * when reading or parsing throws.
     */
    public static LicenseCache loadLicenseCache() {
        try {
            String branchId = CommonUtils.getCachedBranchId();
            String currentEmployeeId = CommonUtils.getCachedUserId();
            String cacheFileLicense = CachedPreferences.getInstance().getString("KEY_CACHE_LICENSE_DATA", "");
            String cacheFileCache = CachedPreferences.getInstance().getString("KEY_CACHE_LICENSE_CACHE_" + branchId + currentEmployeeId, "");
            LicenseCache licenseCache;
            if (CommonUtils.isNullOrBlank(cacheFileCache)) {
                licenseCache = new LicenseCache();
            } else {
                licenseCache = GsonHelper.getDefaultGson().fromJson(cacheFileCache, LicenseCache.class);
            }
            LicenseGerData gerData = GsonHelper.getDefaultGson().fromJson(cacheFileLicense, LicenseGerData.class);
            licenseCache.setData(gerData);
            return licenseCache;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Returns null when the data is null, is not branch-licensed, or has an empty branch list, and
     * also when no entry matches. The first matching entry wins. StringUtils.equals counts two
     * nulls as equal, so a null branchId matches an entry whose branch ID is null.
     */
    public static LicenseBranchInfo getBranchLicenseInfo(String branchId, LicenseData licenseData) {
        try {
            if (licenseData == null)
                return null;
            if (licenseData.isLicenseBranch()) {
                LicenseBranchInfo branchInfo = null;
                List<LicenseBranchInfo> listBranchInfo = licenseData.getLicenseBranchInfo();
                if (CommonUtils.isListEmpty(listBranchInfo))
                    return null;
                for (LicenseBranchInfo info : listBranchInfo) {
                    if (StringUtils.equals(branchId, info.getBranchID())) {
                        branchInfo = info;
                        break;
                    }
                }
                return branchInfo;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Unlike getBranchLicenseInfo, this searches the branch list without checking isLicenseBranch.
     * A null cache or payload throws inside the try block, so the method ends in false.
     */
    public static boolean isCukCukLiteLicense() {
        try {
            LicenseCache licenseCache = loadLicenseCache();
            LicenseGerData licenseGerData = licenseCache.getData();
            LicenseData licenseData = licenseGerData.getLicenseData();
            LicenseBranchInfo licenseBranchInfo = null;
            if (licenseData != null) {
                String branchCurrentId = CommonUtils.getCachedBranchId();
                List<LicenseBranchInfo> listBranchInfo = licenseData.getLicenseBranchInfo();

                if (listBranchInfo != null && !listBranchInfo.isEmpty()) {
                    for (LicenseBranchInfo item : listBranchInfo) {
                        if (StringUtils.equals(branchCurrentId, item.getBranchID())) {
                            licenseBranchInfo = item;
                            break;
                        }
                    }
                }

                // The whole-license pack code is tested first; a null pack code throws here and
                // also yields false. Otherwise the flag on the current branch's entry decides.
                return licenseData.getProductPackCode().equals("CUK.LITE")
                        || (licenseBranchInfo != null && licenseBranchInfo.isCukCukLite());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return false;
    }

    // Kiểm tra xem branch hiện tại có phải là đơn vị Enterprise/Pro hay không.
    public static boolean isEnterpriseOrProPackage() {
        // Returns true when the cache, payload or license data is missing, when the locale is
        // Vietnam, when the package list is empty, when the cached branch ID is null, and on any
        // exception. It returns false only in two cases outside Vietnam: the branch has no package
        // entry, or its first entry holds another code.
        try {
            LicenseCache licenseCache = loadLicenseCache();
            if (licenseCache == null || licenseCache.getData() == null || licenseCache.getData().getLicenseData() == null)
                return true;
            LicenseData licenseData = licenseCache.getData().getLicenseData();

            // Nếu không phải là Việt nam thì hiện tại lấy thông tin package key ở licenseData.
            if (PermissionManager.getNational() != NationalLocale.VIETNAM && licenseData != null) {
                if (!CommonUtils.isListEmpty(licenseData.getListPackageDetail())) {
                    String branchID = CommonUtils.getCachedBranchId();
                    if (branchID != null) {
                        for (LicensePackageDetail packageDetail : licenseData.getListPackageDetail()) {
                            if (TextUtils.equals(branchID, packageDetail.getBranchID())) {
                                return Objects.equals(packageDetail.getPackageCode(), "CUKCUK.ENT") || Objects.equals(packageDetail.getPackageCode(), "CUKCUK.PRO");
                            }
                        }

                        // The package list is non-empty but no entry belongs to the cached branch.
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return true;
    }

    // Kiểm tra xem dữ liệu có phải là Việt nam hay không?
    public static boolean isVietnamCompany(LicenseData licenseData) {
        // Compares the company's national code with the Vietnam locale's language code. Null data
        // gives false, but an exception gives true.
        try {
            if (licenseData != null) {
                return Objects.equals(licenseData.getNationalCompany(), NationalLocale.VIETNAM.getCodeLanguage());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return true;
        }

        return false;
    }

    /**
     * A blank pack code gives false, and null data throws and gives false. For example, a
     * non-trial license with 45 days left returns false at once. With 10 days left, it returns
     * true only if today has not been recorded yet. With 10 days overdue (remain -10, over 10), it
     * returns true on every call. A trial with remainDay -1 always returns true.
     */
    public static boolean needsLicenseRefresh(LicenseData licenseData, LicenseBranchInfo licenseBranchInfo) {
        try {
            String packCode = licenseData.getProductPackCode();
            if (CommonUtils.isNullOrBlank(packCode))
                return false;
            int remainDay = licenseData.getRemainDay();
            int overDay = licenseData.getOverDay();
            // For branch licenses, the branch entry's day counts replace the license-wide ones
            // when an entry is supplied.
            if (licenseData.isLicenseBranch() && licenseBranchInfo != null) {
                remainDay = licenseBranchInfo.getRemainDay();
                overDay = licenseBranchInfo.getOverDay();
            }
            boolean isTrial = packCode.equals("CUKCUK.TRL");
            if (!isTrial && remainDay > 30)
                return false;
            // Chưa hết hạn (hoặc quá hạn dưới 8 ngày) thì chỉ kiểm tra một lần mỗi ngày
            if ((!isTrial && (remainDay >= 0 || overDay < 8)) || (isTrial && remainDay >= 0)) {
                // Nothing here records the check, so this keeps returning true until
                // saveLicenseCache stamps today. A null cache or date also falls through to true.
                LicenseCache licenseCache = loadLicenseCache();
                Calendar cal = Calendar.getInstance();
                if (licenseCache != null && licenseCache.getDateChecked() != null
                        && licenseCache.getDateChecked().compareTo(CommonUtils.toStartOfDay(cal)) == 0) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    // Callers name the checks above in these forms; each is the same check.
    public static boolean isLiteLicense() {
        return isCukCukLiteLicense();
    }

    public static boolean isLiteEdition() {
        return isCukCukLiteLicense();
    }

    public static boolean isLimitedLicense(LicenseData licenseData) {
        // Returns the Vietnam-company result unchanged, including its false on null data and true
        // on exception.
        return isVietnamCompany(licenseData);
    }

    public static LicenseCache getLicenseCache() {
        return loadLicenseCache();
    }

    public static LicenseBranchInfo getBranchInfo(String branchId, LicenseData licenseData) {
        return getBranchLicenseInfo(branchId, licenseData);
    }

    public static boolean shouldShowAlert(LicenseData licenseData, LicenseBranchInfo licenseBranchInfo) {
        // Returns the refresh check unchanged, so the alert follows the same once-a-day rule.
        return needsLicenseRefresh(licenseData, licenseBranchInfo);
    }

    public static void cacheLicense(LicenseGerData licenseGerData) {
        saveLicenseCache(licenseGerData);
    }
}
