/*
 * Collects the filter for the server invoice list: a date range with a date type, payment, release
 * and request statuses, search text, a start offset and a sort String. The status fields hold
 * enums but are read as their int values, while initDefaultDates fills the date range for the
 * current day and returns the same object for chaining.
 */
package vn.com.cyretro.qlnh.service.entites;

import java.util.Calendar;
import java.util.Date;

import vn.com.cyretro.qlnh.enums.DateTimeType;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnh.enums.InvoiceRequestFilter;

/**
 * Filter of the server invoice list: dates, statuses, search text, paging start and sort.
 */
public class InvoiceFilterParam {
    private Date fromDate;
    private Date toDate;
    /**
     * Null until set; unlike the three status fields it has no default.
     */
    private DateTimeType dateTimeType;
    /**
     * The three statuses start at their ALL or All values, so an untouched filter asks for every
     * status.
     */
    private InvoicePaymentStatus paymentStatus = InvoicePaymentStatus.All;
    private EInvoiceReleaseStatus releaseStatus = EInvoiceReleaseStatus.ALL;
    private InvoiceRequestFilter requestStatus = InvoiceRequestFilter.ALL;
    private String textSearch;
    /**
     * Defaults to 0; sort and textSearch stay null until set.
     */
    private int start;
    private String sort;

    /**
     * From the start to the end of today.
     */
    public InvoiceFilterParam initDefaultDates() {
        // Uses the JVM's default time zone, so the day's bounds follow that zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        fromDate = calendar.getTime();
        // Adding one day then taking off 1 ms gives the same day's last instant: fromDate today
        // 00:00:00.000, toDate today 23:59:59.999.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        toDate = calendar.getTime();
        return this;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public DateTimeType getDateTimeType() {
        return dateTimeType;
    }

    public void setDateTimeType(DateTimeType dateTimeType) {
        this.dateTimeType = dateTimeType;
    }

    /**
     * Reads the enum's int value; after setPaymentStatus(null) this throws NullPointerException,
     * and the same holds for the release and request status getters.
     */
    public int getPaymentStatusValue() {
        return paymentStatus.getValue();
    }

    public void setPaymentStatus(InvoicePaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public int getReleaseStatusValue() {
        return releaseStatus.getValue();
    }

    public void setReleaseStatus(EInvoiceReleaseStatus releaseStatus) {
        this.releaseStatus = releaseStatus;
    }

    public int getRequestStatusValue() {
        return requestStatus.getValue();
    }

    public void setRequestStatus(InvoiceRequestFilter requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getTextSearch() {
        return textSearch;
    }

    public void setTextSearch(String textSearch) {
        this.textSearch = textSearch;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
