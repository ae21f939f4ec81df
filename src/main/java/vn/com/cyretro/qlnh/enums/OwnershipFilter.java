/*
 * Ownership filter, all or mine, whose codes come from switches rather than a stored field: ALL is
 * 1 and MINE is 0.
 */
package vn.com.cyretro.qlnh.enums;

public enum OwnershipFilter {
    ALL,    // tất cả
    MINE;   // của tôi

    public int getValue() {
        switch (this) {
            case ALL:
                return 1;
            case MINE:
                return 0;
            default:
                return 0;

        }
    }

    /**
     * Inverse of getValue; any code other than 1 gives MINE.
     */
    public static OwnershipFilter getStatus(int status) {
        switch (status) {
            case 1:
                return ALL;
            case 0:
                return  MINE;
            default:
                return MINE;

        }
    }
}
