/*
 * Service result holding a success flag and its payload as a raw string.
 */
package vn.com.cyretro.qlnh.object;

public class MISAServiceOutputV2 {
    private boolean IsSuccess;
    private String Data;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public String getData() {
        return Data;
    }
}
