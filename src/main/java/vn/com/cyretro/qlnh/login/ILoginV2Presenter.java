/*
 * Contract for the login logic that the input form and the other views call into. The form reads
 * the cached online and offline company codes, asks it to complete the domain, caches the
 * sub-domain, and then calls login with the chosen type. The remaining methods cover re-login,
 * data sync, license checks and branch license errors.
 */
package vn.com.cyretro.qlnh.login;

import android.widget.EditText;

import vn.com.cyretro.qlnh.object.UserLogin;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceLoginReponse;

/**
 * Interface presenter logic xử lý business
 */
public interface ILoginV2Presenter {
    String getCacheCompanyCodeOffline();

    String getCacheCompanyCodeOnline();

    /**
     * Takes the address field itself rather than a string, so the implementation can rewrite the
     * field's text in place.
     */
    void autoFillDomain(EditText etAddress);

    int getLoginType();

    /**
     * When isPin is true, the password argument carries the typed PIN instead of a password.
     */
    void login(int loginType, String address, String user, String password, boolean isPin);

    void reLogin();

    void saveUserLoginCache(String user);

    void saveSubDomain(String keySubDomain, String subDomain);

    void synchronizeDataCashier(UserLogin userLogin, MISAServiceOutput serviceOutput, Branch branch, CommonInfoMobileManagerData infoData, IHandlerServiceLoginReponse handlerFinishLogin);

    void synchronizeData(CommonInfoMobileManagerData infoData);

    void loginAfterCheckLicenseExpire();

    void getAutoID();

    boolean handleCheckLicenseBranch(String errorContent);
}
