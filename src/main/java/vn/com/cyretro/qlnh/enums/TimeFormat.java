/*
 * Pairs a stored "12" or "24" hour setting with the time pattern used for that setting.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.common.CommonUtils;

public enum TimeFormat {
    FORMAT_12("12", "hh:mm a"),
    FORMAT_24("24", "HH:mm");

    private String value;
    private String actualValue;

    TimeFormat(String value, String actualValue) {
        this.value = value;
        this.actualValue = actualValue;
    }

    /**
     * A null, blank or unknown setting gives FORMAT_12. Only the exact string "24" selects
     * FORMAT_24.
     */
    public static TimeFormat getTimeFormat(String value){
        if (CommonUtils.isNullOrBlank(value)) return FORMAT_12;
        switch (value) {
            case "12":
                return FORMAT_12;
            case "24":
                return FORMAT_24;
        }
        return FORMAT_12;
    }

    /**
     * Returns the pattern itself, such as "hh:mm a" for FORMAT_12, rather than the stored setting.
     */
    public String getActualValue() {
        return actualValue;
    }

    public String getValue() {
        return value;
    }
}
