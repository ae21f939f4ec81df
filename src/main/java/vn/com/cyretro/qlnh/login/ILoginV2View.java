/*
 * Declares the UI operations that the login flow drives. These switch between the password, PIN
 * and user-list forms, and show error, license, branch, phone-number and register dialogs. They
 * also toggle loading state, and start data sync or the main app. Several dialog methods carry the
 * in-progress login objects and a completion handler along with the message, so those dialogs
 * receive the whole login state.
 */
package vn.com.cyretro.qlnh.login;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.object.LicenseData;
import vn.com.cyretro.qlnh.object.UserLogin;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceLoginReponse;

/**
 * Interface view chứa các hàm thao tác đến UI
 */
public interface ILoginV2View extends MvpView {

    void checkServerLocalVersion();

    void showChangeServerDeviceIDLogin();

    /**
     * Carries the address, user and PIN flag with the expiry message and day count, so the dialog
     * has the original login inputs.
     */
    void showExpireLicenseTabDialog(String message, int numberDaysExpired, int type,String address, String user, boolean isPin);

    void starApp();

    void showUserList();

    void startSyncData();

    void saveLoginInfo(String address, String user, String password, int loginType);

    void onOfflineOutSync();

    void closeInputPIN();

    void showConcurrencyServerVersionDialog();

    /**
     * The listener receives key, remove and cancel presses from the PIN keypad; the input form
     * passes one that builds a four-digit code.
     */
    void showInputPinFormFragment(LoginInputPINFragment.IHandleInputListener handleInputListener);

    void showLoginUserMode();

    void showLoginErrorMessage(String message);

    void showForgotPasswordDialog();

    /**
     * Receives the login result, the login type and the completion handler, so choosing a branch
     * can finish the interrupted login.
     */
    void showSelectBranch(UserLogin userLogin, MISAServiceOutput serviceOutput, int loginType, CommonInfoMobileManagerData commonInfoMobileManagerData, IHandlerServiceLoginReponse handlerFinishLogin);

    void showInputFormFragment();

    void onNewBranchOutSync();

    void showChangePhoneNumber(String newPhoneNumberName, String newPhoneNumber, UserLogin userLogin, MISAServiceOutput serviceOutput, int loginType, CommonInfoMobileManagerData commonInfoMobileManagerData, IHandlerServiceLoginReponse handlerFinishLogin, String messageError);

    void showRegisterDialog(CommonInfoMobileManagerData commonInfoMobileManagerData, String messageError);

    void onSyncData();

    void showLicenseDialog(LicenseData licenseData);

    void showDialogConvertPhone(String phoneName, String phoneCode, String deviceSerial, CommonInfoMobileManagerData commonInfoMobileManagerData);

    void onLoginError(LoginErrorType errorType);

    void onLoading(boolean showLoading);

    void showChangePhoneNumberNoAction(String primaryPhone,String secIphone,String deviceSerial);

    void onLoginLoadingMessage();
}
