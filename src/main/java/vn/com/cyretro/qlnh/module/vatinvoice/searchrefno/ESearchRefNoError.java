package vn.com.cyretro.qlnh.module.vatinvoice.searchrefno;

public enum ESearchRefNoError {
    INVALID_REF_NO,// Số tham chiếu không hợp lệ.
    HAD_VAT_INVOICE, // Đơn hàng đã được lập hóa đơn VAT.
    /**
     * Reported when the lookup request itself fails, not when the search returns no usable
     * invoice.
     */
    EXCEPTION,
    INVOICE_HAD_BEEN_CANCELLED,// Đơn hàng đã bị hủy. Vui lòng kiểm tra lại.
    INVOICE_NOT_FOUND, // Đơn hàng không tìm thấy.
}
