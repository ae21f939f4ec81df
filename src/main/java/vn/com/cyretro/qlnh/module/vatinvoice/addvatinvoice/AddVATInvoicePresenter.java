/*
 * Validates a VATSAInvoice, saves it against its sale invoice RefID on an IO thread, and reports
 * the result to the view on the main thread. The checks run in a fixed order and stop at the first
 * failure, so the view gets one error at a time. After a successful save the view either prints
 * the invoice using its full receipt number, or shows success and closes the screen.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.addvatinvoice;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.service.SAInvoiceResponse;

/**
 * Kiểm tra thông tin hóa đơn VAT nhập trên màn hình, lưu vào hóa đơn bán hàng (RefID) và báo
 * kết quả cho view; khi isPrint thì chuyển sang in, không thì đóng màn hình.
 */
public class AddVATInvoicePresenter extends BasePresenter<IAddVATInvoiceView> implements IAddVATInvoicePresenter {

    @Override
    public void saveVATInvoice(VATSAInvoice vatInvoice, boolean isPrint) {
        // A null invoice returns at once, with no error and no loading state shown.
        if (vatInvoice == null) {
            return;
        }
        if (CommonUtils.isNullOrBlank(vatInvoice.getTaxCode())) {
            getMvpView().onError(EErrorAddVATInvoice.EMPTY_TAX_CODE);
            return;
        }
        if (CommonUtils.isNullOrBlank(vatInvoice.getCustomerName())) {
            getMvpView().onError(EErrorAddVATInvoice.EMPTY_CUSTOMER_NAME);
            return;
        }
        // RefNo and RefID must both be present; either one missing gives the same INVALID_REF_NO
        // error.
        if (CommonUtils.isNullOrBlank(vatInvoice.getRefNo()) || CommonUtils.isNullOrBlank(vatInvoice.getRefID())) {
            getMvpView().onError(EErrorAddVATInvoice.INVALID_REF_NO);
            return;
        }
        if (CommonUtils.isNullOrBlank(vatInvoice.getPosTaxRD())) {
            getMvpView().onError(EErrorAddVATInvoice.EMPTY_POS_TAX_RD);
            return;
        }
        // The loading state is shown only after every check has passed, and both the success and
        // the error callback turn it off again.
        getMvpView().onLoading(true);
        Completable.fromAction(() -> SQLiteSAInvoiceBL.getInstance().saveSAVATInfo(vatInvoice.getRefID(), vatInvoice))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    getMvpView().onLoading(false);
                    // With isPrint set, onSaveSuccess and closeScreen are not called here; the
                    // view handles what follows the print.
                    if (isPrint) {
                        getMvpView().doPrintInvoice(vatInvoice.getFullReceiptNo());
                    } else {
                        getMvpView().onSaveSuccess();
                        getMvpView().closeScreen();
                    }
                }, throwable -> {
                    // The failure is logged wrapped in an Exception, and the view gets only the
                    // generic EXCEPTION error.
                    CommonUtils.logException(new Exception(throwable));
                    getMvpView().onLoading(false);
                    getMvpView().onError(EErrorAddVATInvoice.EXCEPTION);
                });
    }

    @Override
    public ObjectPrintSAInvoice buildPrintInvoiceViaPCParam(SAInvoiceResponse saInvoiceResponse) {
        // Builds the print request from the service response through PrintDispatcher; no
        // validation is done here.
        return PrintDispatcher.createVatInvoiceRequest(saInvoiceResponse);
    }
}
