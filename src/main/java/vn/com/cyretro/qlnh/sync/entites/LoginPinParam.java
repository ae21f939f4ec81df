/*
 * Same shape as LoginParam, with Pincode in place of Password. The setters store what they are
 * given without checks, unset strings stay null and both flags stay false.
 */
package vn.com.cyretro.qlnh.sync.entites;

/**
 * User name and PIN of a sign-in.
 */
public class LoginPinParam {
    private String UserName;
    /**
     * Kept as a String, so a PIN with leading zeros keeps them exactly as typed; nothing here
     * checks its length or digits.
     */
    private String Pincode;
    private boolean AllowReceptionst;
    private boolean ConfirmConvertToNewPhoneNumber;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getPincode() {
        return Pincode;
    }

    public void setPincode(String pincode) {
        this.Pincode = pincode;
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
