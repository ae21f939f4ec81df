/*
 * Holds one amount with a person's name, phone number, reason, document number, quantity and card
 * name, as a mutable bean with plain getters and setters. It has no ID field and no reference to
 * ShiftRecord, so nothing in it ties an entry to a particular shift.
 */
package vn.com.cyretro.qlnh.object;

/**
 * Tạm ứng, vay tiền, chi tiền
 */
public class ShiftRecordExtension {

    /**
     * Số tiền
     */
    private double Amount;
    /**
     * Tên người vay
     */
    private String Customer;
    /**
     * Số điện thoại
     */
    private String Tel;
    /**
     * Lý do
     */
    private String Reason;
    /**
     * Số chứng từ
     */
    private String RefNo;
    /**
     * Số thẻ
     */
    private double Quantity;
    /**
     * Tên ngân hàng
     */
    private String CardName;

    public double getAmount() {
        return Amount;
    }

    public String getCardName() {
        return CardName;
    }

    public String getCustomer() {
        return Customer;
    }

    /**
     * Quantity is a double, so a value such as 2.5 is returned unchanged rather than rounded to a
     * whole count.
     */
    public double getQuantity() {
        return Quantity;
    }

    public String getReason() {
        return Reason;
    }

    public String getRefNo() {
        return RefNo;
    }

    public String getTel() {
        return Tel;
    }

    /**
     * Accepts any double, including negative or zero, without checks.
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public void setCustomer(String customer) {
        Customer = customer;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

}
