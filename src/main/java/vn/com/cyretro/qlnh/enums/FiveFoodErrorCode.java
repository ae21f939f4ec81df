/*
 * Error codes returned for 5Food point use, with a lookup from numeric status to constant that
 * falls back to EXCEPTION.
 */
package vn.com.cyretro.qlnh.enums;

public enum FiveFoodErrorCode {

    EXCEPTION(1000),
    MEMBER_CARD_DONT_ALLOW_APPLY_POINT(604),
    USE_POINT_OVER_AVAIABLE_POINT(601),
    CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD(600),
    ;
    int value;

    FiveFoodErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Each constant is one shared instance, so setValue changes the code seen by every holder of
     * that constant. getFiveFoodErrorService still matches on the literal numbers, not on the
     * field.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public static FiveFoodErrorCode getFiveFoodErrorService(int status){
        switch (status){
            case 600:
                return CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD;
            case 601:
                return USE_POINT_OVER_AVAIABLE_POINT;
            case 604:
                return MEMBER_CARD_DONT_ALLOW_APPLY_POINT;
            case 1000:
                return EXCEPTION;
            default:
                return EXCEPTION;
        }
    }
}
