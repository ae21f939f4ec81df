/*
 * Restaurant service types whose integer codes 1 to 5 are produced by a switch in getValue rather
 * than stored, with getRestaurantType as the reverse lookup.
 */
package vn.com.cyretro.qlnh.enums;

public enum RestaurantType2 {

    TABLE_SERVICE,//Phục vụ tại bàn
    BUFFET,//Buffet
    FASTFOOD,//Fastfood
    SERVING_BAR,//Phục vụ tại quầy bar
    SERVING_TABLE,//Phục vụ tại bàn
    ;

    /**
     * Every constant has its own case, so the 0 default is not returned for the current constants.
     */
    public int getValue() {
        switch (this) {
            case TABLE_SERVICE:
                return 1;
            case BUFFET:
                return 2;
            case FASTFOOD:
                return 3;
            case SERVING_BAR:
                return 4;
            case SERVING_TABLE:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Returns null for codes outside 1 to 5, for example 0.
     */
    public static RestaurantType2 getRestaurantType(int status) {
        switch (status) {
            case 1:
                return TABLE_SERVICE;
            case 2:
                return BUFFET;
            case 3:
                return FASTFOOD;
            case 4:
                return SERVING_BAR;
            case 5:
                return SERVING_TABLE;
            default:
                return null;
        }
    }
}
