/*
 * Handles the result of a request for one page of not-released invoices by writing straight into
 * fields of the InvoiceNotReleaseFragment it holds: the total count, the current offset and the
 * shown list. A successful response hands the page to showInvoices, while a failed response or a
 * request error only refreshes the empty state. finish runs last in every path, ending both the
 * fragment's loading view and the pull-to-refresh spinner.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.service.ESAInvoice;
import vn.com.cyretro.qlnh.object.service.ESAInvoiceListResponse;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;

/**
 * Receives one page of not-released invoices: the page replaces the list when reset is set and is
 * appended otherwise, the offset moves past it, and the loading state ends either way.
 */
class InvoiceNotReleaseFragmentPageCallback implements IRequestListener<ESAInvoiceListResponse> {
    final InvoiceNotReleaseFragment fragment;
    final boolean reset;

    InvoiceNotReleaseFragmentPageCallback(InvoiceNotReleaseFragment fragment, boolean reset) {
        this.fragment = fragment;
        this.reset = reset;
    }

    @Override
    public void onResponse(ESAInvoiceListResponse response) {
        try {
            if (response != null && response.isSuccess()) {
                // A missing list counts as an empty page, so the offset stays where it was and
                // showInvoices still gets called.
                List<ESAInvoice> page = response.getSaInvoiceList() != null
                        ? response.getSaInvoiceList() : new ArrayList<>();
                fragment.totalCount = response.getTotalRecord();
                // The offset advances by the rows received, for example from 0 to 20 after a first
                // page of 20, so the next request starts where this one stopped.
                fragment.currentOffset += page.size();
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
        fragment.showLoading(false);
        // The refresh layout is tested for null first, as it can be null when the response
        // arrives, and setRefreshing is called only while it is spinning.
        if (fragment.refreshLayout != null && fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
