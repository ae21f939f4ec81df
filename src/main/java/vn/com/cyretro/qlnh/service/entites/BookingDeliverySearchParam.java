/*
 * Describes one page of 5Food delivery bookings for a company and branch within a date range, with
 * paging by number and size plus a token. Every field is a plain value set and read through
 * accessors, with no checks on range or order.
 */
package vn.com.cyretro.qlnh.service.entites;

import java.util.Date;

/**
 * A page of 5Food delivery bookings between two dates.
 */
public class BookingDeliverySearchParam {
    private String CompanyCode;
    private String BranchID;
    /**
     * Page and PageSize default to 0 and accept any int, including negatives; nothing here checks
     * that FromDate is before ToDate.
     */
    private int Page;
    private int PageSize;
    /**
     * Null until set; it travels alongside Page and PageSize rather than replacing them.
     */
    private String TokenPage;
    /**
     * The setters keep the caller's Date object itself, so changing that Date afterwards also
     * changes this filter.
     */
    private Date FromDate;
    private Date ToDate;

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.CompanyCode = companyCode;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public int getPage() {
        return Page;
    }

    public void setPage(int page) {
        this.Page = page;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }

    public String getTokenPage() {
        return TokenPage;
    }

    public void setTokenPage(String tokenPage) {
        this.TokenPage = tokenPage;
    }

    public Date getFromDate() {
        return FromDate;
    }

    public void setFromDate(Date fromDate) {
        this.FromDate = fromDate;
    }

    public Date getToDate() {
        return ToDate;
    }

    public void setToDate(Date toDate) {
        this.ToDate = toDate;
    }
}
