/*
 * Pairs each stored date-format code, such as "d/m/Y", with the pattern actually used for
 * formatting, such as "dd/MM/yyyy", and parses a stored code back to a constant.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.common.CommonUtils;

public enum DateFormat2 {
    FORMAT_D_M_Y("d/m/Y", "dd/MM/yyyy"),
    FORMAT_M_D_Y("m/d/Y", "MM/dd/yyyy");

    private String value;
    private String actualValue;

    DateFormat2(String value, String actualValue) {
        this.value = value;
        this.actualValue = actualValue;
    }

    public static DateFormat2 getDateFormat(String value) {
        // Input flagged by CommonUtils.isNullOrBlank is caught before the switch, because
        // switching on a null String throws NullPointerException; this case and unknown codes both
        // yield day-month-year.
        if (CommonUtils.isNullOrBlank(value)) {
            return FORMAT_D_M_Y;
        }
        switch (value) {
            case "d/m/Y":
                return FORMAT_D_M_Y;
            case "m/d/Y":
                return FORMAT_M_D_Y;
            default:
                return FORMAT_D_M_Y;
        }
    }

    /**
     * Mẫu định dạng ngày thực sự dùng để format
     */
    public String getActualValue() {
        return actualValue;
    }

    public String getValue() {
        return value;
    }
}
