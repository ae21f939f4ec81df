package vn.com.cyretro.qlnh.enums;

/**
 * The int codes are not the ordinal: ORDER is 0 and ALL is 4, so ordinal() cannot stand in for
 * getValue().
 */
public enum SearchType {
    ALL,
    ORDER,
    TABLE,
    REFNO,
    CUSTOMER,
    DISH,
    FOR_DELIVERY,
    FOR_TAKE_AWAY,
    WAITING_NUMBER,

    // Search fields of the invoice list, coded 0 to 3 by their spinner position; getSearchType
    // does not return them.
    SEARCH_INVOICE,
    SEARCH_CUSTOMER,
    SEARCH_TABLE_NO,
    SEARCH_ORDER_NO;


    /**
     * Returns null for any code outside 0 to 8, so callers must check it.
     */
    public static SearchType getSearchType (int value) {
        switch (value) {
            case 4:
                return ALL;
            case 0:
                return ORDER;
            case 1:
                return TABLE;
            case 2:
                return REFNO;
            case 3:
                return CUSTOMER;
            case 5:
                return DISH;
            case 6:
                return FOR_DELIVERY;
            case 7:
                return FOR_TAKE_AWAY;
            case 8:
                return WAITING_NUMBER;
            default:
                return null;
        }
    }

    /**
     * Must stay the inverse of getSearchType for the order-search constants; a new constant with
     * no case here silently gets 4, the code for ALL. The invoice-list constants reuse 0 to 3.
     */
    public int getValue() {
        int value = 4;
        switch (this) {
            case ALL:
                value = 4;
                break;

            case TABLE:
                value = 1;
                break;

            case REFNO:
                value = 2;
                break;

            case CUSTOMER:
                value = 3;
                break;

            case DISH:
                value = 5;
                break;

            case FOR_DELIVERY:
                value = 6;
                break;

            case FOR_TAKE_AWAY:
                value = 7;
                break;

            case SEARCH_INVOICE:
                value = 0;
                break;

            case SEARCH_CUSTOMER:
                value = 1;
                break;

            case SEARCH_TABLE_NO:
                value = 2;
                break;

            case SEARCH_ORDER_NO:
                value = 3;
                break;

            case WAITING_NUMBER:
                value = 8;
                break;

            case ORDER:
                value = 0;
                break;
        }
        return value;
    }
}
