/*
 * Receipt templates for K58 and K80 pages. getType maps a page type and template id 0 or 1 to one
 * of the four; for example, K58 with id 1 gives TEMP2K58. Any other combination yields TEMP2K80.
 */
package vn.com.cyretro.qlnh.lanprint;

import vn.com.cyretro.qlnh.enums.PageType;

public enum TemplateType {
    TEMP1K58(0),
    TEMP2K58(1),
    TEMP1K80(2),
    TEMP2K80(3);

    private int value;

    TemplateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static TemplateType getType(int pageType, int tempId) {
        if (pageType == PageType.K58.getValue() && tempId == 0) return TEMP1K58;
        if (pageType == PageType.K58.getValue() && tempId == 1) return TEMP2K58;
        if (pageType == PageType.K80.getValue() && tempId == 0) return TEMP1K80;
        if (pageType == PageType.K80.getValue() && tempId == 1) return TEMP2K80;
        return TEMP2K80;
    }
}
