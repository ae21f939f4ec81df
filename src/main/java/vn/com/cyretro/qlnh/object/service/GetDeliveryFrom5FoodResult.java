/*
 * Read-only result with a success flag, a string payload, a page number and a page token. It has
 * no setters, so the values can only come from outside the class.
 */
package vn.com.cyretro.qlnh.object.service;

public class GetDeliveryFrom5FoodResult {
    private boolean IsSuccess;
    private String Data;
    private int Page;
    private String TokenPage;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public String getData() {
        return Data;
    }

    public int getPage() {
        return Page;
    }

    public String getTokenPage() {
        return TokenPage;
    }
}
