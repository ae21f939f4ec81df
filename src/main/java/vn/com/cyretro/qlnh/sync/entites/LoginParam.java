/*
 * Plain holder of password sign-in input. The getters and setters read and write the four fields
 * without checks, so a value is returned exactly as it was set, and an unset field stays null or
 * false.
 */
package vn.com.cyretro.qlnh.sync.entites;

/**
 * User name and password of a sign-in.
 */
public class LoginParam {
    private String UserName;
    private String Password;
    /**
     * Both flags start false, so a login built without their setters carries them as false. This
     * class carries Password, where LoginPinParam carries Pincode.
     */
    private boolean AllowReceptionst;
    private boolean ConfirmConvertToNewPhoneNumber;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public boolean isAllowReceptionst() {
        return AllowReceptionst;
    }

    public void setAllowReceptionst(boolean allowReceptionst) {
        this.AllowReceptionst = allowReceptionst;
    }

    public boolean isConfirmConvertToNewPhoneNumber() {
        return ConfirmConvertToNewPhoneNumber;
    }

    public void setConfirmConvertToNewPhoneNumber(boolean confirmConvertToNewPhoneNumber) {
        this.ConfirmConvertToNewPhoneNumber = confirmConvertToNewPhoneNumber;
    }
}
