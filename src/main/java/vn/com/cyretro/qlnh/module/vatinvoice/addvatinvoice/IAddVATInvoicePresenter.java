package vn.com.cyretro.qlnh.module.vatinvoice.addvatinvoice;

import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.service.SAInvoiceResponse;

public interface IAddVATInvoicePresenter {
    /**
     * Kiểm tra rồi lưu hóa đơn VAT; isPrint: in sau khi lưu
     */
    void saveVATInvoice(VATSAInvoice vatInvoice, boolean isPrint);

    ObjectPrintSAInvoice buildPrintInvoiceViaPCParam(SAInvoiceResponse saInvoiceResponse);
}
