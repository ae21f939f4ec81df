package vn.com.cyretro.qlnh.business;

/**
 * Work started once the main screen has loaded: the branch code is fetched and cached
 * (StartupHelper.loadBranchCode).
 */
public class StartupTasks {

    private StartupTasks() {
    }

    public static void run() {
        StartupHelper.loadBranchCode();
    }
}
