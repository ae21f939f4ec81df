/*
 * Holds one download entry: a list of EInvoiceResponse.DownloadInvoice items with an integer
 * download type, readable only through getters.
 */
package vn.com.cyretro.qlnh.quickservice.entity;

import java.util.List;

import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;

public class DownloadInvoices {
    List<EInvoiceResponse.DownloadInvoice> DownloadInvoices;
    int DownloadType;

    public List<EInvoiceResponse.DownloadInvoice> getDownloadInvoices() {
        return DownloadInvoices;
    }

    public int getDownloadType() {
        return DownloadType;
    }
}
