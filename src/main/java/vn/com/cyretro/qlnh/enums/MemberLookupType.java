/*
 * Ways to look up a member: by membership code (1) or by phone number (2).
 */
package vn.com.cyretro.qlnh.enums;

public enum MemberLookupType {

    BY_MEMBERSHIP_CODE(1),
    BY_NUMBER_PHONE(2),
    ;
    int value;
    MemberLookupType(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
    /**
     * Any code other than 1, for example 0, falls back to BY_NUMBER_PHONE.
     */
    public static MemberLookupType getGetMemberShipType(int status){
        switch (status){
            case 1:
                return BY_MEMBERSHIP_CODE;
            case 2:
                return BY_NUMBER_PHONE;
            default:
                return BY_NUMBER_PHONE;

        }

    }

}
