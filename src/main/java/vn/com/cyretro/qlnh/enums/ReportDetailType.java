/*
 * Gives each report detail line a fixed integer code. The codes skip 3 to 7, and there is no
 * lookup from a code back to a constant.
 */
package vn.com.cyretro.qlnh.enums;

public enum ReportDetailType {
    CLOSE_DETAIL_DAY(1),
    CLOSE_DETAIL_TIP(2),
    DETAIL_FREE_TAX(8),
    VAT_SC_PWD_OTHER(9),
    CLOSE_DETAIL_SERVICE_DELIVERY(10),
    VATABLE_SALE(11),
    VAT_AMOUNT(12),
    CLOSE_DETAIL_ROUNDING(13),//làm tròn tổng doanh số
    LESS_DISCOUNT(14),
    PWD_DISCOUNT(15),
    CASH_COLLECTION(16),
    CARD_COLLECTION(17);

    private int value;

    ReportDetailType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
