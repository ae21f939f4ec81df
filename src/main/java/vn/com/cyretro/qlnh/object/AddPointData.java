/*
 * Holds the points added and the points available, with getters only.
 */
package vn.com.cyretro.qlnh.object;

public class AddPointData {
    private int AddPoint;
    private int AvailablePoint;

    public int getAddPoint() {
        return AddPoint;
    }

    public int getAvailablePoint() {
        return AvailablePoint;
    }
}
