/*
 * Carries the inputs of one deposit money operation: date, two amounts, notes, customer, card,
 * bank account, a reference type and three enum modes. Nothing is computed. The enum fields start
 * at TAKE_DEPOSIT_MONEY, NONE and NONE, so an object whose enum setters are never called reports a
 * take-deposit action, no cancel action and no edit mode.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Calendar;

import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.enums.DepositAction;

public class DepositTakeMoneyObject {
    /**
     * Read and written through getDepositTakeMoneyObjectId and setDepositTakeMoneyObjectId, whose
     * parameter is named editID.
     */
    private String DepositTakeMoneyObjectId;
    /**
     * getDate hands back the stored Calendar itself, so a caller that changes the returned
     * instance changes this object's date too.
     */
    private Calendar date;
    /**
     * Held separately from amount, and the class never relates the two values.
     */
    private double depositOrderAmount;
    private double amount;
    private String notes;
    private String customerId;
    private String customerName;

    public String getCardID() {
        return CardID;
    }

    public void setCardID(String cardID) {
        CardID = cardID;
    }

    private String CardID;
    /**
     * Holds a Card object, while CardID above is a separate string that setPaymentType does not
     * update.
     */
    private Card paymentType;
    private String BankAccountID;
    private int RefType;
    /**
     * The m-prefixed fields are exposed through accessors without the prefix:
     * getTakeDepositEditType, getCancelDepositType and getEditMode, with matching setters.
     */
    private DepositAction mTakeDepositEditType = DepositAction.TAKE_DEPOSIT_MONEY;
    private PaymentDepositAction mCancelDepositType = PaymentDepositAction.NONE;
    private EditMode mEditMode = EditMode.NONE;

    public double getAmount() {
        return amount;
    }

    public String getBankAccountID() {
        return BankAccountID;
    }

    public PaymentDepositAction getCancelDepositType() {
        return mCancelDepositType;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public Calendar getDate() {
        return date;
    }

    public double getDepositOrderAmount() {
        return depositOrderAmount;
    }

    public EditMode getEditMode() {
        return mEditMode;
    }

    public String getNotes() {
        return notes;
    }

    public Card getPaymentType() {
        return paymentType;
    }

    public int getRefType() {
        return RefType;
    }

    public String getDepositTakeMoneyObjectId() {
        return DepositTakeMoneyObjectId;
    }

    public DepositAction getTakeDepositEditType() {
        return mTakeDepositEditType;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBankAccountID(String bankAccountID) {
        BankAccountID = bankAccountID;
    }

    public void setCancelDepositType(PaymentDepositAction type) {
        mCancelDepositType = type;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setDepositOrderAmount(double depositOrderAmount) {
        this.depositOrderAmount = depositOrderAmount;
    }

    public void setEditMode(EditMode editMode) {
        mEditMode = editMode;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPaymentType(Card paymentType) {
        this.paymentType = paymentType;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setDepositTakeMoneyObjectId(String editID) {
        DepositTakeMoneyObjectId = editID;
    }

    public void setTakeDepositEditType(DepositAction takeDepositEditType) {
        mTakeDepositEditType = takeDepositEditType;
    }
}
