/*
 * Two table templates coded 1 and 2, with the code computed from the constant rather than stored.
 */
package vn.com.cyretro.qlnh.enums;

public enum TableTemplate {
    TEMPLATE_ONE, TEMPLATE_TWO;

    /**
     * Any code except 2, such as 0 or 3, yields TEMPLATE_ONE, so getValue then returns 1.
     */
    public static TableTemplate getTableTemplate(int template){
        switch (template){
            case 1: return TEMPLATE_ONE;
            case 2: return TEMPLATE_TWO;
        }
        return TEMPLATE_ONE;
    }

    public int getValue(){
        switch (this){
            case TEMPLATE_ONE:
                return 1;
            case TEMPLATE_TWO:
                return 2;
            default:
                return 1;
        }
    }
}
