/*
 * Declares one call that fetches invoices between two dates, filtered by search text.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.list;

import java.util.Date;

public interface IListVATInvoicePresenter {
    void fetchInvoiceList(Date dateFrom, Date dateTo, String textSearch);
}
