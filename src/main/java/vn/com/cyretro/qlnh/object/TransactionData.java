/*
 * Holds nine values describing one transaction, namely a provider date, a reference ID and number,
 * a bill description, an amount, a currency and three buyer contact strings, as a data object
 * whose JSON keys are fixed by Gson's @SerializedName. All nine come from one constructor, and
 * each has a plain getter and setter.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

public class TransactionData {

    @SerializedName("ProviderTransDate")
    private String ProviderTransDate;
    @SerializedName("RefID")
    private String RefID;
    @SerializedName("RefNo")
    private String RefNo;
    @SerializedName("BillDesc")
    private String BillDesc;
    /**
     * A boxed Double, so the amount can be null when the constructor receives null; a caller that
     * unboxes getAmount() into a double then throws NullPointerException.
     */
    @SerializedName("Amount")
    private Double Amount;
    @SerializedName("Currency")
    private String Currency;
    @SerializedName("BuyerName")
    private String BuyerName;
    @SerializedName("BuyerEmail")
    private String BuyerEmail;
    @SerializedName("BuyerMobile")
    private String BuyerMobile;


    /**
     * Arguments are assigned positionally in the same order the fields are declared; eight of them
     * are Strings, so swapping two of them still compiles.
     */
    public TransactionData(String providerTransDate, String refID, String refNo, String billDesc, Double amount, String currency, String buyerName, String buyerEmail, String buyerMobile) {
        this.ProviderTransDate = providerTransDate;
        this.RefID = refID;
        this.RefNo = refNo;
        this.BillDesc = billDesc;
        this.Amount = amount;
        this.Currency = currency;
        this.BuyerName = buyerName;
        this.BuyerEmail = buyerEmail;
        this.BuyerMobile = buyerMobile;
    }

    public Double getAmount() {
        return Amount;
    }

    public String getBillDesc() {
        return BillDesc;
    }

    public String getBuyerEmail() {
        return BuyerEmail;
    }

    public String getBuyerMobile() {
        return BuyerMobile;
    }

    public String getBuyerName() {
        return BuyerName;
    }

    public String getCurrency() {
        return Currency;
    }

    public String getProviderTransDate() {
        return ProviderTransDate;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public void setAmount(Double amount) {
        this.Amount = amount;
    }

    public void setBillDesc(String billDesc) {
        this.BillDesc = billDesc;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.BuyerEmail = buyerEmail;
    }

    public void setBuyerMobile(String buyerMobile) {
        this.BuyerMobile = buyerMobile;
    }

    public void setBuyerName(String buyerName) {
        this.BuyerName = buyerName;
    }

    public void setCurrency(String currency) {
        this.Currency = currency;
    }

    public void setProviderTransDate(String providerTransDate) {
        this.ProviderTransDate = providerTransDate;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    public void setRefNo(String refNo) {
        this.RefNo = refNo;
    }
}
