/*
 * Maps the membership error codes 603 and 608 to named errors, and each error back to its code.
 */
package vn.com.cyretro.qlnh.enums;

public enum MembershipErrorType {
    MEMBERSHIP_EXISTED(603),
    MEMBERSHIP_PHONE_NUMBER_EXISTED(608);

    private int value;

    MembershipErrorType (int value) {
        this.value =  value;
    }

    /**
     * Returns null for any code other than 603 or 608, so callers must check the result before
     * use.
     */
    public static MembershipErrorType getMembershipErrorType (int value) {
        switch (value) {
            case 603:
                return MEMBERSHIP_EXISTED;

            case 608:
                return MEMBERSHIP_PHONE_NUMBER_EXISTED;

            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }

}
