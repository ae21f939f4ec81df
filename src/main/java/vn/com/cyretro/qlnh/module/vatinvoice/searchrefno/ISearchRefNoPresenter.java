/*
 * Presenter contract that starts an invoice search for one reference number.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.searchrefno;

public interface ISearchRefNoPresenter {
    void searchInvoice(String refNo);
}
