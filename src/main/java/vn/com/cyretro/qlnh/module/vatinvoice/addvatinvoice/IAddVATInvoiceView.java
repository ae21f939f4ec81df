package vn.com.cyretro.qlnh.module.vatinvoice.addvatinvoice;

import vn.com.cyretro.mvpframework.base.MvpView;

/**
 * Màn hình thêm hóa đơn VAT cho một hóa đơn bán hàng
 */
public interface IAddVATInvoiceView extends MvpView {
    void onLoading(boolean isLoading);

    void onSaveSuccess();

    void onError(EErrorAddVATInvoice error);

    /**
     * In hóa đơn VAT vừa lưu
     */
    void doPrintInvoice(String newFullReceiptNo);

    void closeScreen();
}
