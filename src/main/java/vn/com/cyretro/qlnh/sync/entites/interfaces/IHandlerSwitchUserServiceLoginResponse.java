package vn.com.cyretro.qlnh.sync.entites.interfaces;

/**
 * Adds switch-user checks to the normal login callbacks.
 */
public interface IHandlerSwitchUserServiceLoginResponse extends IHandlerServiceLoginReponse {

    /**
     * Chuyển người dùng phải trùng chi nhánh
     *
     * @return
     */
    boolean isForceSameBranch();

    /**
     * Kiểm tra ca. true: mở ca rồi
     *
     * @param branchID
     * @return
     */
    boolean checkAccessTime(String branchID);
}
