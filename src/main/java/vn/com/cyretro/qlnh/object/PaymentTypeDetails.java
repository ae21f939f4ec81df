/*
 * Records one payment line: a key that picks the payment kind, a display name, an amount, and
 * optional card, mPOS and currency-conversion data. Each constructor fills a different subset of
 * fields, and the rest keep Java defaults (0 or null) until a setter runs. getDisplayString builds
 * a one-line label from the card number and authentication code. It uses the key to choose between
 * a transfer layout and a card layout, and reads localized labels from a Context.
 */
package vn.com.cyretro.qlnh.object;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import vn.com.cyretro.qlnh.R;

/**
 * Class này dùng để lưu trữ thông tin về việc sử dụng loại thanh toán nào: tiền mặt, thẻ, chuyển khoản, quẹt thẻ qua mpos
 */
public class PaymentTypeDetails {
    /**
     * getDisplayString calls equals on this key, so it must be non-null before that call or a
     * NullPointerException is thrown.
     */
    private String paymentKey;
    private String paymentName;
    private double paymentValue;
    private int cardType;
    private int cardIconType;
    private String cardNo;
    private String authenCode;
    /**
     * No constructor sets this; it stays null until setmPosInfomation is called.
     */
    private MPosInfomation mPosInfomation;
    private CurrencyConverterModel currencyConverterModel;
    /**
     * Stored exactly as passed; nothing in this class derives it from currencyConverterModel or
     * paymentValue.
     */
    private double convertedAmount;

    /**
     * Picks a format from which of cardNo and authenCode are non-empty. If both are set, the full
     * format is used. If only cardNo is set, the shorter format is used. If cardNo is empty, the
     * format is plain "%s", even when authenCode is set. String.format ignores surplus arguments,
     * so with "%s" only the first argument appears. For example, key "CARD", name "Visa", cardNo
     * "1234" and an empty authenCode give "%s: %s (%s)", which renders as "<card title>: Visa
     * (1234)".
     */
    public String getDisplayString(Context mContext) {
        String displayFormat = "%s";
        String transferFormat = "%s";
        if (!TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(authenCode)) {
            displayFormat = "%s: %s (%s) - %s: %s";
            transferFormat = "%s (%s) - %s: %s";
        } else if (!TextUtils.isEmpty(cardNo) && TextUtils.isEmpty(authenCode)) {
            displayFormat = "%s: %s (%s)";
            transferFormat = "%s (%s)";
        }

        // A transfer drops the leading card-title label. With both values set it renders "name
        // (cardNo) - <code label>: authenCode". With neither set, only paymentName is shown.
        if (paymentKey.equals("TRANSFER"))
            //Với trường hợp chuyển khoản: Tên tài khoản nhận (Số tài khoản/ Mã giao dịch)
            return String.format(transferFormat, paymentName, cardNo, mContext.getString(R.string.label_code), authenCode);
        else
            //Với các trường hợp khác, người dùng xem như thẻ thông thường
            return String.format(displayFormat, mContext.getString(R.string.invoice_detail_title_restaurant_card), paymentName, cardNo, mContext.getString(R.string.label_code), authenCode);
    }

    public PaymentTypeDetails(String paymentKey, String paymentName, double paymentValue) {
        this.paymentKey = paymentKey;
        this.paymentName = paymentName;
        this.paymentValue = paymentValue;
    }

    /**
     * Leaves cardIconType at 0 and the currency fields unset.
     */
    public PaymentTypeDetails(String paymentKey, String paymentName, double paymentValue, int cardType) {
        this.paymentKey = paymentKey;
        this.paymentName = paymentName;
        this.paymentValue = paymentValue;
        this.cardType = cardType;
    }

    public PaymentTypeDetails(String paymentKey, String paymentName, double paymentValue, int cardType, int cardIconType) {
        this.paymentKey = paymentKey;
        this.paymentName = paymentName;
        this.paymentValue = paymentValue;
        this.cardType = cardType;
        this.cardIconType = cardIconType;
    }

    /**
     * Sets the card type and conversion data but leaves cardIconType at 0.
     */
    public PaymentTypeDetails(String paymentKey, String paymentName, double paymentValue, int cardType, CurrencyConverterModel currencyConverterModel, double convertedAmount) {
        this.paymentKey = paymentKey;
        this.paymentName = paymentName;
        this.paymentValue = paymentValue;
        this.cardType = cardType;
        this.currencyConverterModel = currencyConverterModel;
        this.convertedAmount = convertedAmount;
    }

    /**
     * Has no card type, so cardType stays 0.
     */
    public PaymentTypeDetails(String paymentKey, String paymentName, double paymentValue, CurrencyConverterModel currencyConverterModel, double convertedAmount) {
        this.paymentKey = paymentKey;
        this.paymentName = paymentName;
        this.paymentValue = paymentValue;
        this.currencyConverterModel = currencyConverterModel;
        this.convertedAmount = convertedAmount;
    }

    public String getAuthenCode() {
        return authenCode;
    }

    public int getCardIconType() {
        return cardIconType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getCardType() {
        return cardType;
    }

    public double getConvertedAmount() {
        return convertedAmount;
    }

    public CurrencyConverterModel getCurrencyConverterModel() {
        return currencyConverterModel;
    }

    public String getPaymentKey() {
        return paymentKey;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public double getPaymentValue() {
        return paymentValue;
    }

    public MPosInfomation getmPosInfomation() {
        return mPosInfomation;
    }

    public void setAuthenCode(String authenCode) {
        this.authenCode = authenCode;
    }

    public void setCardIconType(int cardIconType) {
        this.cardIconType = cardIconType;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setConvertedAmount(double convertedAmount) {
        this.convertedAmount = convertedAmount;
    }

    public void setCurrencyConverterModel(CurrencyConverterModel currencyConverterModel) {
        this.currencyConverterModel = currencyConverterModel;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public void setPaymentValue(double paymentValue) {
        this.paymentValue = paymentValue;
    }

    public void setmPosInfomation(MPosInfomation mPosInfomation) {
        this.mPosInfomation = mPosInfomation;
    }

    /**
     * Plain holder for an mPOS transaction's code, date, amount and a payment flag, with no checks
     * on any value. The setter keeps the caller's Date object itself, so later changes to that
     * Date show through getMPOSDate.
     */
    public static class MPosInfomation {
        private String MPOSCode;
        private Date MPOSDate;
        private double MPOSAmount;
        private boolean MPOSPayment;

        public double getMPOSAmount() {
            return MPOSAmount;
        }

        public String getMPOSCode() {
            return MPOSCode;
        }

        public Date getMPOSDate() {
            return MPOSDate;
        }

        public boolean isMPOSPayment() {
            return MPOSPayment;
        }

        public void setMPOSAmount(double MPOSAmount) {
            this.MPOSAmount = MPOSAmount;
        }

        public void setMPOSCode(String MPOSCode) {
            this.MPOSCode = MPOSCode;
        }

        public void setMPOSDate(Date MPOSDate) {
            this.MPOSDate = MPOSDate;
        }

        public void setMPOSPayment(boolean MPOSPayment) {
            this.MPOSPayment = MPOSPayment;
        }
    }
}
