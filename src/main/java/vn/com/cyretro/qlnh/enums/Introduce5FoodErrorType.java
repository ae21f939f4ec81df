/*
 * Turns the integer error codes 605 and 606 into two named error kinds.
 */
package vn.com.cyretro.qlnh.enums;

public enum Introduce5FoodErrorType {
    MAXIMIUM_SEND_NUMBER,
    CUSTOMER_INSTALLER_5FOOD_APP
    ;

    /**
     * There is no reverse getter. Any code other than 605 or 606 returns null.
     */
    public static Introduce5FoodErrorType getIntroduce5FoodErrorType (int value) {
        switch (value) {
            case 606:
                return MAXIMIUM_SEND_NUMBER;

            case 605:
                return CUSTOMER_INSTALLER_5FOOD_APP;

            default:
                return null;
        }
    }

}
