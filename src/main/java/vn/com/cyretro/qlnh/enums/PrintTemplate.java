/*
 * Selects one of four numbered print layouts from a stored integer code and returns that code
 * through getValue.
 */
package vn.com.cyretro.qlnh.enums;

public enum PrintTemplate {
    PRINT_TEMPLATE_1(1), PRINT_TEMPLATE_2(2),
    PRINT_TEMPLATE_3(3), PRINT_TEMPLATE_4(4),;
    private final int value;

    PrintTemplate(int value) {
        this.value = value;
    }

    /**
     * Codes 1 to 4 map directly; anything else, including 0, falls back to PRINT_TEMPLATE_2, not
     * the first template.
     */
    public static PrintTemplate getPrintTemplate(int printTemplate) {

        switch (printTemplate) {
            case 1:
                return PRINT_TEMPLATE_1;
            case 2:
                return PRINT_TEMPLATE_2;
            case 3:
                return PRINT_TEMPLATE_3;
            case 4:
                return PRINT_TEMPLATE_4;
        }
        return PRINT_TEMPLATE_2;
    }

    public int getValue() {
        return value;
    }
}
