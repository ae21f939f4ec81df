package vn.com.cyretro.qlnh.common;

/**
 * CommonUtils under the name that the serve dialog uses, with the branch that its data is read
 * for.
 */
public class CommonHelper extends CommonUtils {

    /** The id of the branch that the app works for. */
    public static String getCurrentScopeId() {
        return getCachedBranchId();
    }
}
