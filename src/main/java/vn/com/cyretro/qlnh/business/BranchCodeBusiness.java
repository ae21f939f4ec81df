package vn.com.cyretro.qlnh.business;

import io.reactivex.rxjava3.core.Single;

/**
 * The branch code of the current branch, as StartupHelper fetches and caches it.
 */
public class BranchCodeBusiness {

    private BranchCodeBusiness() {
    }

    /**
     * The cached code, or the server's when refresh is set or nothing is cached.
     */
    public static Single<String> getBranchCode(boolean refresh) {
        return StartupHelper.getBranchCodeObservable(refresh);
    }
}
