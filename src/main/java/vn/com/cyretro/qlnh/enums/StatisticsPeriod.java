/*
 * Codes the statistics period as 1 for a week and 0 for a month.
 */
package vn.com.cyretro.qlnh.enums;

public enum StatisticsPeriod {
    Week(1),
    Month(0);

    private int value;

    StatisticsPeriod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
