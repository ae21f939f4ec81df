/*
 * 5Food request actions with codes 1 and 2.
 */
package vn.com.cyretro.qlnh.enums;

public enum FiveFoodRequestAction {

    REQUEST_PAYMENT_DRAFT_BILL(1),
    DENY(2);

    private int value;

    FiveFoodRequestAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any code other than 1 or 2, so callers must handle a missing action.
     */
    public static FiveFoodRequestAction getFiveFoodStatusType(int status){
        switch (status){
            case 1:
                return REQUEST_PAYMENT_DRAFT_BILL;
            case 2:
                return DENY;
            default:
                return null;
        }
    }
}
