/*
 * Read-only result with a success flag and a string payload. It has no setters, so the fields can
 * only be filled from outside the class.
 */
package vn.com.cyretro.qlnh.object.service;

public class CheckTotalDeviceResponse {
    private boolean IsSuccess;
    private String Data;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public String getData() {
        return Data;
    }
}
