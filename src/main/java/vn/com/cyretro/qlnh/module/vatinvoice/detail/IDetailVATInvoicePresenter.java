/*
 * Declares the detail screen's presenter calls: load one invoice by reference ID, and build print
 * parameters from a loaded invoice.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.detail;

import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.service.SAInvoiceResponse;

public interface IDetailVATInvoicePresenter {
    void getVATInvoiceDetail(String preReplaceInvoiceRefID);
    ObjectPrintSAInvoice buildPrintInvoiceViaPCParam(SAInvoiceResponse saInvoiceResponse);
}
