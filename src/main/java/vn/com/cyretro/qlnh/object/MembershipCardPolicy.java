/*
 * Read-only point and preferential values of a membership card policy, with an int preferential
 * type code; there are no setters, so values come from direct field filling.
 */
package vn.com.cyretro.qlnh.object;

public class MembershipCardPolicy {
    private int AvailablePoint;
    private double PreferentialPoint;
    private double PreferentialAmount;
    private int PreferentialType;

    public int getAvailablePoint() {
        return AvailablePoint;
    }

    public double getPreferentialPoint() {
        return PreferentialPoint;
    }

    public double getPreferentialAmount() {
        return PreferentialAmount;
    }

    public int getPreferentialType() {
        return PreferentialType;
    }
}
