/*
 * Maps send kinds to the codes -1 to 9 and back, with NONE at -1. These cover bills, kitchen
 * tickets, VAT invoices and QR scans.
 */
package vn.com.cyretro.qlnh.enums;

public enum SendType {
    NONE(-1),
    SEND_BILL(0),
    SEND_KITCHEN(1),
    SEND_ENTERTAIN(2),
    SEND_BILL_AND_ENTERTAIN(3),
    SEND_VAT_INVOICE_THAI_MARKET(4),
    SEND_PRINT_CHECK_LIST_ITEM(5),
    SEND_VAT_INVOICE_VIETNAM_MARKET(6),
    MOMO_QR_SCAN(7),
    TECH_QR_SCAN(8),
    VIETINBANK_QR_SCAN(9);

    private final int value;

    SendType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Code 0 and every unmatched code, such as 10, fall to SEND_BILL through the shared default
     * label. Only -1 gives NONE, so an unknown code never yields NONE.
     */
    public static SendType getESendType (int value) {
        switch (value) {
            case -1:
              return NONE;

            case 0:
            default:
                return SEND_BILL;

            case 1:
                return SEND_KITCHEN;

            case 2:
                return SEND_ENTERTAIN;

            case 3:
                return SEND_BILL_AND_ENTERTAIN;

            case 4:
                return SEND_VAT_INVOICE_THAI_MARKET;

            case 5:
                return SEND_PRINT_CHECK_LIST_ITEM;

            case 6:
                return SEND_VAT_INVOICE_VIETNAM_MARKET;

            case 7:
                return MOMO_QR_SCAN;

            case 8:
                return TECH_QR_SCAN;

            case 9:
                return VIETINBANK_QR_SCAN;
        }
    }
}
