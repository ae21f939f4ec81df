/*
 * Service result made of a success flag and an integer warning type, both exposed only through
 * getters.
 */
package vn.com.cyretro.qlnh.object.service.starter;

public class StarterOutput {
    private boolean IsSuccess;
    private int WarningType;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public int getWarningType() {
        return WarningType;
    }
}
