/*
 * Holds search criteria as three strings. The dates stay text, so the caller formats them, and
 * nothing here parses them or checks that FromDate is not after ToDate. KeySearch is free text.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Searches the VAT invoices between two dates (ISO 8601 text) for a key.
 */
public class SearchVATInvoiceParam {
    private String FromDate;
    private String ToDate;
    private String KeySearch;

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String fromDate) {
        this.FromDate = fromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String toDate) {
        this.ToDate = toDate;
    }

    public String getKeySearch() {
        return KeySearch;
    }

    public void setKeySearch(String keySearch) {
        this.KeySearch = keySearch;
    }
}
