/*
 * Validates a reference number and asks CommonService for the matching invoice in the cached
 * branch. It then turns the reply into calls on the view: loading on, loading off, and then an
 * error or the found response. A reply counts as found only when it holds the invoice, at least
 * one detail and at least one payment.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.searchrefno;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ErrorCode;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.SAInvoiceResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class SearchRefNoPresenter implements ISearchRefNoPresenter {
    private ISearchRefNoView mView;

    public SearchRefNoPresenter(ISearchRefNoView view) {
        this.mView = view;
    }

    private void handleSearchInvoiceSuccess(SAInvoiceResponse response) {
        try {
            // A null reply returns with neither an error nor a success call. The view is left with
            // loading already off and no message.
            if (response == null) {
                return;
            }
            SAInvoice saInvoice = response.getSaInvoice();
            List<SAInvoiceDetail> invoiceDetails = response.getSaInvoiceDetails();
            List<SAInvoicePayment> invoicePayments = response.getSaInvoicePayments();

            // Failure causes are checked in order, so a reply that carries a VAT invoice reports
            // HAD_VAT_INVOICE even if its error type is cancelled. For example, empty payments, no
            // VAT invoice and a non-cancelled error type give INVOICE_NOT_FOUND.
            if (saInvoice == null ||
                    invoiceDetails == null ||
                    invoiceDetails.isEmpty() ||
                    invoicePayments == null ||
                    invoicePayments.isEmpty()) {
                // Thất bại.
                if (response.getVatInvoice() != null) {
                    // Đơn hàng đã được lập hóa đơn vat.
                    mView.onError(ESearchRefNoError.HAD_VAT_INVOICE);
                } else if (ErrorCode.getErrorType(response.getErrorType()) == ErrorCode.CANCELLED_INVOICE) {
                    mView.onError(ESearchRefNoError.INVOICE_HAD_BEEN_CANCELLED);
                } else {
                    // Không tìm thấy hóa đơn.
                    mView.onError(ESearchRefNoError.INVOICE_NOT_FOUND);
                }
            } else {
                // Thành công.
                mView.onSearchInvoiceSuccess(response);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void searchInvoice(String refNo) {
        // Loading is turned on before validation, so an empty input toggles it on and off and then
        // shows INVALID_REF_NO. TextUtils.isEmpty is true only for null or "", so text made only
        // of spaces still goes to the server.
        mView.onLoading(true);
        if (TextUtils.isEmpty(refNo)) {
            mView.onLoading(false);
            mView.onError(ESearchRefNoError.INVALID_REF_NO);
            return;
        }
        String branchId = CommonUtils.getCachedBranchId();
        CommonService.getInstance().getSaInvoiceByRefNo(refNo, branchId, new IRequestListener<SAInvoiceResponse>() {
            @Override
            public void onResponse(SAInvoiceResponse data) {
                // Loading is turned off before the reply is examined, so the error or success call
                // comes after the controls are enabled again.
                mView.onLoading(false);
                handleSearchInvoiceSuccess(data);
            }

            @Override
            public void onError(RequestError error, String serverError) {
                mView.onLoading(false);
                // Every request failure maps to EXCEPTION; the server error text is not passed on.
                mView.onError(ESearchRefNoError.EXCEPTION);
            }
        });
    }
}
