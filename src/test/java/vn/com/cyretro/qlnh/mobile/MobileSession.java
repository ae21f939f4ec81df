package vn.com.cyretro.qlnh.mobile;

import java.util.Collections;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;

/** The session that a successful login leaves behind (SynchronizeController.onResponseLoginByBranched). */
public final class MobileSession {

    public static final String BRANCH_ID = "b0000000-0000-0000-0000-000000000001";
    public static final String USER_ID = "e0000000-0000-0000-0000-000000000001";

    private MobileSession() {
    }

    /** An online login (type -1) of an admin (role list "1") to one branch. */
    public static void login() {
        MSDBManager.getSingleton().checkDataBaseVersion();
        CachedPreferences prefs = CachedPreferences.getInstance();
        Branch branch = new Branch();
        branch.setBranchID(BRANCH_ID);
        branch.setBranchCode("CN1");
        branch.setBranchName("Branch 1");
        UserInfo user = new UserInfo();
        user.setEmployeeID(USER_ID);
        user.setFullName("Admin");
        user.setListRole("1");
        prefs.putInt("Cache_LoginType", -1);
        prefs.putString("Cache_CompanyCode", "demo");
        prefs.putString("Cache_CompanyCode_Online", "demo");
        prefs.putString("Cache_BranchID", BRANCH_ID);
        prefs.putString("Cache_BranchCode", "CN1");
        prefs.putString("Cache_UserInfo", GsonHelper.getGson().toJson(user));
        prefs.putString("Cache_UserID", USER_ID);
        prefs.putInt("UserRole", CommonEnum.Role.Role_Full.getValue());
        prefs.putString("Cache_ListBranch", GsonHelper.getGson().toJson(Collections.singletonList(branch)));
        prefs.putString("Cache_DeviceID", "OAM_test_device");
    }
}
