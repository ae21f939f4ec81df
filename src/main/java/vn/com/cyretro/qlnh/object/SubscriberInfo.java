/*
 * Carries a subscription record read by Gson, whose SerializedName annotations map JSON keys onto
 * differently named fields, such as ContactName to customer and DisplayProductPackCode to
 * subscriberType. Every value, including the dates and the remaining-day count, is kept as a
 * string; nothing here parses or computes them.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

public class SubscriberInfo {
    /**
     * A field can be renamed safely because of the annotation, but the quoted key must match the
     * JSON exactly or that field stays null.
     */
    @SerializedName("DisplayProductPackCode")
    private String subscriberType;
    @SerializedName("CreatedDate")
    private String dateBuy;
    @SerializedName("StartDate")
    private String dateStart;
    @SerializedName("ExpiredDate")
    private String dateExpired;
    @SerializedName("RemainDay")
    private String remainDay;
    @SerializedName("ContactName")
    private String customer;

    /**
     * Leaves all fields null; the six-argument constructor takes them in declaration order.
     */
    public SubscriberInfo() {
    }

    public SubscriberInfo(String subscriberType, String dateBuy, String dateStart, String dateExpired, String remainDay, String customer) {
        this.subscriberType = subscriberType;
        this.dateBuy = dateBuy;
        this.dateStart = dateStart;
        this.dateExpired = dateExpired;
        this.remainDay = remainDay;
        this.customer = customer;
    }

    public String getCustomer() {
        return customer;
    }

    public String getDateBuy() {
        return dateBuy;
    }

    public String getDateExpired() {
        return dateExpired;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getRemainDay() {
        return remainDay;
    }

    public String getSubscriberType() {
        return subscriberType;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setDateBuy(String dateBuy) {
        this.dateBuy = dateBuy;
    }

    public void setDateExpired(String dateExpired) {
        this.dateExpired = dateExpired;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public void setRemainDay(String remainDay) {
        this.remainDay = remainDay;
    }

    public void setSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;
    }
}
