package vn.com.cyretro.qlnh.enums;

/**
 * Each constant carries a fixed numeric code; codes are not contiguous, so ordinal() never matches
 * getValue().
 */
public enum PaymentType2 {

    SAInvoiceCAReceipt(5502),//thu tiền mặt nhanh
    SAInvoiceBADeposit(5503),//phiếu thu chuyển khoản nhanh
    ISSUE_VOUCHER_BY_CARD(5504),//IssueVoucherByCard: Chi bằng thẻ nhanh
    SAInvoiceBADepositByCard(5507),//quẹt thẻ nhanh
    /**
     * The only three-digit code in this set.
     */
    OPNCustomer(602),//SỐ DƯ NỢ ĐẦU KỲ
    DEPOSIT_BY_CASH(1014),//nộp tiền mặt
    ISSUE_VOUCHER_BY_CASH(1010), //chi tiền mặt
    DEPOSIT_BY_BANK_TRANSFER(5508), //nộp bằng chuyển khoản
    DEPOSIT_BY_BANK_CARD(5509), // nộp bằng thẻ
    WITH_DRAW_PAYMENT_TRANSFER(5511), // rút tiền quỹ
    PAYMENT_CASH(1021);  //thu tiền từ bán trả chậm
    private final int value;

    PaymentType2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
