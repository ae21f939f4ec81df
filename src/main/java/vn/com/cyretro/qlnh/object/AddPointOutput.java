/*
 * Pairs a success flag with an AddPointData result; getters only.
 */
package vn.com.cyretro.qlnh.object;

public class AddPointOutput {
    private boolean IsSuccess;
    private AddPointData Data;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public AddPointData getData() {
        return Data;
    }
}
