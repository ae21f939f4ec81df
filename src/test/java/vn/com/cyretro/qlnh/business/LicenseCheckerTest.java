/*
 * Runs the licence check on answers parsed from JSON, with the cached answer as the state shared
 * between calls. Saving an answer records it as checked, and clearing the cache leaves no data and
 * no edition. The asks helper repeats the main screen's question of whether the alert is due for
 * the cached branch.
 */
package vn.com.cyretro.qlnh.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.object.LicenseBranchInfo;
import vn.com.cyretro.qlnh.object.LicenseData;
import vn.com.cyretro.qlnh.object.LicenseGerData;

/**
 * The licence check as the main screen runs it on the licence server's answer: the answer is
 * cached, and an expired or ending licence keeps asking (the alert) until it is renewed.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {

    /**
     * Wraps the given licence fields in the outer object under the key LicesenObjectInfo and
     * parses them with the default Gson, so a test writes only the fields it needs.
     */
    static LicenseGerData answer(String licence) {
        return GsonHelper.getDefaultGson().fromJson("{\"LicesenObjectInfo\":{" + licence + "}}", LicenseGerData.class);
    }

    /**
     * When the licence has no entry for the cached branch ID, the lookup gives null and the
     * decision rests on the licence's own days.
     */
    static boolean asks(LicenseGerData answer) {
        LicenseData data = answer.getLicenseData();
        return LicenseChecker.needsLicenseRefresh(data, LicenseChecker.getBranchLicenseInfo(CommonUtils.getCachedBranchId(), data));
    }

    @Test
    public void refusesAnExpiredTrialEvenOnceCheckedToday() {
        LicenseGerData trial = answer("\"ProductPackCode\":\"CUKCUK.TRL\",\"RemainDay\":-1,\"OverDay\":1");
        LicenseChecker.saveLicenseCache(trial);

        // The answer has been saved as today's check, yet an expired trial read back from the
        // cache still asks.
        LicenseGerData cached = LicenseChecker.loadLicenseCache().getData();
        assertTrue(cached.getLicenseData().checkIsOverDay());
        assertTrue(asks(cached));
        assertFalse(LicenseChecker.isCukCukLiteLicense());
    }

    @Test
    public void withoutALicenceNothingIsCachedAndNoEditionIsGranted() {
        LicenseChecker.saveLicenseCache(answer("\"ProductPackCode\":\"CUK.LITE\",\"RemainDay\":90"));
        assertTrue(LicenseChecker.isCukCukLiteLicense());

        // After clearing, loading gives a result with no data, and the edition check, which reads
        // the cache, answers false.
        LicenseChecker.clearLicenseCache();
        assertNull(LicenseChecker.loadLicenseCache().getData());
        assertFalse(LicenseChecker.isCukCukLiteLicense());
    }

    @Test
    public void aPaidLicenceNearItsEndIsCheckedOnceADayAndAlwaysOnceWeekOverdue() {
        // This branch ID appears in none of these answers, so every decision below comes from the
        // licence-level days.
        CachedPreferences.getInstance().putString("Cache_BranchID", "branch-not-checked-yet");
        assertFalse(asks(answer("\"ProductPackCode\":\"CUKCUK.PRO\",\"RemainDay\":40")));
        LicenseGerData ending = answer("\"ProductPackCode\":\"CUKCUK.PRO\",\"RemainDay\":10");
        // Ten days left asks where forty do not; once that answer is saved, the same answer and
        // seven days overdue stop asking for the day, but eight days overdue asks regardless.
        assertTrue(asks(ending));
        LicenseChecker.saveLicenseCache(ending);
        assertFalse(asks(ending));
        assertFalse(asks(answer("\"ProductPackCode\":\"CUKCUK.PRO\",\"RemainDay\":-1,\"OverDay\":7")));
        assertTrue(asks(answer("\"ProductPackCode\":\"CUKCUK.PRO\",\"RemainDay\":-1,\"OverDay\":8")));
    }

    @Test
    public void aBranchLicenceIsJudgedByTheBranchsOwnDays() {
        // LicenseBranchInfo is a JSON array carried as an escaped string; b1 is nine days overdue
        // while the licence has 200 days left, and b1 still asks.
        LicenseGerData answer = answer("\"ProductPackCode\":\"CUKCUK.PRO\",\"RemainDay\":200,\"IsLicenseBranch\":true,"
                + "\"LicenseBranchInfo\":\"[{\\\"BranchID\\\":\\\"b2\\\",\\\"RemainDay\\\":90},"
                + "{\\\"BranchID\\\":\\\"b1\\\",\\\"RemainDay\\\":-3,\\\"OverDay\\\":9}]\"");
        LicenseData data = answer.getLicenseData();
        LicenseBranchInfo branch = LicenseChecker.getBranchLicenseInfo("b1", data);
        assertTrue(branch.checkIsOverDay());
        assertTrue(LicenseChecker.needsLicenseRefresh(data, branch));
        assertFalse(LicenseChecker.needsLicenseRefresh(data, LicenseChecker.getBranchLicenseInfo("b2", data)));
        assertNull(LicenseChecker.getBranchLicenseInfo("b3", data));
    }
}
