/*
 * Service result holding a success flag and a boolean payload, returned by getData.
 */
package vn.com.cyretro.qlnh.object;

public class MISAServiceOutputV3 {
    private boolean IsSuccess;
    private boolean IsData;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public boolean getData() {
        return IsData;
    }
}
