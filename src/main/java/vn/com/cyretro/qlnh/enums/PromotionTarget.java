/*
 * Identifies which customers a promotion applies to, coded 1 to 5: all customers, birthday in the
 * month, birthday on the day, member level or customer group. One lookup returns the constant for
 * a code and another returns a localized label from the app's string resources for the same code.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;

public enum PromotionTarget {
    ALL_CUSTOMER(1), BIRTHDAY_IN_MONTH(2), BIRTHDAY_ON_DAY(3), MEMBER_LEVEL(4),CUSTOMER_GROUP(5);
    private int value;

    PromotionTarget(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to ALL_CUSTOMER.
     */
    public static PromotionTarget getPromotionObject(int configValue) {
        switch (configValue) {
            case 1:
                return ALL_CUSTOMER;
            case 2:
                return BIRTHDAY_IN_MONTH;
            case 3:
                return BIRTHDAY_ON_DAY;
            case 4:
                return MEMBER_LEVEL;
            case 5:
                return CUSTOMER_GROUP;
            default:
                return ALL_CUSTOMER;
        }
    }
    /**
     * Takes the raw code, not a constant; unknown codes get the all-customer label, matching the
     * ALL_CUSTOMER fallback of getPromotionObject.
     */
    public static String getPromotionObjectString(int configValue){
        switch (configValue){
            case 1: return MyApplication.getAppContext().getString(R.string.promotion_object_all_customer);
            case 2: return MyApplication.getAppContext().getString(R.string.promotion_object_customer_has_birthday_month);
            case 3: return MyApplication.getAppContext().getString(R.string.promotion_object_customer_has_birthday_day);
            case 4: return MyApplication.getAppContext().getString(R.string.promotion_object_card_level);
            case 5: return MyApplication.getAppContext().getString(R.string.promotion_object_group_customer);
        }
        return MyApplication.getAppContext().getString(R.string.promotion_object_all_customer);
    }

    public int getValue() {
        return value;
    }

    /**
     * Overwrites the code on the shared constant for every holder; both lookups still match fixed
     * literals 1 to 5, so they ignore such a change.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
