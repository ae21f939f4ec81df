package vn.com.cyretro.qlnh.business;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Check run whenever the main screen resumes: local data left unopened for 7 days is cleared, and
 * the last-open date is stamped (StartupHelper.checkAndResetIfStale).
 */
public class ResumeChecker {

    private ResumeChecker() {
    }

    public static boolean check() {
        try {
            return StartupHelper.checkAndResetIfStale(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }
}
