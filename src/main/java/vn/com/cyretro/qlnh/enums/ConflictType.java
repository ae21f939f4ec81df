package vn.com.cyretro.qlnh.enums;

/**
 * Loại conflict có thể xảy ra
 */
public enum ConflictType {

    /**
     * Không conflict
     */
    NO_CONFLICT,

    /**
     * Conflict do mặt hàng
     */
    SAME_INVENTORY_ITEM,
    /**
     * success
     */
    SUCCESS,
    /**
     * not success
     */
    NOT_SUCCESS,
    /**
     * Apply diffrent time slot
     */
    APPLY_DIFFERENT_TIME_SLOT,

    /**
     * Same coupon code
     */
    SAME_COUPON_CODE,
    /**
     * Same coupon code in order merge
     */
    SAME_COUPON_CODE_IN_ORDER_MERGE,
    /**
     * many other coupon applied
     */
    MANY_OTHER_COUPON_APPLIED,
    /**
     * membership card has applied on many order
     */
    MEMBERSHIP_CARD_HAS_APPLIED_ON_MANY_ORDER,
    /**
     * Apply diffrent area
     */
    APPLY_DIFFERENT_AREA
}
