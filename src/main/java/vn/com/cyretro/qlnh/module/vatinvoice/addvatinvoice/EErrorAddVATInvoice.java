package vn.com.cyretro.qlnh.module.vatinvoice.addvatinvoice;

/**
 * Các lỗi khi thêm hóa đơn VAT
 */
public enum EErrorAddVATInvoice {
    //Không có kết nối mạng
    NETWORK_ERROR,
    //Lỗi ngoại lệ
    EXCEPTION,
    //Chưa nhập mã số thuế
    EMPTY_TAX_CODE,
    //Chưa nhập tên khách hàng
    EMPTY_CUSTOMER_NAME,
    //Chưa chọn hóa đơn (số chứng từ)
    INVALID_REF_NO,
    //Chưa thiết lập mã cục thuế (POS tax RD)
    EMPTY_POS_TAX_RD
}
