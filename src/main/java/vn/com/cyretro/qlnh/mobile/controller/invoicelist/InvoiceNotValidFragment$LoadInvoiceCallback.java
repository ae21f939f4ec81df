/*
 * Handles the result of a request for one page of not-yet-valid invoices by writing into fields of
 * the InvoiceNotValidFragment it holds: the total count, the offset and the shown list. A
 * successful response passes the page and the reset flag to showInvoices, while a failed response
 * or a request error only updates the empty state. finish runs in every path and stops both the
 * progress view and the refresh spinner.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.service.entites.SAInvoiceListResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

/**
 * Receives one page of invoices that are not yet valid: the first page replaces the list, later
 * pages are appended, the offset moves past the page, and the loading state ends either way.
 */
class InvoiceNotValidFragment$LoadInvoiceCallback implements IRequestListener<SAInvoiceListResponse> {
    final InvoiceNotValidFragment fragment;
    final boolean reset;

    InvoiceNotValidFragment$LoadInvoiceCallback(InvoiceNotValidFragment fragment, boolean reset) {
        this.fragment = fragment;
        this.reset = reset;
    }

    @Override
    public void onResponse(SAInvoiceListResponse response) {
        try {
            if (response != null && response.isSuccess()) {
                // A missing list is treated as an empty page, leaving the offset unchanged.
                List<SAInvoice> page = response.getSaInvoiceList() != null
                        ? response.getSaInvoiceList() : new ArrayList<>();
                fragment.totalCount = response.getTotalRecord();
                // For example, an offset of 20 and a page of 15 rows give 35, which the next page
                // request starts from.
                fragment.offset += page.size();
                fragment.showInvoices(page, reset);
            } else {
                fragment.updateEmptyState();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            finish();
        }
    }

    @Override
    public void onError(RequestError error, String message) {
        try {
            fragment.updateEmptyState();
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            finish();
        }
    }

    private void finish() {
        fragment.showProgress(false);
        // The refresh layout may be null, so it is checked before the spinner is stopped.
        if (fragment.refreshLayout != null && fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
