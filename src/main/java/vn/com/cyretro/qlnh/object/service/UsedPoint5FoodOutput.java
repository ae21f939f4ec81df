/*
 * Adds a double Data payload to the fields inherited from FiveFoodServiceOutput.
 */
package vn.com.cyretro.qlnh.object.service;

public class UsedPoint5FoodOutput extends FiveFoodServiceOutput {
    private double Data;

    public double getData() {
        return Data;
    }

    public void setData(double data) {
        Data = data;
    }
}
